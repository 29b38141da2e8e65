package cn.fj.ty.daixe.server;

import org.json.JSONArray;
import org.json.JSONObject;

/** Product/... of the API server stand-in: the loan products of data.json "products". */
public class ProductApi {
    /** The products sold in the city Area (a PostCode). */
    public static Object GetProductList(Call c) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray products = State.list("products");
        for (int i = 0; i < products.length(); i++) {
            JSONObject p = products.getJSONObject(i);
            if (p.getJSONArray("area").toString().contains("\"" + c.str("Area") + "\"")) out.put(p);
        }
        return out;
    }

    public static Object GetProductInfo(Call c) throws Exception {
        JSONObject p = bySguid(c.str("SGuid"));
        if (p == null) throw c.fail("未找到相应产品");
        return p;
    }

    static JSONObject bySguid(String sguid) {
        return State.find("products", "sguid", sguid);
    }

    static JSONObject byId(int id) {
        return State.find("products", "id", String.valueOf(id));
    }
}
