/*
 * Runs the home screen: an advert carousel, a city picker, an unread-notification badge and
 * buttons that open the other business screens. onCreate binds the views, then loads adverts, the
 * saved city and code lists, and requests notifications newer than the highest NotifyID stored
 * locally. Network results come back through the nested Handler classes: what == -1 means failure,
 * otherwise obj holds a JSONArray. NotifyDbHandler saves new notifications to the local db and
 * recounts the unread badge, which onResume also refreshes. The UpdateTrigger singleton's flags
 * decide whether onResume reloads the user from the server or re-fetches notifications.
 */
package cn.fj.ty.daixe.business;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.BaseActivity;
import cn.fj.ty.daixe.base.UpdateTrigger;
import cn.fj.ty.daixe.business.PopupWindow.CityWindow;
import cn.fj.ty.daixe.business.callback.OnLoadUserInfoSuccess;
import cn.fj.ty.daixe.business.constants.AdConstant;
import cn.fj.ty.daixe.business.model.IndexAd;
import cn.fj.ty.daixe.business.model.notify;
import cn.fj.ty.daixe.net.UnifiedRequest;
import cn.fj.ty.daixe.widget.AdvertView;
import cn.fj.ty.daixe.widget.ConfirmDialog;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One onClick dispatches every button by view id, and onDismiss handles the closing of whichever
 * CityWindow was last shown.
 */
public class IndexActivity extends BaseActivity implements View.OnClickListener,
        PopupWindow.OnDismissListener {
    private AdvertView loan_ad;
    LinearLayout btn_start_loan;
    FrameLayout button_notify;
    LinearLayout button_intention;
    LinearLayout button_wait_verify;
    LinearLayout button_fail_pass;
    LinearLayout button_pass;
    LinearLayout button_today_order;
    LinearLayout button_find_customer;
    LinearLayout button_business;

    private PullToRefreshScrollView index_scroll_refresh;
    private TextView notify_reads;
    private TextView location_city;
    TextView user_point;
    TextView user_earn_money;
    TextView count_intention;
    TextView count_process;
    TextView count_fail;
    TextView count_success;
    LinearLayout linear_location;
    /**
     * Set to true only when the city picker is opened from the location row, and reset to false at
     * the end of onCreate.
     */
    private boolean is_txt_click;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already in place while the base class's
        // onCreate runs.
        isAddActivityManager = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        // Must run first, because loadData and loadNetData touch fields bound here, such as
        // location_city, notify_reads and loan_ad.
        initView();
        loadData();
        // Fetches only notifications newer than the locally stored maximum id; see getMaxID.
        loadNetData();
        is_txt_click = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The badge is recounted on every resume, so reads made on another screen show up here
        // when the user returns.
        LoadNoReadMsg();
        // The flag is cleared only in onSuccess, so after a failed reload it stays true and the
        // next onResume tries again.
        if (UpdateTrigger.getInstant().isUpdateUserServer) {
            RefreshUserFromNet(new OnLoadUserInfoSuccess() {
                @Override
                public void onSuccess() {
                    loadUserData();
                    UpdateTrigger.getInstant().isUpdateUserServer = false;
                }

                @Override
                public void onFail(String ErrorMessage) {
                    ShowMessage(ErrorMessage);
                }
            });
        } else {
            loadUserData();
        }
        // Unlike the user flag, this one is cleared right after the request is sent, whatever its
        // result.
        if (UpdateTrigger.getInstant().isUpdateNotify) {
            loadNetData();
            UpdateTrigger.getInstant().isUpdateNotify = false;
        }
    }

    @Override
    public void loadData() {
        loadAdImage();
        loadUserData();
        initPosition();
        initData();
    }

    @Override
    public void initView() {
        loan_ad = (AdvertView) findViewById(R.id.loan_ad);
        btn_start_loan = (LinearLayout) findViewById(R.id.btn_start_loan);
        button_notify = (FrameLayout) findViewById(R.id.button_notify);
        button_intention = (LinearLayout) findViewById(R.id.button_intention);
        notify_reads = (TextView) findViewById(R.id.notify_reads);
        button_today_order = (LinearLayout) findViewById(R.id.button_today_order);
        button_find_customer = (LinearLayout) findViewById(R.id.button_find_customer);
        button_business = (LinearLayout) findViewById(R.id.button_business);
        index_scroll_refresh = (PullToRefreshScrollView) findViewById(R.id.index_scroll_refresh);
        location_city = (TextView) findViewById(R.id.location_city);
        linear_location = (LinearLayout) findViewById(R.id.linear_location);
        button_wait_verify = (LinearLayout) findViewById(R.id.button_wait_verify);
        button_fail_pass = (LinearLayout) findViewById(R.id.button_fail_pass);
        button_pass = (LinearLayout) findViewById(R.id.button_pass);
        button_notify.setOnClickListener(this);
        btn_start_loan.setOnClickListener(this);
        button_intention.setOnClickListener(this);
        linear_location.setOnClickListener(this);
        button_wait_verify.setOnClickListener(this);
        button_fail_pass.setOnClickListener(this);
        button_pass.setOnClickListener(this);
        button_today_order.setOnClickListener(this);
        button_find_customer.setOnClickListener(this);
        button_business.setOnClickListener(this);
        user_point = (TextView) findViewById(R.id.user_point);
        user_earn_money = (TextView) findViewById(R.id.user_earn_money);
        count_intention = (TextView) findViewById(R.id.count_intention);
        count_process = (TextView) findViewById(R.id.count_process);
        count_fail = (TextView) findViewById(R.id.count_fail);
        count_success = (TextView) findViewById(R.id.count_success);
        // Both callbacks call onRefreshComplete, so the pull-to-refresh indicator stops on failure
        // as well as on success.
        index_scroll_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                RefreshUserFromNet(new OnLoadUserInfoSuccess() {
                    @Override
                    public void onSuccess() {
                        loadUserData();
                        index_scroll_refresh.onRefreshComplete();
                    }

                    @Override
                    public void onFail(String ErrorMessage) {
                        ShowMessage(ErrorMessage);
                        index_scroll_refresh.onRefreshComplete();
                    }
                });
            }
        });
    }

    /**
     * With no saved city name, the picker opens by itself. post waits until location_city is
     * attached, and the extra 500 ms delay gives the anchor time before the popup is shown over
     * it. A saved name is only displayed.
     */
    private void initPosition() {
        String cityName = mSpUtil.getCityName();
        if (cityName.equals("")) {
            location_city.post(new Runnable() {
                @Override
                public void run() {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cityWindow = new CityWindow(IndexActivity.this, db);
                            cityWindow.Show(location_city);
                            initLocation();
                            cityWindow.setOnDismissListener(IndexActivity.this);
                        }
                    }, 500);
                }
            });

        } else {
            // Names longer than 5 characters are cut and given an ellipsis, so a 7-character name
            // shows its first 5 characters plus "…", while a 5-character name stays as it is.
            String s = cityName.length() > 5 ? cityName.substring(0, 5) + "…" : cityName;
            location_city.setText(s);
            initLocation();
        }
    }

    /**
     * Shared by initPosition, onClick and onDismiss. A new window is built on each show, and
     * onDismiss reads whichever one was built last.
     */
    CityWindow cityWindow;

    @Override
    public void onDismiss() {
        // IsClickClose marks a window closed without a choice. Otherwise the chosen name is shown,
        // truncated as in initPosition, and both code and name are saved to mSpUtil for later
        // launches.
        if (!cityWindow.IsClickClose) {
            String s = cityWindow.selectCityName.length() > 5 ? cityWindow.selectCityName.substring(0, 5) + "…" : cityWindow.selectCityName;
            location_city.setText(s);
            mSpUtil.setCityID(cityWindow.selectCityCode);
            mSpUtil.setCityName(cityWindow.selectCityName);
        }
        // Restores the row's listener, which onClick removes while a picker is open so that a
        // second window cannot be stacked on the first.
        linear_location.setOnClickListener(IndexActivity.this);
    }

    private void loadUserData() {

    }

    private void loadAdImage() {
        // Requests the adverts for area 1. AdImageHandler is created here on the UI thread, so its
        // handleMessage also runs there and may touch loan_ad directly.
        UnifiedRequest request = new UnifiedRequest(new IndexActivity.AdImageHandler(), "ad/GetADList", "{'ADArea':1}", this);
        request.sendRequest();
    }

    @Override
    public void onClick(View view) {
        // Built once per click and shared by the three loan-list buttons, which differ only in the
        // ApplyState extra they put on it.
        Intent loanListIntent = new Intent(this, LoanCustomerActivity.class);
        switch (view.getId()) {
            case R.id.linear_location:
                linear_location.setOnClickListener(null);
                cityWindow = new CityWindow(IndexActivity.this, db);
                cityWindow.Show(view);
                cityWindow.setOnDismissListener(IndexActivity.this);
                initLocation();
                is_txt_click = true;
                break;
            case R.id.button_business:
                // A verify value of 2 goes straight to the share page. For 0, 1 and 3 a dialog is
                // shown with its own text, and any other value shows the dialog with empty text.
                // Confirming opens VerifyInfoActivity, whatever the value was.
                if (mSpUtil.getVerify() != 2) {
                    String tipText = "";
                    if (mSpUtil.getVerify() == 0) {
                        tipText = "您的身份需要认证,是否马上认证？";
                    }
                    if (mSpUtil.getVerify() == 1) {
                        tipText = "您的身份还未通过认证,请等待通过后再发起展业推广。";
                    }
                    if (mSpUtil.getVerify() == 3) {
                        tipText = "您的身份认证失败,是否重新认证？";
                    }
                    new ConfirmDialog(this, new ConfirmDialog.ConfirmCallBack() {
                        @Override
                        public void OnDismiss(boolean IsOk) {
                            if (IsOk) {
                                startActivity(new Intent(IndexActivity.this, VerifyInfoActivity.class));
                            }
                        }
                    }).SetConfirmTitle("认证提醒").SetConfirmText(tipText).SetOkText("查看认证").SetCancelText("取消").show();
                } else {
                    Intent shareIntent = new Intent(this, ShareActivity.class);
                    shareIntent.putExtra("title", "我要展业");
                    // The share link is the cards_link string resource with the login id appended
                    // as the guid query parameter.
                    shareIntent.putExtra("url", getString(R.string.cards_link) + "?guid=" + mSpUtil.getLoginId());
                    startActivity(shareIntent);
                }
                break;
            case R.id.button_notify:
                Intent intent = new Intent(this, NotifyActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_start_loan:
                Intent loanIntent = new Intent(this, LoanActivity.class);
                startActivity(loanIntent);
                break;
            case R.id.button_today_order:
                startActivity(new Intent(this, FineCustomerActivity.class));
                break;
            case R.id.button_find_customer:
                // Logs a count event with the Xiaomi statistics SDK before opening the customer
                // search screen.
                MiStatInterface.recordCountEvent("Click", "淘客户");
                startActivity(new Intent(this, SeekCustomerActivity.class));
                break;
            case R.id.button_intention:
                Intent intentionIntent = new Intent(this, IntentionActivity.class);
                startActivity(intentionIntent);
                break;
            case R.id.button_wait_verify:
                // Each of the three list buttons opens the same LoanCustomerActivity and passes it
                // a different ApplyState number.
                loanListIntent.putExtra("ApplyState", 3);
                startActivity(loanListIntent);
                break;
            case R.id.button_fail_pass:
                loanListIntent.putExtra("ApplyState", 5);
                startActivity(loanListIntent);
                break;
            case R.id.button_pass:
                loanListIntent.putExtra("ApplyState", 4);
                startActivity(loanListIntent);
                break;
        }
    }

    /**
     * Reads only the NotifyID column of the single row with the highest id. An empty table returns
     * 0. The query has no user filter, so rows saved under any login id count.
     */
    private int getMaxID() {
        int i = 0;
        QueryBuilder queryBuilder = new QueryBuilder(notify.class)
                .columns(new String[]{"NotifyID"})
                .appendOrderDescBy("NotifyID")
                .limit("1");
        // A size check comes before get(0), so an empty result never indexes the list.
        ArrayList<notify> data = db.query(queryBuilder);
        if (data.size() != 0) {
            i = data.get(0).NotifyID;
        }
        return i;
    }

    private void loadNetData() {
        try {
            JSONObject jsonObject = new JSONObject();
            // The request carries a fixed Type of "0", the newest local id and the login id, and
            // NotifyDbHandler handles the reply.
            jsonObject.put("Type", "0");
            jsonObject.put("ID", getMaxID());
            jsonObject.put("SGuid", mSpUtil.getLoginId());
            UnifiedRequest request = new UnifiedRequest(new NotifyDbHandler(), "Msg/GetMsgList", jsonObject, this);
            request.sendRequest();
        } catch (Exception e) {
        }
    }

    /**
     * Counts this user's rows with isRead false. A count of 1 or more is shown as a number on the
     * badge, and 0 hides it.
     */
    private void LoadNoReadMsg() {
        QueryBuilder qb = new QueryBuilder(notify.class)
                .where("userUUID = ? and isRead=?", new Object[]{mSpUtil.getLoginId(), false});
        long noRead = db.queryCount(qb);
        if (noRead > 0) {
            notify_reads.setText(String.valueOf(noRead));
            notify_reads.setVisibility(View.VISIBLE);
        } else {
            notify_reads.setVisibility(View.GONE);
        }

        // 刷新主页的未读消息提醒
        HomeActivity homeActivity = (HomeActivity) getParent();
        homeActivity.loadNoReadNotify();
    }

    private void initLocation() {

    }

    private void initData() {
        if (UpdateTrigger.getInstant().isUpdateCode) {
            // Sent only while UpdateTrigger's isUpdateCode flag is set, and the request body is an
            // empty string.
            UnifiedRequest request = new UnifiedRequest(new dataInitHandler(), "Code/GetCodeList", "", this);
            request.sendRequest();
        }
    }

    private class dataInitHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what != -1) {

            }
        }
    }

    public class LocationListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {

        }

    }

    /**
     * Maps each array element to a notify row stamped with the current login id, so that
     * LoadNoReadMsg's user filter counts it. Rows are saved in one batch, then the badge is
     * recounted. An empty array saves nothing and only refreshes the badge.
     */
    public class NotifyDbHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what != -1) {
                JSONArray data = (JSONArray) msg.obj;
                ConcurrentLinkedQueue<notify> insertNotifyList = new ConcurrentLinkedQueue<notify>();
                for (int i = 0; i < data.length(); i++) {
                    org.json.JSONObject jsonObject = data.optJSONObject(i);
                    insertNotifyList.add(new notify(jsonObject.optInt("id"),
                            jsonObject.optInt("msgType"),
                            jsonObject.optString("msgTitle"),
                            jsonObject.optString("msgContent"),
                            jsonObject.optString("addTimeText"),
                            mSpUtil.getLoginId(),
                            jsonObject.optInt("isRead") != 0));

                }
                db.save(insertNotifyList);

                LoadNoReadMsg();
            }
        }
    }

    /**
     * Builds IndexAd items from the returned array and binds them to the carousel. The click
     * listener reads loan_ad.GetCurrent() instead of the position argument to pick the clicked
     * advert.
     */
    public class AdImageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what != -1) {
                List<IndexAd> adList = new ArrayList<IndexAd>();
                JSONArray data = (JSONArray) msg.obj;
                for (int i = 0; i < data.length(); i++) {
                    org.json.JSONObject jsonObject = data.optJSONObject(i);
                    IndexAd indexAd = new IndexAd();
                    indexAd.pic = jsonObject.optString("PicUrl");
                    indexAd.type = jsonObject.optInt("AdType");
                    indexAd.module = jsonObject.optString("Module");
                    indexAd.module_id = jsonObject.optString("Parameter");
                    indexAd.url = jsonObject.optString("Url");
                    adList.add(indexAd);
                }
                loan_ad.BindData(adList, new AdvertView.onAdvertClick() {
                    @Override
                    public void onClick(int position) {
                        IndexAd indexAd = loan_ad.GetCurrent();
                        // A type of 1 opens an in-app module through AdConstant.GetAdIntent, and
                        // every other type opens indexAd.url through LinkUrl.
                        if (indexAd.type == 1) {
                            try {
                                // The "card" module is gated by the same verify check as
                                // button_business. Other modules open without any check.
                                if (indexAd.module.equals("card")) {
                                    if (mSpUtil.getVerify() != 2) {
                                        String tipText = "";
                                        if (mSpUtil.getVerify() == 0) {
                                            tipText = "您的身份需要认证,是否马上认证？";
                                        }
                                        if (mSpUtil.getVerify() == 1) {
                                            tipText = "您的身份还未通过认证,请等待通过后再发起展业推广。";
                                        }
                                        if (mSpUtil.getVerify() == 3) {
                                            tipText = "您的身份认证失败,是否重新认证？";
                                        }
                                        new ConfirmDialog(IndexActivity.this, new ConfirmDialog.ConfirmCallBack() {
                                            @Override
                                            public void OnDismiss(boolean IsOk) {
                                                if (IsOk) {
                                                    startActivity(new Intent(IndexActivity.this, VerifyInfoActivity.class));
                                                }
                                            }
                                        }).SetConfirmTitle("认证提醒").SetConfirmText(tipText).SetOkText("查看认证").SetCancelText("取消").show();
                                    } else {
                                        Intent adIntent = AdConstant.GetAdIntent(IndexActivity.this, indexAd.module, indexAd.module_id, mSpUtil);
                                        startActivity(adIntent);
                                    }
                                } else {
                                    Intent adIntent = AdConstant.GetAdIntent(IndexActivity.this, indexAd.module, indexAd.module_id, mSpUtil);
                                    startActivity(adIntent);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        } else {
                            LinkUrl(indexAd.url);
                        }
                    }
                });
                // Auto-rotation starts before the empty check. The carousel is hidden when the
                // list is empty or when the request reported failure.
                loan_ad.autoChange();
                if (adList.size() == 0) {
                    loan_ad.setVisibility(View.GONE);
                }
            } else {
                loan_ad.setVisibility(View.GONE);
            }
        }
    }
}
