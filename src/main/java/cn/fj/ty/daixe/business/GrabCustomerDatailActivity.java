/*
 * Shows one grabbed customer's details and lets the user collect or delete that record. initView
 * reads the customer key from the intent, builds the popup menu and starts the login check. Only a
 * successful login stores the user and calls loadData, so every request can read the user's
 * xdy_uuid. loadData fills the text views and keeps the phone number and two record keys, which
 * the menu actions and the call and SMS buttons use afterwards. Deleting finishes with result code
 * 5, collecting sets RESULT_OK but stays open, and a RESULT_OK from a child screen is passed up
 * before this screen closes.
 */
package cn.fj.ty.daixe.business;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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

@ContentView(R.layout.activity_grab_customer_detail)
public class GrabCustomerDatailActivity extends BaseActivity {

    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.phone)
    private TextView phone;
    @ViewInject(R.id.money)
    private TextView money;
    @ViewInject(R.id.period)
    private TextView period;
    @ViewInject(R.id.date)
    private TextView date;
    @ViewInject(R.id.time)
    private TextView time;
    @ViewInject(R.id.remark)
    private TextView remark;
    @ViewInject(R.id.sex)
    private TextView sex;
    @ViewInject(R.id.wage)
    private TextView wage;
    @ViewInject(R.id.worktime)
    private TextView worktime;
    @ViewInject(R.id.birthday)
    private TextView birthday;
    @ViewInject(R.id.wageType)
    private TextView wageType;
    @ViewInject(R.id.city)
    private TextView city;
    @ViewInject(R.id.edu)
    private TextView edu;
    @ViewInject(R.id.marriageStatus)
    private TextView marriageStatus;
    @ViewInject(R.id.identity)
    private TextView identity;
    @ViewInject(R.id.companyName)
    private TextView companyName;
    @ViewInject(R.id.accumulationFund)
    private TextView accumulationFund;
    @ViewInject(R.id.hasCreditCard)
    private TextView hasCreditCard;
    @ViewInject(R.id.houseProperty)
    private TextView houseProperty;
    @ViewInject(R.id.carProperty)
    private TextView carProperty;
    @ViewInject(R.id.assetsInfo)
    private TextView assetsInfo;
    @ViewInject(R.id.workInfo)
    private TextView workInfo;
    @ViewInject(R.id.socialSecurity)
    private TextView socialSecurity;

    @ViewInject(R.id.loan_mode)
    private TextView loan_mode;

    @ViewInject(R.id.money)
    private TextView loan_money;
    @ViewInject(R.id.date)
    private TextView loan_period;

    @ViewInject(R.id.phone_white)
    private ImageView phone_White;

    @ViewInject(R.id.sms_white)
    private ImageView sms_White;

    @ViewInject(R.id.date)
    private TextView data;

    /**
     * Taken from the intent extra "MyCustomerGuid" in initView and sent as Guid when fetching the
     * details.
     */
    private String MyCustomerGuid;
    /**
     * Set only in the login success callback. Its xdy_uuid is sent as XdyGuid by the detail,
     * collect and delete requests, so none of them can be built before login succeeds.
     */
    private sso_user CurrentUser;

    /**
     * Built once in initPopupWindows and shown under the menu button by OnOpenMenu.
     */
    PopupMenu menu;
    /**
     * Kept as a field so the collect success callback can swap its icon, which the click handler
     * then reads as the collected state.
     */
    private MenuItem collection;
    JSONObject obj;
    private List<Map<String, Object>> list = null;

    /**
     * Filled by loadData from the response and sent by AddParams; it stays null until the detail
     * request succeeds.
     */
    private String CustomPublicInfoGuid;
    /**
     * Filled by loadData and sent as the key of the delete request.
     */
    private String GrabSingleRecordGuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView starts the login check, which in turn starts loadData, so no request is sent
        // from onCreate directly.
        initView();

    }

    /**
     * Fields are read with optString, so one that is absent shows "" and the later fields are still
     * filled.
     */
    @Override
    public void loadData() {
        // The loading dialog is closed both after the fields are filled and in onFinished, so an
        // error or an exception while filling views still closes it.
        ShowDialog();
        HttpPost.SendDecodeRequest(Params(), new xRequestCallBack() {
            @Override
            public void onSuccess(Response result) {

                try {
                    // Every field comes from this one JSON object; the phone and the two keys are
                    // stored as well as shown because later actions need them.
                    obj = result.getValue();
                    Phone = obj.optString("Phone");
                    phone.setText(Phone);
                    CustomPublicInfoGuid = obj.optString("CustomPublicInfoGuid");
                    GrabSingleRecordGuid = obj.optString("GrabSingleRecordGuid");
                    name.setText(obj.optString("Name"));
                    sex.setText(obj.optString("Sex"));
                    money.setText(obj.optString("LoanAmount"));
                    period.setText(obj.optString("LoanDeadline"));
                    loan_mode.setText(obj.optString("LoanMode"));
                    wage.setText(obj.optString("MonthlyPay"));
                    worktime.setText(obj.optString("CurrentWorkTime"));
                    birthday.setText(obj.optString("Birthday"));
                    wageType.setText(obj.optString("WageProvideType"));
                    city.setText(obj.optString("CityName"));
                    remark.setText(obj.optString("Remark"));
                    edu.setText(obj.optString("Edu"));
                    marriageStatus.setText(obj.optString("MarriageStatus"));
                    identity.setText(obj.optString("Identity"));
                    companyName.setText(obj.optString("CompanyName"));
                    hasCreditCard.setText(obj.optString("HasCreditCard"));
                    // optInt returns 0 for a missing or non-numeric value, so these two views show
                    // "0" instead of an empty string; a value of 2 is shown as "2".
                    houseProperty.setText(String.valueOf(obj.optInt("HouseProperty")));
                    carProperty.setText(String.valueOf(obj.optInt("CarProperty")));
                    date.setText(obj.optString("PublishTime"));
                    accumulationFund.setText(obj.optString("AccumulationFund"));
                    socialSecurity.setText(obj.optString("SocialSecurity"));
                    DismissDialog();
                } catch (Exception e) {
                    // A failure while filling views is only logged; views set before it keep their
                    // new text and the rest keep their old text.
                    e.printStackTrace();
                }

            }

            // Only the Response overload is used; the raw string callback does nothing.
            @Override
            public void onSuccess(String resultStr) {

            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                // The error text is shown as is, and onFinished still closes the dialog
                // afterwards.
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
     * When a screen started for a result returns RESULT_OK, this screen reports RESULT_OK to its
     * own caller and closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void initView() {

        // A missing extra leaves this null.
        MyCustomerGuid = getIntent().getStringExtra("MyCustomerGuid");

        header.initTitle("抢单详情").initTitleBack();

        // Fake bold thickens the name through its paint without needing a bold typeface.
        name.getPaint().setFakeBoldText(true);
        // The menu is built before the login check, so OnOpenMenu has a menu to show even while
        // the details are still loading.
        initPopupWindows();

        CheckUserLogin(new LoginRequest() {
            @Override
            public void OnLoginSuccess(sso_user user) {

                CurrentUser = user;
                loadData();
            }

            @Override
            public void OnLoginFail() {
                // Without a user there is nothing to load, so the screen closes.
                finish();
            }
        });


    }


    /**
     * Builds the detail request. It reads CurrentUser without a check, so it is called only after
     * OnLoginSuccess has set that field.
     */
    private DecodeParams Params() {

        DecodeParams decodeParams = new DecodeParams("GrabSignle/GetGrabSingleMyDetails");
        decodeParams.addPostParams("XdyGuid", CurrentUser.xdy_uuid);
        decodeParams.addPostParams("Guid", MyCustomerGuid);
        return decodeParams;
    }

    /**
     * Builds the collect request from the record key saved by loadData; SourceCategory is passed
     * as the fixed number 0.
     */
    private DecodeParams AddParams() {
        DecodeParams params = new DecodeParams("Customer/FastAddCustomer");
        params.addPostParams("XdyGuid", CurrentUser.xdy_uuid);
        params.addPostParams("CustomPublicInfoGuid", CustomPublicInfoGuid);
        params.addPostParams("SourceCategory", 0);
        return params;
    }

    private void initPopupWindows() {

        // Two items, collect first and delete second, passed to PopupMenu in this order.
        List<MenuItem> items = new ArrayList<>();
        collection = new MenuItem();
        collection.menu_icon = R.drawable.icon_collection;
        collection.menu_title = "收藏到我的客户列表";
        collection.menu_id = "collection";
        items.add(collection);

        MenuItem delete = new MenuItem();
        delete.menu_icon = R.drawable.icon_delete;
        delete.menu_title = "删除";
        delete.menu_id = "delete";
        items.add(delete);

        menu = new PopupMenu(this, items, new OnMenuClickRequest() {
            @Override
            public void OnClick(MenuItem menuItem) {
                // Items are told apart by their current icon. The collect item keeps the same id
                // after a successful collect, and only its icon records that it was already
                // collected.
                if (menuItem.menu_icon == R.drawable.icon_collection) {
                    HttpPost.SendDecodeRequest(AddParams(), new xRequestCallBack() {
                        @Override
                        public void onSuccess(Response result) {
                            // Swapping the icon makes the next tap on this item take the
                            // already-collected branch instead of sending the request again.
                            collection.menu_icon = R.drawable.icon_collectioned;
                            ShowMessage("收藏成功！");
                            // RESULT_OK is set without finishing, so the caller learns of the
                            // change whenever the user leaves.
                            setResult(RESULT_OK);
                        }

                        @Override
                        public void onSuccess(String resultStr) {

                        }

                        @Override
                        public void onError(Throwable e, boolean isOnCallback) {
                            ShowMessage(e.getMessage());
                        }

                        @Override
                        public void onCancelled(Callback.CancelledException e) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    });

                } else if (menuItem.menu_icon == R.drawable.icon_collectioned) {
                    // Reached only after a collect on this screen succeeded, since nothing else
                    // sets this icon.
                    ShowMessage("您已经收藏过该客户了！");
                } else if (menuItem.menu_id == "delete") {
                    // Deletion needs confirmation; only a dismiss with IsOk true sends the
                    // request.
                    new ConfirmDialog(GrabCustomerDatailActivity.this, new ConfirmDialog.ConfirmCallBack() {
                        @Override
                        public void OnDismiss(boolean IsOk) {
                            if (IsOk) {
                                DecodeParams decodeParams = new DecodeParams("GrabSignle/DelGrabSignleMy");
                                decodeParams.addPostParams("XdyGuid", CurrentUser.xdy_uuid);
                                // Uses the record key stored by loadData, so the detail response
                                // must have arrived for a key to be sent.
                                decodeParams.addPostParams("GrabSingleRecordGuid", GrabSingleRecordGuid);
                                HttpPost.SendDecodeRequest(decodeParams, new xRequestCallBack() {
                                    @Override
                                    public void onSuccess(Response result) {
                                        ShowMessage("删除成功！");
                                        // Result code 5 differs from RESULT_OK, so the caller can
                                        // tell a deletion apart from a collection.
                                        setResult(5);
                                        finish();
                                    }

                                    @Override
                                    public void onSuccess(String resultStr) {

                                    }

                                    @Override
                                    public void onError(Throwable e, boolean isOnCallback) {
                                        ShowMessage(e.getMessage());
                                    }

                                    @Override
                                    public void onCancelled(Callback.CancelledException e) {

                                    }

                                    @Override
                                    public void onFinished() {

                                    }
                                });
                            }
                        }
                    }).SetConfirmTitle("提示").SetConfirmText("确定要删除该客户？").SetOkText("确定").show();

                }
            }
        });

    }

    @Event(R.id.btn_grab_detail_menu)
    private void OnOpenMenu(View v) {
        // The menu drops down anchored below the tapped button.
        menu.showAsDropDown(v);
    }

    /**
     * Set only by loadData's success handler and read by the call and SMS handlers.
     */
    private String Phone;

    @Event(R.id.phone_white)
    private void OnPhoneClick(View v) {
        // ACTION_CALL dials at once instead of opening the dialer, which on Android requires the
        // call phone permission.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Phone));
        startActivity(intent);
    }

    @Event(R.id.sms_white)
    private void OnSMSClick(View v) {
        Uri uri = Uri.parse("smsto:" + Phone);
        // ACTION_SENDTO with an smsto URI opens a messaging app addressed to Phone, with no
        // message text filled in.
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        startActivity(intent);
    }
}
