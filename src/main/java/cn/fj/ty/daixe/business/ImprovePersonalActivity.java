/*
 * Provides a form where a logged-in user fills in or edits personal and company details and
 * submits them to the "User/PerfectInfo" request. initView fills the fields from the current
 * sso_user and records their starting text in the previous* fields. The back key and the title
 * back button both call Isverify, which compares the form against that record and either closes
 * the screen or offers to save. Saving and the commit button both go through loadData, which
 * validates the fields and asks the user to confirm the ID number. CommitData then posts Params()
 * and, on success, writes the values back to the user object, the application-wide user and the
 * local db.
 */
package cn.fj.ty.daixe.business;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.BaseActivity;
import cn.fj.ty.daixe.base.LoanApplication;
import cn.fj.ty.daixe.business.PopupWindow.SelectCityWindow;
import cn.fj.ty.daixe.business.callback.LoginRequest;
import cn.fj.ty.daixe.business.model.sso_user;
import cn.fj.ty.daixe.business.net.DecodeParams;
import cn.fj.ty.daixe.business.net.HttpPost;
import cn.fj.ty.daixe.business.net.Response;
import cn.fj.ty.daixe.business.net.xRequestCallBack;
import cn.fj.ty.daixe.utils.Convert;
import cn.fj.ty.daixe.utils.RegexUtils;
import cn.fj.ty.daixe.utils.SharePreferenceUtil;
import cn.fj.ty.daixe.widget.ConfirmDialog;
import cn.fj.ty.daixe.widget.ImprovePersonalEditView;
import cn.fj.ty.daixe.widget.ImprovePersonalSelectView;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_improve_info)
public class ImprovePersonalActivity extends BaseActivity implements PopupWindow.OnDismissListener {
    @ViewInject(R.id.layout_cancel_tip)
    private View layout_cancel_tip;
    @ViewInject(R.id.name)
    private ImprovePersonalEditView name;
    @ViewInject(R.id.id_number)
    private ImprovePersonalEditView id_number;
    @ViewInject(R.id.email)
    private ImprovePersonalEditView email;
    @ViewInject(R.id.company)
    private ImprovePersonalEditView company;
    @ViewInject(R.id.trade)
    private ImprovePersonalSelectView trade;
    @ViewInject(R.id.address)
    private ImprovePersonalSelectView address;
    @ViewInject(R.id.detail)
    private ImprovePersonalEditView detail;
    @ViewInject(R.id.position)
    private ImprovePersonalEditView position;
    @ViewInject(R.id.commit)
    private Button commit;
    @ViewInject(R.id.nickname)
    private ImprovePersonalEditView nickname;
    @ViewInject(R.id.trade_describe)
    private ImprovePersonalEditView trade_describe;
    @ViewInject(R.id.line)
    private ImageView line;

    /**
     * A new window is created on each tap of the address field, and onDismiss reads its Adress and
     * IsClickClose fields.
     */
    private SelectCityWindow cityWindow;
    private Convert convert;
    private sso_user CurrentUser;

    private int tradeNumber;

    /**
     * Holds the part of the stored company address after its first comma, or the whole address
     * when it has no comma.
     */
    private String add_detail;

    /**
     * These fields are set by loadData and Params at submit time and read again in the success
     * callback to update CurrentUser, so they carry the exact submitted values.
     */
    private String Name;
    private String ID;
    private String Email;
    private String Company;
    private String Trade;
    private String NickName;
    private String Describe;
    private String Post;
    private String Detail;
    private String CompanyAddress;
    private String DBAddress;

    /**
     * Each field holds the text of its form field right after initView filled it. previousEmail is
     * set only when the email is unverified, which is the only case in which Isverify compares it.
     */
    private String previousName;
    private String previousID;
    private String previousEmail;
    private String previousCompany;
    private String previousAddress;
    private String previousTrade;
    private String previousNickName;
    private String previousDescribe;
    private String previousPost;

    /**
     * Set to true when the email is verified. The email field is then hidden, left out of the
     * change check, and submitted unchanged from CurrentUser.
     */
    private boolean hasEmail = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super is not called for the first back press, so the default back handling does not
        // close the screen and Isverify decides instead. Repeats from a held key still go to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            Isverify();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Choosing OK runs the full loadData path, so a validation failure keeps the screen open.
     * Cancel closes the screen and discards the edits.
     */
    private void IsCommitRevise() {
        ConfirmDialog dialog = new ConfirmDialog(this, new ConfirmDialog.ConfirmCallBack() {
            @Override
            public void OnDismiss(boolean IsOk) {
                if (IsOk) {
                    loadData();
                } else {
                    finish();
                }
            }
        });
        dialog.SetConfirmTitle("提示").SetConfirmText("是否保存个人信息").SetOkText("保存").show();
    }

    /**
     * The current values are built the same way as the snapshots, with the address joined as city
     * + "," + detail. An untouched form therefore gives equal strings and closes without a prompt.
     */
    private void Isverify() {
        String CurrentCompany = company.getText().toString().trim();
        String CurrentAddress = address.getText().toString() + "," + detail.getText().toString().trim();
        String CurrentTrade = trade.getText().toString();
        String CurrentDescribe = trade_describe.getText().toString().trim();
        String CurrentPost = position.getText().toString().trim();
        String CurrentName = name.getText().toString().trim();
        String CurrentID = id_number.getText().toString().trim();
        String CurrentNickName = nickname.getText().toString().trim();
        // A verified email is hidden and cannot change, so it is left out of this comparison.
        if (hasEmail) {
            if (CurrentCompany.equals(previousCompany)
                    && CurrentAddress.equals(previousAddress)
                    && CurrentTrade.equals(previousTrade)
                    && previousDescribe.equals(CurrentDescribe)
                    && previousPost.equals(CurrentPost)
                    && CurrentName.equals(previousName)
                    && CurrentID.equals(previousID)
                    && CurrentNickName.equals(previousNickName)) {
                finish();
            } else {
                IsCommitRevise();
            }
        } else {
            String CurrentEmail = email.getText().toString().trim();
            if (CurrentCompany.equals(previousCompany)
                    && CurrentAddress.equals(previousAddress)
                    && CurrentTrade.equals(previousTrade)
                    && previousDescribe.equals(CurrentDescribe)
                    && previousPost.equals(CurrentPost)
                    && CurrentName.equals(previousName)
                    && CurrentID.equals(previousID)
                    && CurrentEmail.equals(previousEmail)
                    && CurrentNickName.equals(previousNickName)) {
                finish();
            } else {
                IsCommitRevise();
            }
        }
    }

    /**
     * The fields are filled from CurrentUser right after CheckUserLogin returns, so this relies on
     * OnLoginSuccess having set CurrentUser by then.
     */
    @Override
    public void initView() {
        convert = new Convert(this);
        mSpUtil = SharePreferenceUtil.getInstant(this);
        header.initTitleBack().initTitle("完善信息").initTitleBack().setBackButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Isverify();
            }
        });
        // The value "cancel" is stored by OnCancelTipClick, so after the tip is closed once it
        // stays hidden on later visits.
        if (mSpUtil.getImproInfoTip().equals("cancel")) {
            layout_cancel_tip.setVisibility(View.GONE);
        }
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
        //加载行业
        trade.BindData(convert.getCode("行业"));
        //弹出城址
        address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cityWindow = new SelectCityWindow(ImprovePersonalActivity.this);
                cityWindow.Show(v);
                cityWindow.setOnDismissListener(ImprovePersonalActivity.this);
            }
        });
        //真实姓名
        name.setText(CurrentUser.real_name.replace("-", ""));
        //身份证号码
        id_number.setText(CurrentUser.user_id_no.replace("-", ""));
        //email
        if (CurrentUser.user_email_verify == 1) {
            email.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            hasEmail = true;
        } else {
            // A stored "-" marks an empty value and is shown as a blank field. For example, a
            // user_email of "-" gives "".
            email.setText(CurrentUser.user_email.equals("-") ? "" : CurrentUser.user_email);
            email.setSelection();
            previousEmail = email.getText().toString();
        }
        //昵称
        nickname.setText(CurrentUser.user_nick_name.equals("-") ? "" : CurrentUser.user_nick_name);
        //公司名称
        company.setText(CurrentUser.user_company_name.equals("-") ? "" : CurrentUser.user_company_name);
        //行业
        if (!CurrentUser.user_trade.equals("-"))
            trade.setText(convert.getCodeName("行业", CurrentUser.user_trade));
        //行业描述
        trade_describe.setText(CurrentUser.user_trade_desc.equals("-") ? "" : CurrentUser.user_trade_desc);
        //职位
        position.setText(CurrentUser.user_post.equals("-") ? "" : CurrentUser.user_post);
        //地址
        DBAddress = CurrentUser.user_company_addr;
        // The stored address is split at its first comma. For "A,B,C", index is 1, so the city
        // field gets "A" and the detail gets "B,C". Without a comma, the whole string goes to the
        // detail and the city stays empty.
        if (!DBAddress.equals("-")) {
            if (DBAddress.contains(",")) {
                int index = DBAddress.indexOf(",");
                String city = DBAddress.substring(0, index);
                address.setText(city);
                add_detail = DBAddress.substring(index + 1, DBAddress.length());
            } else
                add_detail = DBAddress;
            detail.setText(add_detail);
        }

        name.setSelection();
        id_number.setSelection();
        nickname.setSelection();
        company.setSelection();
        detail.setSelection();
        trade_describe.setSelection();
        position.setSelection();

        // The snapshots are taken after every field is filled, so they match what the user first
        // sees. previousAddress uses the same "," join that Isverify uses.
        previousName = name.getText().toString();
        previousCompany = company.getText().toString();
        previousID = id_number.getText().toString();
        previousAddress = address.getText().toString() + "," + detail.getText().toString();
        previousTrade = trade.getText().toString();
        previousDescribe = trade_describe.getText().toString();
        previousPost = position.getText().toString();
        previousNickName = nickname.getText().toString();
    }

    @Override
    public void onDismiss() {
        // The picked city is applied only when one was chosen and the window was not shut with its
        // close control. cityWindow is never null here, because the listener is set only after the
        // window is created.
        if (!cityWindow.Adress.equals("") && !cityWindow.IsClickClose)
            address.setText(cityWindow.Adress);
    }

    /**
     * This reads Name, ID, Email, Company and Post, which loadData sets, so it must run only after
     * loadData's checks pass. The trade display name is mapped back to its code, and
     * Integer.parseInt throws NumberFormatException if that code is not an integer.
     */
    private DecodeParams Params() {
        Trade = trade.getText().toString();
        int tradeNumber = Integer.parseInt(convert.getCodeValue("行业", Trade));

        NickName = nickname.getText().toString().trim();
        Describe = trade_describe.getText().toString().trim();
        CompanyAddress = address.getText().toString().trim() + "," + detail.getText().toString().trim();

        DecodeParams params = new DecodeParams("User/PerfectInfo");
        params.addPostParams("XdyGuid", CurrentUser.xdy_uuid);
        params.addPostParams("Name", Name);
        params.addPostParams("IdNumber", ID);
        params.addPostParams("Email", Email);
        params.addPostParams("CompanyName", Company);
        params.addPostParams("Trade", Integer.valueOf(tradeNumber));
        //补全信息
        if (!NickName.isEmpty())
            params.addPostParams("NickName", NickName);
        // Optional fields are sent only when they are non-empty.
        if (!Describe.isEmpty())
            params.addPostParams("TradeDescribe", Describe);
        if (!Post.isEmpty())
            params.addPostParams("Post", Post);
        // When both the city and the detail are blank, the joined address is just ",", and then no
        // address is sent.
        if (!CompanyAddress.equals(","))
            params.addPostParams("CompanyAddress", CompanyAddress);

        return params;
    }

    /**
     * The checks run in order: name, ID, company, detail, trade, post. The first failure shows a
     * message and, except for the trade selector, moves focus to that field. The email is not
     * validated. After every check passes, a dialog asks the user to confirm the ID number. OK
     * submits and cancel closes the screen.
     */
    @Override
    public void loadData() {
        Name = name.getText().toString().trim();
        if (!RegexUtils.checkStringNull(Name)) {
            ShowMessage("真实姓名不能为空");
            name.requestFocus();
        } else if (!RegexUtils.checkChinese(Name)) {
            ShowMessage("姓名应该为汉字");
            name.requestFocus();
        } else {
            ID = id_number.getText().toString().trim();
            if (!RegexUtils.checkStringNull(ID)) {
                ShowMessage("身份证号码不能为空");
                id_number.requestFocus();
            } else if (!RegexUtils.checkIdCard(ID)) {
                ShowMessage("身份证号码格式有误");
                id_number.requestFocus();
            } else {
                // A verified email is hidden and kept as it is.
                Email = hasEmail ? CurrentUser.user_email : email.getText().toString().trim();
                Company = company.getText().toString();
                if (!RegexUtils.checkStringNull(Company)) {
                    ShowMessage("公司名称不能为空");
                    company.requestFocus();
                } else {
                    Detail = detail.getText().toString().trim();
                    // Unlike the other checks, this one fails when RegexUtils returns true,
                    // meaning the detail text contains symbols.
                    if (RegexUtils.CheckAddress(Detail)) {
                        ShowMessage("详细地址不能包含符号");
                        detail.requestFocus();
                    } else {
                        Trade = trade.getText().toString();
                        if (!RegexUtils.checkStringNull(Trade)) {
                            ShowMessage("行业必须选择");
                        } else {
                            Post = position.getText().toString().trim();
                            if (!RegexUtils.checkStringNull(Post)) {
                                ShowMessage("职位不能为空");
                                position.requestFocus();
                            } else {
                                ConfirmDialog dialog = new ConfirmDialog(this, new ConfirmDialog.ConfirmCallBack() {
                                    @Override
                                    public void OnDismiss(boolean IsOk) {
                                        if (IsOk) {
                                            CommitData();
                                        } else {
                                            finish();
                                        }
                                    }
                                });
                                dialog.SetConfirmTitle("提示").SetConfirmText("身份证号码提交后将不能修改，请确认您身份证为:" + ID).SetOkText("保存").show();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The progress dialog opened here is closed in onFinished. If the server reports failure, its
     * message is shown and the screen stays open, so the user can retry.
     */
    private void CommitData() {
        ShowDialog();
        HttpPost.SendDecodeRequest(Params(), new xRequestCallBack() {
            @Override
            public void onSuccess(Response result) {
                if (result.getResult()) {
                    ShowMessage("提交成功！");
                    setResult(RESULT_OK);
                    CurrentUser.real_name = Name;
                    CurrentUser.user_id_no = ID;
                    CurrentUser.user_email = Email;
                    CurrentUser.user_company_name = Company;
                    // The trade is stored as its code value, not its display name. This matches
                    // initView, which turns the code back into a name with getCodeName.
                    CurrentUser.user_trade = convert.getCodeValue("行业", Trade);
                    // Optional values are copied only when they were sent, which mirrors the
                    // conditions in Params.
                    if (!NickName.isEmpty())
                        CurrentUser.user_nick_name = NickName;
                    if (!Describe.isEmpty())
                        CurrentUser.user_trade_desc = Describe;
                    if (!Post.isEmpty())
                        CurrentUser.user_post = Post;
                    if (!CompanyAddress.equals(","))
                        CurrentUser.user_company_addr = CompanyAddress;

                    CurrentUser.user_trade_desc = Describe;
                    CurrentUser.user_post = Post;
                    CurrentUser.user_company_addr = CompanyAddress;

                    // Replacing the application-wide user and updating the db lets other screens
                    // see the new details after this one finishes.
                    LoanApplication.getInstance().CurrentUser = CurrentUser;
                    db.update(CurrentUser);
                    finish();
                } else
                    ShowMessage(result.getMsg());
            }

            // Nothing is done in the string overload. The result is handled in the Response
            // overload above.
            @Override
            public void onSuccess(String resultStr) {

            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                // A network or parse error shows only its message, and the form stays filled so
                // the user can submit again.
                ShowMessage(e.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                DismissDialog();
            }
        });
    }

    /**
     * The commit button runs the same validation and confirmation path as saving from the back
     * prompt.
     */
    @Event(R.id.commit)
    private void OnCommitClick(View view) {
        loadData();
    }

    /**
     * Closing the tip also saves "cancel" to preferences, so initView hides the tip from then on.
     */
    @Event(R.id.img_cancel)
    private void OnCancelTipClick(View view) {
        layout_cancel_tip.setVisibility(View.GONE);
        mSpUtil.setImproInfoTip("cancel");
    }
}
