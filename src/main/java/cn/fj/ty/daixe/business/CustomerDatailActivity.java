/*
 * Shows one customer's details fetched from the server and lets the signed-in user edit the
 * remark, open a full editor, delete the customer, or call and text the customer's phone. initView
 * reads the customer id, wires the header and popup menu, then waits for the login check. Only
 * after that check succeeds is CurrentUser set and loadData run, because every request builder
 * reads CurrentUser.xdy_uuid. Focus on the remark field doubles as the edit-mode flag shared by
 * the Revise button, the back key and the header back arrow. Every change that succeeds sets
 * RESULT_OK so the calling screen can refresh.
 */
package cn.fj.ty.daixe.business;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.BaseActivity;
import cn.fj.ty.daixe.business.PopupWindow.MenuItem;
import cn.fj.ty.daixe.business.PopupWindow.PopupMenu;
import cn.fj.ty.daixe.business.callback.LoginRequest;
import cn.fj.ty.daixe.business.callback.OnMenuClickRequest;
import cn.fj.ty.daixe.business.model.sso_user;
import cn.fj.ty.daixe.business.net.DecodeParams;
import cn.fj.ty.daixe.business.net.HttpPost;
import cn.fj.ty.daixe.business.net.Response;
import cn.fj.ty.daixe.business.net.xRequestCallBack;
import cn.fj.ty.daixe.widget.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_customer_detail)
public class CustomerDatailActivity extends BaseActivity {

    @ViewInject(R.id.money)
    private TextView money;

    @ViewInject(R.id.period)
    private TextView period;

    @ViewInject(R.id.wage)
    private TextView wage;

    @ViewInject(R.id.wageType)
    private TextView wageType;

    @ViewInject(R.id.city)
    private TextView city;

    @ViewInject(R.id.remark)
    private EditText remark;

    @ViewInject(R.id.worktime)
    private TextView worktime;

    @ViewInject(R.id.birthday)
    private TextView birthday;

    @ViewInject(R.id.phone_tv)
    private TextView phone;

    @ViewInject(R.id.id_tv)
    private TextView id_tv;


    @ViewInject(R.id.name)
    private TextView name;

    @ViewInject(R.id.sex)
    private TextView sex;

    @ViewInject(R.id.edu)
    private TextView edu;

    @ViewInject(R.id.marriageStatus)
    private TextView marriageStatus;

    @ViewInject(R.id.identity)
    private TextView identity;

    @ViewInject(R.id.companyName)
    private TextView companyName;

    @ViewInject(R.id.hasCreditCard)
    private TextView hasCreditCard;

    @ViewInject(R.id.houseProperty)
    private TextView houseProperty;

    @ViewInject(R.id.carProperty)
    private TextView carProperty;

    @ViewInject(R.id.accumulationFund)
    private TextView accumulationFund;

    @ViewInject(R.id.socialSecurity)
    private TextView socialSecurity;

    @ViewInject(R.id.assetsInfo)
    private TextView assetsInfo;

    @ViewInject(R.id.workInfo)
    private TextView workInfo;

    @ViewInject(R.id.mark)
    private TextView mark;

    @ViewInject(R.id.revise)
    private Button revise;

    @ViewInject(R.id.send_button)
    private Button send_button;

    private List<Map<String, Object>> list = null;
    /**
     * Customer id taken from the launching intent in initView and sent with every request.
     */
    private String MyCustomerGuid;
    /**
     * Set only in the login success callback and null before it, so no request may be built
     * earlier.
     */
    private sso_user CurrentUser;
    /**
     * Edit/delete popup built in initView and shown from the header operation button.
     */
    PopupMenu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key asks whether to save an edited remark before leaving
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // The framework's own back handling is skipped so the screen stays open until the
            // prompt is answered; IsCommitRevise decides when to finish.
            IsCommitRevise();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void IsCommitRevise() {
        // Focus on the remark is the edit-mode signal: OnReviseClick gives it focus, and a save
        // with isFinish false makes it unfocusable, which drops the focus. Without focus the
        // screen closes at once.
        if (remark.hasFocus()) {
            new ConfirmDialog(CustomerDatailActivity.this, new ConfirmDialog.ConfirmCallBack() {
                @Override
                public void OnDismiss(boolean IsOk) {
                    if (IsOk) {
                        // Saving with isFinish true closes the screen only after the server
                        // accepts the remark; on an empty remark or a rejected save the screen
                        // stays open.
                        CommitRevise(true);
                    } else {
                        finish();
                    }
                }
            }).SetConfirmTitle("提示")
                    .SetConfirmText("是否保存备注信息")
                    .SetOkText("保存").show();
        } else {
            finish();
        }
    }

    /**
     * Trimmed remark text captured by CommitRevise and read by CommitParams, so it must be set
     * before CommitParams is called.
     */
    private String Remark;

    private void CommitRevise(final Boolean isFinish) {

        Remark = remark.getText().toString().trim();
        // A remark of only spaces trims to empty and is rejected locally without any request.
        if (Remark.isEmpty()) {
            ShowMessage("备注不能为空");
        } else {
            HttpPost.SendDecodeRequest(CommitParams(), new xRequestCallBack() {
                @Override
                public void onSuccess(String resultStr) {

                }

                @Override
                public void onSuccess(Response result) {
                    if (result.getResult()) {
                        ShowMessage(result.getMsg());
                        // Tells the caller the customer changed, whether or not this screen
                        // closes.
                        setResult(RESULT_OK);
                        if (isFinish) {
                            finish();
                        } else {
                            // Back to read mode: dropping focusability also takes the focus away,
                            // so later back presses close without a prompt, and Send and Revise
                            // swap back.
                            remark.setFocusable(false);
                            send_button.setVisibility(View.INVISIBLE);
                            revise.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // On a rejected save the field stays editable and Send stays visible, so
                        // the user can retry.
                        ShowMessage(result.getMsg());
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ShowMessage(ex.getMessage());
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
    public void loadData() {
        // The progress dialog opened here is closed in onFinished, not in the success or error
        // branches.
        ShowDialog();
        HttpPost.SendDecodeRequest(Params(), new xRequestCallBack() {

            @Override
            public void onSuccess(String resultStr) {
            }

            @Override
            public void onSuccess(Response result) {
                try {
                    // Kept in the obj field; the single catch below covers all parsing that
                    // follows.
                    obj = result.getValue();
                    name.setText(obj.optString("Name"));
                    name.getPaint().setFakeBoldText(true);
                    // getString throws when Sex or Phone is missing, so the catch then skips every
                    // field set after that point; a Sex value other than the two matched leaves
                    // the text as it was.
                    if (obj.getString("Sex").equals("女")) {
                        sex.setText("女士");
                    } else if (obj.getString("Sex").equals("男")) {
                        sex.setText("先生");
                    }
                    // Stored for the call and SMS handlers.
                    Phone = obj.getString("Phone");
                    phone.setText(Phone);
                    money.setText(obj.optString("LoanAmount"));
                    period.setText(obj.optString("LoanDeadline"));
                    // optString gives an empty string for a missing key, so these five fields show
                    // a dash when empty or absent, while the other fields are simply left blank.
                    if (obj.optString("MonthlyPay").equals("")) {
                        wage.setText("-");
                    } else {
                        wage.setText(obj.optString("MonthlyPay"));
                    }
                    if (obj.optString("CurrentWorkTime").equals("")) {
                        worktime.setText("-");
                    } else {
                        worktime.setText(obj.optString("CurrentWorkTime"));
                    }
                    if (obj.optString("Birthday").equals("")) {
                        birthday.setText("-");
                    } else {
                        birthday.setText(obj.optString("Birthday"));
                    }
                    wageType.setText(obj.optString("WageProvideType"));
                    city.setText(obj.optString("CityName"));
                    // Overwritten on each load, including the reload after the editor returns.
                    remark.setText(obj.optString("Remark"));

                    edu.setText(obj.optString("Edu"));
                    id_tv.setText(obj.optString("IdNumber"));
                    marriageStatus.setText(obj.optString("MarriageStatus"));
                    identity.setText(obj.optString("Identity"));
                    companyName.setText(obj.optString("CompanyName"));
                    hasCreditCard.setText(obj.optString("HasCreditCard"));
                    houseProperty.setText(obj.optString("HouseProperty"));
                    carProperty.setText(obj.optString("CarProperty"));
                    if (obj.optString("AccumulationFund").equals("")) {
                        accumulationFund.setText("-");
                    } else {
                        accumulationFund.setText(obj.optString("AccumulationFund"));
                    }
                    if (obj.optString("SocialSecurity").equals("")) {
                        socialSecurity.setText("-");
                    } else {
                        socialSecurity.setText(obj.optString("SocialSecurity"));
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ShowMessage(ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                DismissDialog();
            }

        });

    }

    /**
     * Latest customer JSON, replaced on each successful load.
     */
    JSONObject obj;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever the request code, a RESULT_OK, such as from the editor opened by the menu,
        // reloads the details and passes RESULT_OK on to this screen's caller.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            loadData();
        }
    }

    @Override
    public void initView() {
        MyCustomerGuid = getIntent().getStringExtra("MyCustomerGuid");
        // The header back arrow goes through the same save prompt as the back key.
        header.initTitle("客户信息").initTitleBack().setBackButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IsCommitRevise();
            }
        });
        name.getPaint().setFakeBoldText(true);

        // The menu is built before login completes; its handlers read CurrentUser only when an
        // item is clicked.
        initPopupWindows();
        // loadData has to wait for this callback because Params dereferences CurrentUser; a failed
        // login closes the screen.
        CheckUserLogin(new LoginRequest() {
            @Override
            public void OnLoginSuccess(sso_user sso) {
                CurrentUser = sso;
                loadData();
            }

            @Override
            public void OnLoginFail() {
                finish();
            }
        });


    }

    /**
     * Detail request identified by the user's xdy_uuid and the customer id.
     */
    private DecodeParams Params() {
        DecodeParams params = new DecodeParams("Customer/GetCustomerDetails");
        params.addPostParams("XdyGuid", CurrentUser.xdy_uuid);
        params.addPostParams("MyCustomerGuid", MyCustomerGuid);
        return params;
    }

    private void initPopupWindows() {
        final List<MenuItem> items = new ArrayList<MenuItem>();
        MenuItem menu1 = new MenuItem();
        menu1.menu_icon = R.drawable.icon_edit;
        menu1.menu_title = "编辑资料";
        menu1.menu_id = "edit";
        items.add(menu1);

        MenuItem menu2 = new MenuItem();
        menu2.menu_icon = R.drawable.icon_delete;
        menu2.menu_title = "删除";
        menu2.menu_id = "delete";
        items.add(menu2);

        menu = new PopupMenu(CustomerDatailActivity.this, items, new OnMenuClickRequest() {
            @Override
            public void OnClick(MenuItem item) {
                // Items are matched on their icon resource rather than on menu_id.
                if (item.menu_icon == R.drawable.icon_edit) {
                    Intent it = new Intent(CustomerDatailActivity.this, EditorCustomerActivity.class);
                    it.putExtra("MyCustomerGuid", MyCustomerGuid);
                    // The editor's RESULT_OK comes back through onActivityResult, which reloads
                    // this screen.
                    startActivityForResult(it, 0);
                } else if (item.menu_icon == R.drawable.icon_delete) {
                    new ConfirmDialog(CustomerDatailActivity.this, new ConfirmDialog.ConfirmCallBack() {
                        @Override
                        public void OnDismiss(boolean IsOk) {
                            if (IsOk) {
                                // Sent only when the user confirms; dismissing the dialog
                                // otherwise does nothing.
                                DecodeParams params = new DecodeParams("Customer/DeleteCustomer");
                                params.addPostParams("XdyGuid", CurrentUser.xdy_uuid);
                                params.addPostParams("MyCustomerGuid", MyCustomerGuid);
                                HttpPost.SendDecodeRequest(params, new xRequestCallBack() {
                                    @Override
                                    public void onSuccess(String resultStr) {

                                    }

                                    @Override
                                    public void onSuccess(Response result) {
                                        if (result.getResult()) {
                                            ShowMessage("删除成功！");
                                            // RESULT_OK before finish lets the caller drop the
                                            // deleted customer.
                                            setResult(RESULT_OK);
                                            finish();
                                        } else {
                                            ShowMessage(result.getMsg());
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable ex, boolean isOnCallback) {
                                        ShowMessage(ex.getMessage());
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
                    }).SetConfirmTitle("提示")
                            .SetConfirmText("确定要删除该客户？")
                            .SetOkText("确定").show();
                }
            }
        });
    }

    /**
     * Reads the Remark field, so CommitRevise must assign it first.
     */
    private DecodeParams CommitParams() {
        DecodeParams params = new DecodeParams("Customer/UpdateCustomerRemark");
        params.addPostParams("XdyGuid", CurrentUser.xdy_uuid);
        params.addPostParams("MyCustomerGuid", MyCustomerGuid);
        params.addPostParams("Remark", Remark);
        return params;
    }

    @Event(R.id.header_operation_button)
    private void OnOpenMenu(View view) {
        // Popup anchored just below the header operation button.
        menu.showAsDropDown(view);
    }

    @Event(R.id.revise)
    private void OnReviseClick(View view) {
        // Both focusable flags are needed for an EditText to take focus from touch; the cursor
        // then goes to the end of the text and Send replaces Revise.
        remark.setFocusable(true);
        remark.setFocusableInTouchMode(true);
        remark.requestFocus();
        remark.requestFocusFromTouch();
        remark.setSelection(remark.length());
        revise.setVisibility(View.INVISIBLE);
        send_button.setVisibility(View.VISIBLE);
    }

    @Event(R.id.send_button)
    private void OnCommitClick(View view) {
        // false keeps the screen open after a successful save and returns the remark to read mode.
        CommitRevise(false);
    }

    private String Phone;

    @Event(R.id.phone_relativeLayout)
    private void OnPhoneClick(View view) {
        // ACTION_CALL places the call directly instead of opening the dialer and needs the
        // CALL_PHONE permission; the number is whatever the last load stored in Phone.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Phone));
        startActivity(intent);
    }

    @Event(R.id.sms_rl)
    private void OnSMSClick(View view) {
        // The smsto: scheme opens a messaging app addressed to the same number.
        Uri uri = Uri.parse("smsto:" + Phone);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        startActivity(intent);
    }
}
