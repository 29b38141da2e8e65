package cn.fj.ty.daixe.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.fj.ty.daixe.AppTest;
import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.server.State;

/** J50: the documents a loan's product asks for, with what is required and how many are uploaded. */
public class MaterialActivityTest extends AppTest {
    static final String PRODUCT = "p-1-xinyidai", ID_CARD = "d-1-1", PAYSLIP = "d-1-2";

    /** A loan of product p-1 (身份证, 工资流水, 房产证明) owned by the logged-in agent. */
    static JSONObject loan() throws Exception {
        JSONObject user = login("13900000050", "pass50");
        JSONObject loan = new JSONObject().put("id", State.nextId()).put("sguid", State.newGuid())
                .put("saleGuid", user.getString("XdyGuid")).put("productId", 1).put("productSguid", PRODUCT)
                .put("realName", "李四").put("applyState", 3);
        State.table("loans").put(loan.getString("sguid"), loan);
        return loan;
    }

    /** MaterialActivity as LoanInfoActivity starts it, once its rows are shown. */
    static MaterialActivity documents(JSONObject loan) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaterialActivity.class)
                .putExtra("loanId", loan.optString("sguid")).putExtra("productId", PRODUCT)
                .putExtra("RecordId", loan.optString("id"));
        MaterialActivity a = start(MaterialActivity.class, intent);
        waitFor("documents", () -> list(a).getChildCount() == 3);
        return a;
    }

    static ListView list(MaterialActivity a) {
        return (ListView) a.findViewById(R.id.listView);
    }

    /** The texts of one document row: name, 必填 when required, and the count. */
    static String row(MaterialActivity a, int i) {
        return String.join(" ", texts(list(a).getChildAt(i)));
    }

    /** A file already on the server for one document of the loan, as the upload stores it. */
    static JSONObject serverFile(JSONObject loan, String doc, String name, String address) throws Exception {
        int id = State.nextId();
        String url = State.putFile("loan/" + id + "_" + name, MaterialInfoActivityTest.jpeg());
        JSONObject f = new JSONObject().put("id", id).put("recordGuid", loan.getString("sguid")).put("loanID", loan.getInt("id"))
                .put("metarGuid", doc).put("FileName", name).put("Url", url).put("FileThumbnail", url)
                .put("address", address).put("latitude", "26.08").put("longitude", "119.3").put("leeway", "30.0")
                .put("addTime", "2024-5-6 10:20:30");
        State.table("loanFiles").put(String.valueOf(id), f);
        return f;
    }

    @Test
    public void documentsShowWhatIsRequiredAndHowManyTheServerHolds() throws Exception {
        JSONObject loan = loan();
        serverFile(loan, PAYSLIP, "a.jpg", "福建省福州市");
        serverFile(loan, PAYSLIP, "b.jpg", "福建省福州市");
        MaterialActivity a = documents(loan);
        assertTrue(screen(a).toString(), screen(a).containsAll(Arrays.asList("材料信息", "全部上传")));
        boolean[] required = new boolean[3];
        for (int i = 0; i < 3; i++)
            required[i] = list(a).getChildAt(i).findViewById(R.id.material_is_need).getVisibility() == View.VISIBLE;
        assertEquals("身份证 未上传", row(a, 0).replace(" 必填", ""));
        assertEquals("工资流水 2", row(a, 1).replace(" 必填", ""));
        assertEquals(0xFF00FF00, ((TextView) list(a).getChildAt(1).findViewById(R.id.material_info)).getCurrentTextColor());
        assertEquals("房产证明 未上传", row(a, 2).replace(" 必填", ""));
        // The product's data says which documents are required; the row shows 必填 for them.
        assertTrue(required[0] && required[1]);
        assertFalse(required[2]);
        // A required row's view reused for the optional one hides 必填 again.
        View recycled = list(a).getAdapter().getView(0, null, list(a));
        list(a).getAdapter().getView(2, recycled, list(a));
        assertEquals(View.GONE, recycled.findViewById(R.id.material_is_need).getVisibility());
    }
}
