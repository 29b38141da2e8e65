/*
 * Hosts the app's main screen: a TabHost with four child activities (消息, 同行, 发现, 我的) and a custom
 * footer whose icons and text colours are kept in step with the current tab. On creation it binds
 * the views and tabs, shows a guide on the first start or otherwise checks the profile, and starts
 * a location lookup. It also refreshes the city and code tables in the LiteOrm database when
 * UpdateTrigger flags ask for it. Pushed tasks from ReceiverList are polled every five seconds
 * while the screen lives, and tab switches go through onClick or ChangeTab, each of which calls
 * resetImage after setting the tab.
 */
package cn.fj.ty.daixe.business;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.ActivityManager;
import cn.fj.ty.daixe.base.LoanApplication;
import cn.fj.ty.daixe.base.TabBaseActivity;
import cn.fj.ty.daixe.base.UpdateTrigger;
import cn.fj.ty.daixe.business.callback.LocationRequest;
import cn.fj.ty.daixe.business.callback.LoginRequest;
import cn.fj.ty.daixe.business.core.LocationManager;
import cn.fj.ty.daixe.business.model.DirCode;
import cn.fj.ty.daixe.business.model.locationCity;
import cn.fj.ty.daixe.business.model.notify;
import cn.fj.ty.daixe.business.model.sso_user;
import cn.fj.ty.daixe.business.net.DecodeParams;
import cn.fj.ty.daixe.business.net.HttpPost;
import cn.fj.ty.daixe.business.net.Response;
import cn.fj.ty.daixe.business.net.xRequestCallBack;
import cn.fj.ty.daixe.business.net.xTRequestCall;
import cn.fj.ty.daixe.business.receiver.ReceiverList;
import cn.fj.ty.daixe.business.receiver.ReceiverTask;
import cn.fj.ty.daixe.model.City;
import cn.fj.ty.daixe.model.version;
import cn.fj.ty.daixe.utils.RegexUtils;
import cn.fj.ty.daixe.utils.SharePreferenceUtil;
import cn.fj.ty.daixe.widget.ConfirmDialog;
import cn.fj.ty.daixe.widget.TipDialog;

import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class HomeActivity extends TabBaseActivity implements View.OnClickListener {
    /**
     * Content intents of the four tabs, made in initView and handed to the TabHost in setupIntent,
     * which must therefore run after initView.
     */
    private Intent ConversionIntent;
    private Intent BusinessIntent;
    private Intent ServicesIntent;
    private Intent MineIntent;
    /**
     * Footer views: the containers take clicks, and each image and text pair is recoloured by
     * resetImage; the first container is a RelativeLayout, the others LinearLayouts.
     */
    RelativeLayout custom_tab1;
    LinearLayout custom_tab2;
    LinearLayout custom_tab3;
    LinearLayout custom_tab4;
    ImageView custom_tab1_img;
    ImageView custom_tab2_img;
    ImageView custom_tab3_img;
    ImageView custom_tab4_img;
    TextView custom_tab1_txt;
    TextView custom_tab2_txt;
    TextView custom_tab3_txt;
    TextView custom_tab4_txt;
    /**
     * Badge for the unread notification count, set by loadNoReadNotify.
     */
    TextView notify_reads;

    /**
     * Shared database taken from LoanApplication in onCreate; the location and network callbacks
     * write through it.
     */
    DataBase db;

    SharePreferenceUtil mSpUtil;

    private TabHost mHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // initView comes before setupIntent because the tab specs take the intents it creates.
        initView();
        setupIntent();
        mSpUtil = SharePreferenceUtil.getInstant(this);
        // An empty stored flag marks the first start under this key; the flag is then written so
        // the guide (request code 10) appears once, and the profile check is skipped on that
        // start.
        String isFirst = mSpUtil.getKey("IS_FIRST_V1");
        // The code table refresh is started before the branch, so it runs on first and later
        // starts alike.
        initCode();
        if (isFirst.equals("")) {
            mSpUtil.addKey("IS_FIRST_V1", "0");
            startActivityForResult(new Intent(this, GuideActivity.class), 10);
        } else {
            initView();
            initLogin();
        }
        ActivityManager.getInstance().setHomeActivity(this);
        db = ((LoanApplication) getApplication()).db;
        LocationManager locationManager = new LocationManager(this);
        // A successful fix stores the city code as the current city ID in preferences and saves
        // the located city row; a failure is ignored, so any earlier city ID stays.
        locationManager.SetLocationRequest(new LocationRequest() {
            @Override
            public void OnLocationSuccess(locationCity _locationCity) {
                mSpUtil.setCityID(_locationCity.getCityCode());
                db.save(_locationCity);
            }

            @Override
            public void OnLocationFail(String message) {
            }
        });
        locationManager.startLocation();
        // Does nothing unless UpdateTrigger.isUpdateArea is set.
        loadCity();
        //检测升级
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {

                // Only an available update is acted on; every other status falls through the
                // switch untouched.
                switch (updateStatus) {
                    case UpdateStatus.Yes: // has update
                        UmengUpdateAgent.downloadedFile(HomeActivity.this, updateInfo);
                        break;

                }
            }
        });
        UmengUpdateAgent.update(this);
        // Starts the five-second polling of pushed tasks.
        ReadTask();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a log-out (always made from the 我的 tab) the tab screens are made anew when shown,
        // so that they show the logged-out state, and 同行 is shown as on a first start.
        if (UpdateTrigger.getInstant().isRebuildHome) {
            // The flag is cleared first so a later resume does not rebuild again.
            UpdateTrigger.getInstant().isRebuildHome = false;
            getLocalActivityManager().removeAllActivities();
            // Tab 2 is 同行, the same tab setupIntent selects at start.
            ChangeTab(2);
        }
    }

    /**
     * Handles each queued push task once. A link task shows a confirm dialog that, on OK, opens
     * task.Value with an ACTION_VIEW intent; a user-centre task only sets isUpdateUserServer; any
     * other category is just dropped. Each task is removed after it is handled, so the next poll
     * does not see it again.
     */
    private void ReadTask() {
        if (!ReceiverList.TaskList.isEmpty()) {
            for (final ReceiverTask task : ReceiverList.TaskList) {
                if (task.Category.equals("MES_URL_LINK")) {
                    ConfirmDialog dialog = new ConfirmDialog(this, new ConfirmDialog.ConfirmCallBack() {
                        @Override
                        public void OnDismiss(boolean IsOk) {
                            if (IsOk) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                // The task is final so this callback, which runs after the loop
                                // has moved on and the task is removed, can still read its Value.
                                Uri content_url = Uri.parse(task.Value);
                                intent.setData(content_url);
                                startActivity(intent);
                            }
                        }
                    }).SetConfirmText(task.Content).SetConfirmTitle(task.Title).SetOkText("马上查看");
                    dialog.show();
                } else if (task.Category.equals("MES_UCENTER_AUTH")) {
                    UpdateTrigger.getInstant().isUpdateUserServer = true;
                }
                ReceiverList.TaskList.remove(task);
            }
        }
        // The Handler is made on the thread running onCreate, the main thread, so each re-run and
        // its dialogs happen on the UI thread every 5000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A destroyed screen's chain ends here, so it neither keeps the screen nor shows its dialogs.
                if (!isDestroyed()) ReadTask();
            }
        },5000);
    }

    /**
     * Replaces the cached city list from the Area/GetCity answer. Each JSON entry maps PostCode to
     * the city ID, Name to the name, Word to the first character and IsOpen to the open flag.
     * Errors and cancellation do nothing, so the flag stays set and the fetch is tried again the
     * next time this screen is created.
     */
    private void loadCity() {
        if (UpdateTrigger.getInstant().isUpdateArea) {
            DecodeParams params = new DecodeParams("Area/GetCity");
            HttpPost.SendDecodeRequest(params, new xRequestCallBack() {
                @Override
                public void onSuccess(String result) {
                }

                @Override
                public void onSuccess(Response result) {
                    db.deleteAll(City.class);
                    JSONArray jsonArray = result.getArrayValue();
                    ConcurrentLinkedQueue<City> insertList = new ConcurrentLinkedQueue<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        City city = new City();
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        city.setCity_id(jsonObject.optString("PostCode"));
                        city.setCity_name(jsonObject.optString("Name"));
                        city.setFirst_char(jsonObject.optString("Word"));
                        city.setIs_open(jsonObject.optBoolean("IsOpen"));
                        insertList.add(city);
                    }
                    // Cleared only once the list is built, so a failed request keeps the refresh
                    // pending.
                    UpdateTrigger.getInstant().isUpdateArea=false;
                    db.save(insertList);
                    version _version = new version();
                    // The version row is written after the cities, so it is stored only once the
                    // new list has been saved.
                    _version.setVersion(UpdateTrigger.getInstant().lastCityVersion);
                    _version.setId("city");
                    db.save(_version);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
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


    /**
     * Counts notify rows for the logged-in ID that are still unread; for example, 3 such rows put
     * "3" in the badge and show it, while 0 hides it with GONE, so it takes no space.
     */
    public void loadNoReadNotify() {
        QueryBuilder qb = new QueryBuilder(notify.class).where("userUUID = ? and isRead=?",
                new Object[]{mSpUtil.getLoginId(), false});
        long noRead = db.queryCount(qb);
        if (noRead > 0) {
            notify_reads.setText(String.valueOf(noRead));
            notify_reads.setVisibility(View.VISIBLE);
        } else {
            notify_reads.setVisibility(View.GONE);
        }
    }

    /**
     * Prompts for missing profile data: if a user is logged in and any of real name, ID number,
     * company name or trade is empty, a dialog offers to open ImprovePersonalActivity or to put it
     * off. With no current user nothing is shown.
     */
    private void initLogin() {
        sso_user CurrentUser = LoanApplication.getInstance().CurrentUser;
        if (CurrentUser != null && (RegexUtils.checkIsEmpty(CurrentUser.real_name) || RegexUtils.checkIsEmpty(CurrentUser.user_id_no)
                || RegexUtils.checkIsEmpty(CurrentUser.user_company_name) || RegexUtils.checkIsEmpty(CurrentUser.user_trade))) {
            TipDialog dialog = new TipDialog(HomeActivity.this, new TipDialog.ConfirmCallBack() {
                @Override
                public void OnDismiss(boolean IsOk) {
                    if (IsOk) {
                        startActivity(new Intent(HomeActivity.this, ImprovePersonalActivity.class));
                    }
                }
            }).SetOkText("完善信息").SetCancelText("下次再说");
            dialog.show();
        }
    }

    @Override
    public void loadData() {
    }

    @Override
    public void initView() {
        ConversionIntent = new Intent(this, ConversionActivity.class);
        BusinessIntent = new Intent(this, ColleagueActivity.class);
        ServicesIntent = new Intent(this, FoundActivity.class);
        MineIntent = new Intent(this, MineActivity.class);

        custom_tab1 = (RelativeLayout) findViewById(R.id.custom_tab1);
        custom_tab2 = (LinearLayout) findViewById(R.id.custom_tab2);
        custom_tab3 = (LinearLayout) findViewById(R.id.custom_tab3);
        custom_tab4 = (LinearLayout) findViewById(R.id.custom_tab4);

        custom_tab1.setOnClickListener(this);
        custom_tab2.setOnClickListener(this);
        custom_tab3.setOnClickListener(this);
        custom_tab4.setOnClickListener(this);

        custom_tab1_img = (ImageView) findViewById(R.id.custom_tab1_img);
        custom_tab2_img = (ImageView) findViewById(R.id.custom_tab2_img);
        custom_tab3_img = (ImageView) findViewById(R.id.custom_tab3_img);
        custom_tab4_img = (ImageView) findViewById(R.id.custom_tab4_img);

        custom_tab1_txt = (TextView) findViewById(R.id.custom_tab1_txt);
        custom_tab2_txt = (TextView) findViewById(R.id.custom_tab2_txt);
        custom_tab3_txt = (TextView) findViewById(R.id.custom_tab3_txt);
        custom_tab4_txt = (TextView) findViewById(R.id.custom_tab4_txt);

        notify_reads = (TextView) findViewById(R.id.notify_reads);
    }

    /**
     * Registers the four tabs in fixed order under the tags index_tab, business_tab, services_tab
     * and mine_tab, which onClick and ChangeTab use to select them, then opens on 同行 with the
     * footer to match.
     */
    private void setupIntent() {
        this.mHost = this.getTabHost();

        mHost.addTab(buildTabSpec("index_tab", "消息",
                R.drawable.message, ConversionIntent));
        mHost.addTab(buildTabSpec("business_tab", "同行",
                R.drawable.business, BusinessIntent));
        mHost.addTab(buildTabSpec("services_tab", "发现",
                R.drawable.services, ServicesIntent));
        mHost.addTab(buildTabSpec("mine_tab", "我的",
                R.drawable.mine, MineIntent));
        mHost.setCurrentTabByTag("business_tab");
        resetImage(2);
    }

    /**
     * Switches by number: 1 消息, 2 同行, 3 发现, 4 我的; any other number changes nothing. Unlike a tap
     * on the first footer tab, ChangeTab(1) opens 消息 with no login check.
     */
    public void ChangeTab(int id) {
        switch (id) {
            case 1:
                mHost.setCurrentTabByTag("index_tab");
                resetImage(1);
                break;
            case 2:
                mHost.setCurrentTabByTag("business_tab");
                resetImage(2);
                break;
            case 3:
                mHost.setCurrentTabByTag("services_tab");
                resetImage(3);
                break;
            case 4:
                mHost.setCurrentTabByTag("mine_tab");
                resetImage(4);
                break;
        }
    }

    /**
     * The label and icon set here are for the TabHost's own indicator, separate from the custom
     * footer views that resetImage updates.
     */
    private TabHost.TabSpec buildTabSpec(String tag, String resLabel,
                                         int resIcon, final Intent content) {
        return mHost
                .newTabSpec(tag)
                .setIndicator(resLabel, getResources().getDrawable(resIcon))
                .setContent(content);
    }

    @Override
    public void onClick(View view) {
        // The 消息 tab is gated by CheckUserLogin: the switch happens only in OnLoginSuccess, and a
        // failed login leaves the current tab showing. The other three tabs switch at once.
        switch (view.getId()) {
            case R.id.custom_tab1:
                CheckUserLogin(new LoginRequest() {
                    @Override
                    public void OnLoginSuccess(sso_user user) {
                        mHost.setCurrentTabByTag("index_tab");
                        resetImage(1);
                    }

                    @Override
                    public void OnLoginFail() {

                    }
                });
                break;
            case R.id.custom_tab2:
                mHost.setCurrentTabByTag("business_tab");
                resetImage(2);
                break;
            case R.id.custom_tab3:
                mHost.setCurrentTabByTag("services_tab");
                resetImage(3);
                break;
            case R.id.custom_tab4:
                mHost.setCurrentTabByTag("mine_tab");
                resetImage(4);
                break;
        }
    }

    /**
     * Puts all four footer items back to their normal icon and foot_color, then marks only the
     * chosen one with its pressed icon and foot_press_color. For example, resetImage(3) leaves
     * items 1, 2 and 4 normal and shows services_press; an index outside 1 to 4 leaves all four
     * normal. Tab 2's footer icon is mens, not the business drawable its tab spec uses.
     */
    private void resetImage(int tabIndex) {
        custom_tab1_img.setImageResource(R.drawable.message);
        custom_tab2_img.setImageResource(R.drawable.mens);
        custom_tab3_img.setImageResource(R.drawable.services);
        custom_tab4_img.setImageResource(R.drawable.mine);
        custom_tab1_txt.setTextColor(getResources().getColor(R.color.foot_color));
        custom_tab2_txt.setTextColor(getResources().getColor(R.color.foot_color));
        custom_tab3_txt.setTextColor(getResources().getColor(R.color.foot_color));
        custom_tab4_txt.setTextColor(getResources().getColor(R.color.foot_color));
        switch (tabIndex) {
            case 1:
                custom_tab1_img.setImageResource(R.drawable.message_press);
                custom_tab1_txt.setTextColor(getResources().getColor(R.color.foot_press_color));
                break;
            case 2:
                custom_tab2_img.setImageResource(R.drawable.mens_press);
                custom_tab2_txt.setTextColor(getResources().getColor(R.color.foot_press_color));
                break;
            case 3:
                custom_tab3_img.setImageResource(R.drawable.services_press);
                custom_tab3_txt.setTextColor(getResources().getColor(R.color.foot_press_color));
                break;
            case 4:
                custom_tab4_img.setImageResource(R.drawable.mine_press);
                custom_tab4_txt.setTextColor(getResources().getColor(R.color.foot_press_color));
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            moveTaskToBack(true);
            return false;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * When isUpdateCode is set, fetches Code/GetCodeList as a typed DirCode list, replaces the
     * whole DirCode table with it row by row, and records lastCodeVersion in a version row with ID
     * "code". Errors are ignored, and since the delete runs only on success, the table stays as it
     * was.
     */
    private void initCode() {
        if (UpdateTrigger.getInstant().isUpdateCode) {
            DecodeParams decodeParams = new DecodeParams("Code/GetCodeList");
            HttpPost.SendDecodeLTRequest(decodeParams, DirCode.class, new xTRequestCall<List<DirCode>>() {
                @Override
                public void OnError(Throwable ex, boolean isOnCallback) {
                }

                @Override
                public void OnFinished() {
                }
                @Override
                public void OnSuccess(List<DirCode> result) {
                    db.deleteAll(DirCode.class);
                    for(DirCode code :result){
                        db.save(code);
                    }
                    version _version = new version();
                    _version.setVersion(UpdateTrigger.getInstant().lastCodeVersion);
                    _version.setId("code");
                    db.save(_version);
                }
            });
        }
    }
}
