package cn.fj.ty.daixe.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.UpdateTrigger;
import cn.fj.ty.daixe.server.State;
import cn.fj.ty.daixe.widget.ImprovePersonalEditView;

/** J13: ProfessionalInfoActivity (User/UpdateWorkInfo). */
public class ProfessionalInfoActivityTest extends AccountScreens {
    @Test
    public void theWorkInfoIsShownAndSaved() throws Exception {
        JSONObject user = State.addUser("13900000090", "pass90").put("CompanyName", "旧公司").put("Trade", "1")
                .put("CompanyAddress", "福州,五一路");
        login("13900000090", "pass90");
        storeCitiesAndCodes();
        ProfessionalInfoActivity a = start(ProfessionalInfoActivity.class);
        assertTrue(screen(a).toString(), screen(a).containsAll(Arrays.asList("旧公司", "银行", "福州", "五一路")));
        ImprovePersonalEditView company = a.findViewById(R.id.company);
        company.setText("");
        a.findViewById(R.id.btn_right_button).performClick();
        assertEquals("公司名称不能为空！", toast());
        company.setText("新公司");
        pick(a.findViewById(R.id.trade), "担保公司");
        pickCity(a.findViewById(R.id.address), "泉州");
        ((ImprovePersonalEditView) a.findViewById(R.id.position)).setText("主管");
        a.findViewById(R.id.btn_right_button).performClick();
        waitFor("saved", a::isFinishing);
        assertEquals("修改成功", toast());
        assertEquals("新公司", user.getString("CompanyName"));
        assertEquals("3", user.getString("Trade"));
        assertEquals("泉州,五一路", user.getString("CompanyAddress"));
        assertEquals("主管", stored().user_post);
        assertTrue(UpdateTrigger.getInstant().isUpdateInfomationMaintenance);
    }

    /** J13: AuthenticationActivity opens and goes on to its business-card step. */
    @Test
    public void authenticationGoesToTheCardStep() {
        login("13900000091", "pass91");
        AuthenticationActivity a = start(AuthenticationActivity.class);
        a.findViewById(R.id.btn_auth_next).performClick();
        waitFor("step 2", () -> screen(a).contains("请上传名片"));
        assertTrue(a.findViewById(R.id.icon_step2).isEnabled());
    }
}
