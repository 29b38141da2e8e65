package cn.fj.ty.daixe.server;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * API server stand-in (not the real service): a loan's documents. The documents a loan needs are its product's
 * data_product_datas (data.json "products"); the photos uploaded for them are State.table("loanFiles").
 */
public class LoanDocsApi {
    /** The documents of a loan's product (SGuid loan, PSGuid product), each with the count of files uploaded. */
    public static Object Loan_GetLoanProducts(Call c) throws Exception {
        String productSguid = c.str("PSGuid");
        JSONObject loan = State.table("loans").get(c.str("SGuid"));
        if (productSguid.isEmpty() && loan != null) productSguid = loan.optString("productSguid");
        JSONObject p = ProductApi.bySguid(productSguid);
        if (p == null) throw c.fail("产品不存在");
        JSONArray out = new JSONArray();
        JSONArray docs = p.getJSONArray("data_product_datas");
        for (int j = 0; j < docs.length(); j++) {
            JSONObject d = new JSONObject(docs.getJSONObject(j).toString());
            out.put(d.put("count", files(c.str("SGuid"), d.getString("sguid")).length()));
        }
        return out;
    }

    /** The files uploaded for one document (FID) of one loan (SGuid). */
    public static Object Loan_LoanProductFileList(Call c) throws Exception {
        return files(c.str("SGuid"), c.str("FID"));
    }

    /** The material upload: the file (the body, or a form part "file"), header fileName, and the filter naming its document and loan. */
    public static Object Loan_LoanImages(Call c) throws Exception {
        byte[] body = c.files.containsKey("file") ? c.files.get("file") : c.body;
        if (body.length == 0) throw c.fail("没有上传文件");
        int id = State.nextId();
        String name = c.header("fileName") != null ? c.header("fileName") : c.str("FileName");
        String url = State.putFile("loan/" + id + "_" + name, body);
        JSONObject f = new JSONObject().put("id", id).put("recordGuid", c.str("recordGuid")).put("loanID", c.num("loanID"))
                .put("metarGuid", c.str("metarGuid")).put("FileName", name).put("Url", url).put("FileThumbnail", url)
                .put("address", c.str("address")).put("latitude", c.str("latitude")).put("longitude", c.str("longitude"))
                .put("leeway", c.str("leeway")).put("addTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        State.table("loanFiles").put(String.valueOf(id), f);
        return url;
    }

    private static JSONArray files(String loanSguid, String docSguid) {
        JSONArray out = new JSONArray();
        synchronized (State.table("loanFiles")) {
            for (JSONObject f : State.table("loanFiles").values())
                if (f.optString("recordGuid").equals(loanSguid) && f.optString("metarGuid").equals(docSguid)) out.put(f);
        }
        return out;
    }
}
