/*
 * Shows one saved customer, identified by the "MyCustomerGuid" intent extra, after a login check
 * supplies the user. Once login succeeds, loadData fetches "Tao/GetMyConsumerInfo" and fills the
 * TextViews that xUtils injects from the annotations. A popup menu on the right button favourites
 * the customer ("Tao/AddFavorites") or deletes it after a confirm dialog ("Tao/DelMyConsumer").
 * The caller receives RESULT_OK after a favourite and result code 5 after a delete. The phone and
 * SMS views act on the number taken from the response.
 */
package cn.fj.ty.daixe.business;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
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

@ContentView(R.layout.activity_seek_customer_detail)
public class SeekCustomerDatailActivity extends BaseActivity {


    /**
     * Set only in the login success callback. Params, AddParams and the delete request all read
     * xdy_uuid from it, so no request may be sent before login succeeds.
     */
    private sso_user CurrentUser;
    private String Sguid;
    private String Phone;
    PopupMenu menu;
    /**
     * The icon of this item doubles as its state: icon_collection means not yet favourited and
     * icon_collectioned means favourited. The menu handler branches on that icon.
     */
    private MenuItem collection;

    JSONObject obj;
    @ViewInject(R.id.phone)
    private TextView phone;
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.date)
    private TextView date;
    @ViewInject(R.id.remark)
    private TextView remark;
    @ViewInject(R.id.money)
    private TextView money;
    @ViewInject(R.id.period)
    private TextView period;
    @ViewInject(R.id.sex)
    private TextView sex;

    private List<Map<String, Object>> list = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading is started from initView, after the login check, because the request needs
        // CurrentUser.
        initView();
    }

    @Override
    public void loadData() {
        ShowDialog();
        HttpPost.SendDecodeRequest(Params(), new xRequestCallBack() {
            @Override
            public void onSuccess(Response result) {
                try {

                    obj = result.getValue();
                    // A missing field falls back to an empty string, so the rest of this block
                    // still runs.
                    Phone = obj.optString("Phone");
                    phone.setText(Phone);
                    name.setText(obj.optString("userName"));
                    date.setText(obj.optString("AddTime"));
                    remark.setText(obj.optString("Remark"));
                    money.setText(obj.optString("LoanMoney"));
                    period.setText(obj.optString("LoanDate"));
                    // "女" shows "女士" and "男" shows "先生"; any other value leaves the sex view
                    // unchanged.
                    if (obj.optString("UserSex").equals("女"))
                        sex.setText("女士");
                    else if (obj.optString("UserSex").equals("男"))
                        sex.setText("先生");
                    // Marking the item as favourited makes a later menu tap report that the
                    // customer is already saved instead of sending the request again.
                    if (obj.optBoolean("IsFavorites"))
                        collection.menu_icon = R.drawable.icon_collectioned;
                    DismissDialog();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The exception message is shown to the user as is.
                DismissDialog();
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any activity started for a result from here that returns RESULT_OK passes RESULT_OK on
        // to this screen's caller and closes this screen.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void initView() {
        Sguid = getIntent().getStringExtra("MyCustomerGuid");
        header.initTitle("淘客户详情")
                .initTitleBack();
        this.name.getPaint().setFakeBoldText(true);
        initPopupWindows();
        // A failed login closes the screen, since every request here needs the user's xdy_uuid.
        CheckUserLogin(new LoginRequest() {
            @Override
            public void OnLoginSuccess(sso_user user) {
                CurrentUser = user;
                loadData();
            }

            @Override
            public void OnLoginFail() {
                finish();
            }
        });

    }

    private DecodeParams Params() {
        DecodeParams decodeParams = new DecodeParams("Tao/GetMyConsumerInfo");
        decodeParams.addPostParams("XdyGuid", CurrentUser.xdy_uuid);
        decodeParams.addPostParams("Sguid", Sguid);
        return decodeParams;
    }

    private DecodeParams AddParams() {
        DecodeParams params = new DecodeParams("Tao/AddFavorites");
        params.addPostParams("XdyGuid", CurrentUser.xdy_uuid);
        params.addPostParams("Sguid", Sguid);
        params.addPostParams("SourceCategory", 0);
        return params;
    }

    private void initPopupWindows() {
        List<MenuItem> items = new ArrayList<MenuItem>();
        this.collection = new MenuItem();
        this.collection.menu_icon = R.drawable.icon_collection;
        this.collection.menu_title = "收藏到我的客户列表";
        this.collection.menu_id = "collection";
        items.add(collection);

        MenuItem delete = new MenuItem();
        delete.menu_icon = R.drawable.icon_delete;
        delete.menu_title = "删除";
        delete.menu_id = "delete";
        items.add(delete);

        // Branching on the icon makes favouriting one-way: after a successful add, the icon
        // changes and a second tap only shows the "already favourited" message.
        menu = new PopupMenu(this, items, new OnMenuClickRequest() {
            @Override
            public void OnClick(MenuItem menuItem) {
                if (menuItem.menu_icon == R.drawable.icon_collection) {

                    HttpPost.SendDecodeRequest(AddParams(), new xRequestCallBack() {
                        @Override
                        public void onSuccess(Response result) {
                            collection.menu_icon = R.drawable.icon_collectioned;
                            ShowMessage("收藏成功！");
                            setResult(RESULT_OK);
                        }

                        @Override
                        public void onSuccess(String result) {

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
                } else if (menuItem.menu_icon == R.drawable.icon_collectioned) {
                    ShowMessage("您已经收藏过该客户了！");
                } else if (menuItem.menu_id == "delete") {

                    new ConfirmDialog(SeekCustomerDatailActivity.this, new ConfirmDialog.ConfirmCallBack() {
                        @Override
                        public void OnDismiss(boolean IsOk) {
                            if (IsOk) {
                                DecodeParams decodeParams = new DecodeParams("Tao/DelMyConsumer");
                                decodeParams.addPostParams("XdyGuid", CurrentUser.xdy_uuid);
                                decodeParams.addPostParams("Sguid", Sguid);
                                HttpPost.SendDecodeRequest(decodeParams, new xRequestCallBack() {
                                    @Override
                                    public void onSuccess(Response result) {
                                        // A false result keeps the screen open and shows the
                                        // server's message.
                                        if (result.getResult()) {
                                            ShowMessage("删除成功！");
                                            // Code 5 lets the caller tell a delete apart from a
                                            // favourite, which returns RESULT_OK.
                                            setResult(5);
                                            finish();
                                        } else
                                            ShowMessage(result.getMsg());
                                    }

                                    @Override
                                    public void onSuccess(String result) {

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
                    })
                            .SetConfirmTitle("提示")
                            .SetConfirmText("确定要删除该客户？")
                            .SetOkText("确定")
                            .show();
                }
            }
        });
    }

    /**
     * xUtils binds these annotated private methods as click handlers for the given view ids.
     */
    @Event(R.id.right_btn)
    private void OnOpenMenu(View view) {
        menu.showAsDropDown(view);
    }

    @Event(R.id.phone)
    private void OnPhoneClick(View view) {
        // ACTION_CALL places the call directly rather than opening the dialer, so the app needs
        // the CALL_PHONE permission.
        Intent myIntentDial = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Phone));
        startActivity(myIntentDial);
    }

    @Event(R.id.sms)
    private void OnSMSClick(View view) {
        // An ACTION_SENDTO intent with an "smsto:" URI opens a messaging app with the recipient
        // filled in; it sends nothing by itself.
        Uri smsToUri = Uri.parse("smsto:" + Phone);
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        startActivity(sendIntent);
    }
}
