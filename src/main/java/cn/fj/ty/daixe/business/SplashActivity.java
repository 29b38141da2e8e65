/*
 * Entry screen shown at app start: it plays a loading animation, may reset local preferences and
 * version data, then branches on network state. With a network and a saved user, it logs in again
 * with the stored phone and decrypted password; the login's onFinished then starts the version
 * check. With a network and no saved user, the version check starts after a one-second delay. The
 * version check compares the server's "city" and "code" versions with the local version table,
 * records changes in UpdateTrigger, then opens HomeActivity and finishes. Without a network, a
 * dialog offers the wireless settings screen, and returning from it repeats the same branching.
 */
package cn.fj.ty.daixe.business;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.ActivityManager;
import cn.fj.ty.daixe.base.BaseActivity;
import cn.fj.ty.daixe.base.LoanApplication;
import cn.fj.ty.daixe.base.UpdateTrigger;
import cn.fj.ty.daixe.business.constants.UserConstants;
import cn.fj.ty.daixe.business.model.sso_user;
import cn.fj.ty.daixe.business.net.DecodeParams;
import cn.fj.ty.daixe.business.net.HttpPost;
import cn.fj.ty.daixe.business.net.Response;
import cn.fj.ty.daixe.business.net.xRequestCallBack;
import cn.fj.ty.daixe.model.version;
import cn.fj.ty.daixe.utils.DESCoder;
import cn.fj.ty.daixe.widget.ConfirmDialog;
import cn.fj.ty.daixe.widget.NotifyDialog;

import com.litesuits.orm.db.DataBase;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;

/**
 * app入口界面
 */
public class SplashActivity extends BaseActivity {
    ImageView view;
    /**
     * Request code for the settings screen, matched again in onActivityResult.
     */
    final int NET_SET_BACK = 600;
    /**
     * Shared database taken from the application object and used for users and version rows.
     */
    DataBase db;

    /**
     * 初始化启动界面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        view = (ImageView) findViewById(R.id.loadingImageView);
        view.setVisibility(View.VISIBLE);
        db = ((LoanApplication) getApplication()).db;
        // The ImageView background must be an AnimationDrawable, or this cast throws.
        final AnimationDrawable animationDrawable = (AnimationDrawable) view.getBackground();
        animationDrawable.start();

        //判断是否有登录过得sso_uid如果有 获取user信息然后登录刷新数据
        final sso_user loginUser = GetLoginUserDB();
        ClearCache();
        if (isConn(SplashActivity.this)) {
            if (loginUser != null) {
                // The stored password is DES-encrypted and is decrypted here before it is sent.
                Login(loginUser.user_phone, DESCoder.GetInstant().decrypt(loginUser.user_password));
                // Returning here skips the delayed initData, because Login's onFinished starts it
                // instead.
                return;
            }
            // The one-second delay keeps the splash animation on screen before the version check.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    initData();
                }
            }, 1000);
        } else IsSetNet();

    }

    /**
     * 获取本地登录用户信息
     *
     * @return user
     */

    private sso_user GetLoginUserDB() {

        // The settings screen stores "-1" as the login id after logout, and that value is looked
        // up here like any other id.
        String userId = mSpUtil.getLoginId();
        return db.queryById(userId, sso_user.class);
    }


    /**
     * 设置网络返回
     *
     * @param requestCode 比对请求码
     * @param resultCode  结果码
     * @param data        意图数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code are ignored.
        if (requestCode == NET_SET_BACK) {
            if (isConn(SplashActivity.this)) {
                // Re-reads the saved user, then branches the same way as onCreate.
                final sso_user loginUser = GetLoginUserDB();
                if (loginUser != null) {
                    Login(loginUser.user_phone, DESCoder.GetInstant().decrypt(loginUser.user_password));
                    return;
                }
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        initData();
                    }
                }, 1000);
            } else IsSetNet();
        }
    }

    /**
     * Runs only while the "IS_FIRST_V1" key is empty. It deletes every version row, so lastVersion
     * returns 0 and any non-zero server version counts as changed. It wipes all preferences and
     * then restores the login id, unless that id is "-1". Example: id "42" is cleared and written
     * back, while "-1" stays cleared. This method never sets the marker key itself.
     */
    private void ClearCache() {
        String isFist = mSpUtil.getKey("IS_FIRST_V1");
        if (isFist.equals("")) {
            db.deleteAll(version.class);
            String uid = mSpUtil.getLoginId();
            mSpUtil.clear();
            if ("-1".equals(uid)) return;
            mSpUtil.setLoginId(uid);
        }
    }

    /**
     * 初始化加载数据
     */
    private void initData() {
        //检查版本信息
        DecodeParams params = new DecodeParams("Version/GetVersionList");
        HttpPost.SendDecodeRequest(params, new xRequestCallBack() {
            @Override
            public void onSuccess(Response result) {
                // Entries named anything other than "city" or "code" are skipped.
                JSONArray jsonArray = result.getArrayValue();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    if (jsonObject.optString("Name").equals("city")) {
                        int newCityVersion = jsonObject.optInt("Version");
                        // Any difference triggers an update, not only a higher version. Example:
                        // with no local row, a server version of 3 compares with 0, so
                        // isUpdateArea becomes true and lastCityVersion becomes 3.
                        if (newCityVersion != lastVersion("city")) {
                            UpdateTrigger.getInstant().isUpdateArea = true;
                            UpdateTrigger.getInstant().lastCityVersion = newCityVersion;
                        }
                    }
                    if (jsonObject.optString("Name").equals("code")) {
                        int newCodeVersion = jsonObject.optInt("Version");
                        if (newCodeVersion != lastVersion("code")) {
                            UpdateTrigger.getInstant().isUpdateCode = true;
                            UpdateTrigger.getInstant().lastCodeVersion = newCodeVersion;
                        }
                    }
                }
                // Home is opened only on this success path; errors leave the user on the splash or
                // close it.
                Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                startActivity(intent);
                SplashActivity.this.finish();
            }

            @Override
            public void onSuccess(String resultStr) {

            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                // Only HTTP errors with a status of 400 or higher open the dialog; other HTTP
                // exceptions show nothing here.
                if (e instanceof HttpException) {
                    //网络请求错误
                    HttpException error = (HttpException) e;
                    if (error.getCode() >= 400) {
                        NotifyDialog dialog = new NotifyDialog(SplashActivity.this).SetConfirmTitle("提示").SetConfirmText("服务暂不可用!");
                        // Dismissing the notice closes the splash screen.
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                SplashActivity.this.finish();
                            }
                        });
                        dialog.show();
                    }
                } else {
                    // Any non-HTTP failure gets the same notice, which also closes the splash
                    // screen when dismissed.
                    NotifyDialog dialog = new NotifyDialog(SplashActivity.this).SetConfirmTitle("提示").SetConfirmText("服务暂不可用!");
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            SplashActivity.this.finish();
                        }
                    });
                    dialog.show();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * 自动登录刷新数据
     *
     * @param username 用户名
     * @param password 密码
     */
    private void Login(final String username, final String password) {

        LoanApplication application = (LoanApplication) getApplication();
        DecodeParams decodeParams = new DecodeParams("User/Login");

        decodeParams.addPostParams("LoginName", username);
        decodeParams.addPostParams("Password", password);
        // The device type is always sent as "1", along with the device code held by the
        // application.
        decodeParams.addPostParams("Device", application.PhoneCode);
        decodeParams.addPostParams("DeviceType", "1");
        // The push registration id is sent so the server can address this device.
        decodeParams.addPostParams("PushChannelId", MiPushClient.getRegId(this));
        HttpPost.SendDecodeRequest(decodeParams, new xRequestCallBack() {
            @Override
            public void onSuccess(Response result) {
                JSONObject jsonObject = result.getValue();
                // The push alias is set to the returned UserID, and the device subscribes to every
                // tag in PushTag.
                MiPushClient.setAlias(SplashActivity.this, jsonObject.optString("UserID"), null);
                JSONArray array = jsonObject.optJSONArray("PushTag");
                for (int i = 0; i < array.length(); i++)
                    MiPushClient.subscribe(SplashActivity.this, array.optString(i), null);
                // The user built from the response and the plaintext password becomes the
                // application's current user, and the chat database is initialised with it.
                sso_user user = RefreshDbUser(jsonObject, password);

                LoanApplication.getInstance().CurrentUser = user;
                initChatDB(LoanApplication.getInstance().CurrentUser);
                UserConstants.user_uuid = jsonObject.optString("XdyGuid");
            }

            @Override
            public void onSuccess(String resultStr) {
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                // On failure the user sees a message, and ClearCache runs again; it does nothing
                // once the marker key is set.
                ShowMessage("登录信息失效，请重试~");
                ClearCache();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // The version check starts here rather than in onSuccess, so it follows login
                // success and failure alike, provided onFinished is invoked.
                initData();
            }
        });
    }

    /**
     * 判断网络状态
     *
     * @param context 视图
     * @return 是否有可用网络
     */
    public static boolean isConn(Context context) {
        // Stays false when there is no active network.
        boolean bisConnFlag = false;
        ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = conManager.getActiveNetworkInfo();
        if (network != null) {
            bisConnFlag = conManager.getActiveNetworkInfo().isAvailable();
        }
        return bisConnFlag;
    }

    /**
     * 无网络设置
     */
    private void IsSetNet() {
        ConfirmDialog dialog = new ConfirmDialog(SplashActivity.this, new ConfirmDialog.ConfirmCallBack() {
            @Override
            public void OnDismiss(boolean IsOk) {
                if (IsOk) {
                    Intent intent;
                    // Newer APIs open the standard wireless settings action; older ones target the
                    // settings component explicitly.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                        intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    }//android2.3之前的设置界面

                    else {
                        intent = new Intent();
                        ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                        intent.setComponent(comp);
                        intent.setAction(Intent.ACTION_VIEW);
                    }
                    // Opened for a result, so returning lands in onActivityResult with
                    // NET_SET_BACK.
                    startActivityForResult(intent, NET_SET_BACK);
                } else finish();
            }
        });
        dialog.SetConfirmText("网络错误").SetConfirmTitle("错误").SetOkText("去设置").SetCancelText("退出").show();
    }

    /**
     * 重写退出键
     *
     * @param event 键盘事件
     * @return 是否已处理
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Handles only the back key's down event; other keys take the default path.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            ConfirmDialog dialog = new ConfirmDialog(SplashActivity.this, new ConfirmDialog.ConfirmCallBack() {
                @Override
                public void OnDismiss(boolean IsOk) {
                    if (IsOk) {
                        // Confirming finishes the managed activities and then ends the process.
                        ActivityManager.getInstance().exit();
                        System.exit(0);
                    }
                }
            });
            dialog.SetConfirmTitle("提示").SetConfirmText("您是否要退出信贷园？").show();
            // The back event is not passed to super, so the default back handling does not run for
            // this event.
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 获取版本
     *
     * @param id 主键id
     * @return 本地版本号，没有则为0
     */
    private int lastVersion(String id) {
        // Makes sure the version table exists before querying it.
        db.getTableManager().checkOrCreateTable(db.getWritableDatabase(), version.class);
        version Version = db.queryById(id, version.class);
        // Returns 0 when no row exists for the id.
        return Version != null ? Version.getVersion() : 0;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initView() {

    }
}
