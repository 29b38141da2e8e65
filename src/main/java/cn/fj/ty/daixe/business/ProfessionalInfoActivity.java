/*
 * Edits the logged-in user's work details (company, address, trade, description and post) and
 * posts them to "User/UpdateWorkInfo". initView needs a logged-in sso_user and fills the fields
 * from it, treating "-" as empty and splitting the stored address at its first comma into city and
 * detail. It then snapshots the starting values. The title's save button and the back key or back
 * button lead to loadData, which validates the input and sends Params. On a successful result the
 * same values are written to the user object, the app-wide CurrentUser and the database, and
 * UpdateTrigger marks the information-maintenance page for refresh. Trade names and their codes
 * are translated through DirCode rows of type "行业".
 */
package cn.fj.ty.daixe.business;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.BaseActivity;
import cn.fj.ty.daixe.base.LoanApplication;
import cn.fj.ty.daixe.base.UpdateTrigger;
import cn.fj.ty.daixe.business.PopupWindow.SelectCityWindow;
import cn.fj.ty.daixe.business.callback.LoginRequest;
import cn.fj.ty.daixe.business.model.DirCode;
import cn.fj.ty.daixe.business.model.sso_user;
import cn.fj.ty.daixe.business.net.DecodeParams;
import cn.fj.ty.daixe.business.net.HttpPost;
import cn.fj.ty.daixe.business.net.Response;
import cn.fj.ty.daixe.business.net.xRequestCallBack;
import cn.fj.ty.daixe.widget.ConfirmDialog;
import cn.fj.ty.daixe.widget.ImprovePersonalEditView;
import cn.fj.ty.daixe.widget.ImprovePersonalSelectView;

import com.litesuits.orm.db.assit.QueryBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_professonal_info)
public class ProfessionalInfoActivity extends BaseActivity implements PopupWindow.OnDismissListener {

    @ViewInject(R.id.company)
    private ImprovePersonalEditView company;
    @ViewInject(R.id.address)
    private ImprovePersonalSelectView address;
    @ViewInject(R.id.detail)
    private ImprovePersonalEditView detail;
    @ViewInject(R.id.trade)
    private ImprovePersonalSelectView trade;
    @ViewInject(R.id.describe)
    private ImprovePersonalEditView describe;
    @ViewInject(R.id.position)
    private ImprovePersonalEditView position;

    private SelectCityWindow city;

    /**
     * Field values captured at the end of initView; Isverify compares against them to decide
     * whether to ask about saving.
     */
    private String previousCompany;
    private String previousAddress;
    private String previousDescribe;
    private String previousPost;
    private String previousTrade;

    /**
     * Filled by loadData before Params and the success callback read them, so loadData must run
     * before any request is built.
     */
    private String CompanyName;
    private String CompanyAddress;
    private String Trade;
    private String Describe;
    private String Post;
    /**
     * Set by the login callback in initView; every field load and the request's XdyGuid depend on
     * it.
     */
    private sso_user CurrentUser;
    /**
     * Stored company address in "city,detail" form, the same form loadData builds.
     */
    private String DBAddress;
    String add_detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }


    @Override
    public void loadData() {
        CompanyName = company.getText().toString().trim();
        Trade = trade.getText().toString().trim();
        Describe = describe.getText().toString().trim();
        Post = position.getText().toString().trim();
        // Joins city and detail with a comma, e.g. "X" and "Y" give "X,Y", matching how initView
        // splits it.
        CompanyAddress = address.getText().toString() + "," + detail.getText().toString().trim();

        // Only the company name and the trade are required; the address, description and post may
        // be empty.
        if (CompanyName.isEmpty()) {
            ShowMessage("公司名称不能为空！");
            company.requestFocus();
        } else if (trade.getText().isEmpty())
            ShowMessage("必须选择行业！");
        else  {
            HttpPost.SendDecodeRequest(Params(), new xRequestCallBack() {
                @Override
                public void onSuccess(Response result) {
                    if (result.getResult()) {
                        ShowMessage("修改成功");
                        setResult(RESULT_OK);
                        CurrentUser.user_company_name = CompanyName;
                        // The user record keeps the trade's code value, not its name, so the name
                        // shown is looked up again; a name with no matching DirCode row stores
                        // null.
                        CurrentUser.user_trade = getCodeValue("行业", trade.getText().toString());
                        CurrentUser.user_trade_desc = Describe;
                        CurrentUser.user_post = Post;
                        CurrentUser.user_company_addr = CompanyAddress;
                        LoanApplication.getInstance().CurrentUser = CurrentUser;
                        db.update(CurrentUser);
                        //标记信息维护页需要刷新
                        UpdateTrigger.getInstant().isUpdateInfomationMaintenance = true;
                        // Closes only on success; a failed result leaves the screen open with the
                        // server's message.
                        finish();
                    } else
                        ShowMessage(result.getMsg());
                }

                @Override
                public void onSuccess(String resultStr) {

                }

                @Override
                public void onError(Throwable e, boolean isOnCallback) {
                    ShowMessage(e.getMessage());
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // The first back press goes to Isverify and the super call is skipped, so the screen
        // closes only through Isverify's finish or the save dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Isverify();
            result = false;
        } else
            result = super.onKeyDown(keyCode, event);
        return result;
    }

    /**
     * OK runs loadData, which validates and closes only if the save succeeds; cancel discards the
     * edits and closes.
     */
    private void IsCommitRevise() {
        new ConfirmDialog(this, new ConfirmDialog.ConfirmCallBack() {
            @Override
            public void OnDismiss(boolean IsOk) {
                if (IsOk)
                    loadData();
                else
                    finish();
            }
        }).SetConfirmTitle("提示").SetConfirmText("是否保存职业信息").SetOkText("保存").show();
    }

    /**
     * Rebuilds the current values in the same form as the snapshot; a difference in any one of the
     * five fields triggers the save prompt.
     */
    private void Isverify() {
        String CurrentCompany = company.getText().toString().trim();
        String CurrentAddress = address.getText().toString() + "," + detail.getText().toString().trim();
        String CurrentTrade = trade.getText().toString();
        String CurrentDescribe = describe.getText().toString().trim();
        String CurrentPost = position.getText().toString().trim();
        if (!CurrentCompany.equals(previousCompany) || !CurrentAddress.equals(previousAddress) || !CurrentTrade.equals(previousTrade) || !previousDescribe.equals(CurrentDescribe) || !previousPost.equals(CurrentPost)) {
            IsCommitRevise();
        } else
            finish();
    }

    /**
     * Scans the DirCode rows of the given type in codeSort order and returns the name of the first
     * row whose value matches, or null if none does.
     */
    private String getCodeName(String type, String code) {
        QueryBuilder queryBuilder = new QueryBuilder(DirCode.class)
                .appendOrderAscBy("codeSort").where("codeType=?", new String[]{type});
        List<DirCode> dictionaryList = db.query(queryBuilder);
        for (DirCode dictionary : dictionaryList)
            if (dictionary.codeValue.equals(code)) return dictionary.codeName;
        return null;
    }

    @Override
    public void initView() {
        // The save button runs loadData through OnSubmitClick.
        header.initTitle("职业信息").initTitleBack().initRightButton("保存", new OnSubmitClick());
        // The lines below read CurrentUser right away, so they depend on OnLoginSuccess having run
        // by the time CheckUserLogin returns.
        CheckUserLogin(new LoginRequest() {
            @Override
            public void OnLoginSuccess(sso_user user) {
                CurrentUser = user;
            }

            @Override
            public void OnLoginFail() {
                finish();
            }
        });
        header.setBackButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Isverify();
            }
        });
        // "-" marks an unset value; the stored trade code is shown by its dictionary name.
        if (!CurrentUser.user_trade.equals("-"))
            trade.setText(getCodeName("行业", CurrentUser.user_trade));
        // The selector gets a name-to-code map so it can report a code for the chosen name.
        trade.BindData(getCode("行业"));
        company.setText(CurrentUser.user_company_name.equals("-") ? "" : CurrentUser.user_company_name);
        DBAddress = CurrentUser.user_company_addr;
        if (!DBAddress.equals("-")) {
            // Only the first comma splits the value: "A,B,C" shows "A" as the city and "B,C" as
            // the detail. Without a comma the whole value goes to the detail and the city is left
            // as it is.
            if (DBAddress.contains(",")) {
                int index1 = DBAddress.indexOf(",");
                String city = DBAddress.substring(0, index1);
                address.setText(city);
                add_detail = DBAddress.substring(index1 + 1, DBAddress.length());
            } else
                add_detail = DBAddress;
            detail.setText(add_detail);
        }
        describe.setText(CurrentUser.user_trade_desc.equals("-") ? "" : CurrentUser.user_trade_desc);
        position.setText(CurrentUser.user_post.equals("-") ? "" : CurrentUser.user_post);
        // Opens the city picker anchored at the address view; the activity's onDismiss applies the
        // choice.
        address.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                city = new SelectCityWindow(ProfessionalInfoActivity.this);
                city.Show(v);
                city.setOnDismissListener(ProfessionalInfoActivity.this);
            }
        });
        // Taken after every setText so that the loaded values do not count as edits; this must
        // stay after the fields are filled.
        previousCompany = company.getText().toString();
        previousAddress = address.getText().toString() + "," + detail.getText().toString();
        previousTrade = trade.getText().toString();
        previousDescribe = describe.getText().toString();
        previousPost = position.getText().toString();
        company.setSelection();
        detail.setSelection();
        describe.setSelection();
        position.setSelection();
    }

    @Override
    public void onDismiss() {
        // Applies the picked city only if one was chosen and the window was not closed with its
        // close action.
        if (!city.Adress.equals("") && !city.IsClickClose)
            address.setText(city.Adress);
    }

    /**
     * XdyGuid and CompanyName are always sent; the other fields are added only when present.
     */
    private DecodeParams Params() {
        DecodeParams params = new DecodeParams("User/UpdateWorkInfo");
        params.addPostParams("XdyGuid", CurrentUser.xdy_uuid);
        params.addPostParams("CompanyName", CompanyName);
        if (!CompanyAddress.isEmpty())
            params.addPostParams("CompanyAddress", CompanyAddress);
        // Prefers the code reported by the selector; otherwise it maps the shown name back to a
        // code, sent as an integer.
        if (trade.getValue() != null)
            params.addPostParams("Trade", Integer.parseInt(trade.getValue()));
        else if (!trade.getText().isEmpty())
            params.addPostParams("Trade", Integer.parseInt(getCodeValue("行业", trade.getText().toString())));
        if (!Describe.isEmpty())
            params.addPostParams("TradeDescribe", Describe);
        if (!Post.isEmpty())
            params.addPostParams("Post", Post);
        return params;
    }

    private class OnSubmitClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            loadData();
        }
    }

    /**
     * Builds a name-to-code map for one code type; if two rows share a name, the later one in
     * codeSort order wins.
     */
    private Map<String, String> getCode(String type) {
        QueryBuilder queryBuilder = new QueryBuilder(DirCode.class)
                .appendOrderAscBy("codeSort").where("codeType=?", new String[]{type});
        List<DirCode> dictionaryList = db.query(queryBuilder);
        Map<String, String> hashMap = new HashMap<String, String>();
        for (DirCode dictionary : dictionaryList)
            hashMap.put(dictionary.codeName, dictionary.codeValue);
        return hashMap;
    }


    /**
     * The reverse of getCodeName: it returns the code of the first row of the type whose name
     * matches the text, or null.
     */
    private String getCodeValue(String type, String text) {
        QueryBuilder queryBuilder = new QueryBuilder(DirCode.class)
                .appendOrderAscBy("codeSort").where("codeType=?", new String[]{type});
        List<DirCode> dictionaryList = db.query(queryBuilder);
        for (DirCode dictionary : dictionaryList)
            if (dictionary.codeName.equals(text)) return dictionary.codeValue;
        return null;
    }
}
