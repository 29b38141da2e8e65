/*
 * Serves as the common base for the app's plain activities: onCreate builds shared helpers
 * (preferences, title bar, database handle, loading, error and empty dialogs, mask popup) that
 * subclasses use afterward. The logged-in user is the sso_user row whose id is the login id held
 * in preferences. The login checks read that row and, when it is absent, start LoginActivity and
 * answer the stored LoginRequest in onActivityResult. RefreshDbUser writes a server JSON user into
 * that row and points the login id at it, and RefreshUserFromNet fetches the JSON and feeds it
 * there. Error and empty dialogs call the subclass's loadData on reload, and onResume and onPause
 * report page timing to two analytics SDKs.
 */
package cn.fj.ty.daixe.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.RotateAnimation;
import android.widget.Toast;

import cn.fj.ty.daixe.business.BroswerActivity;
import cn.fj.ty.daixe.business.ImprovePersonalActivity;
import cn.fj.ty.daixe.business.LoginActivity;
import cn.fj.ty.daixe.business.callback.LoginRequest;
import cn.fj.ty.daixe.business.callback.OnLoadUserInfoSuccess;
import cn.fj.ty.daixe.business.model.locationCity;
import cn.fj.ty.daixe.business.model.sso_user;
import cn.fj.ty.daixe.business.net.DecodeParams;
import cn.fj.ty.daixe.business.net.HttpPost;
import cn.fj.ty.daixe.business.net.Response;
import cn.fj.ty.daixe.business.net.xRequestCallBack;
import cn.fj.ty.daixe.utils.DESCoder;
import cn.fj.ty.daixe.utils.RegexUtils;
import cn.fj.ty.daixe.utils.SharePreferenceUtil;
import cn.fj.ty.daixe.widget.DaiProcess;
import cn.fj.ty.daixe.widget.ErrorDialog;
import cn.fj.ty.daixe.widget.NotifyDialog;
import cn.fj.ty.daixe.widget.TipDialog;
import cn.fj.ty.daixe.widget.dialog.LoadDialog;
import cn.fj.ty.daixe.widget.dialog.PopupOlay;

import com.litesuits.orm.db.DataBase;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.yuntongxun.kitsdk.db.ContactSqlManager;
import com.yuntongxun.kitsdk.db.ConversationSqlManager;
import com.yuntongxun.kitsdk.db.GroupNoticeSqlManager;
import com.yuntongxun.kitsdk.db.GroupSqlManager;
import com.yuntongxun.kitsdk.ui.group.model.ECContacts;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

/**
 * Abstract because subclasses must supply initView and loadData from BaseInterface; loadData is
 * what the error and empty dialogs call when reload is pressed.
 */
public abstract class BaseActivity extends Activity implements BaseInterface {
    protected SharePreferenceUtil mSpUtil;
    protected Header header;
    protected DataBase db;
    protected ErrorDialog errorDialog;
    protected ErrorDialog emptyDialog;
    protected DaiProcess dialog;
    /**
     * Paging state starts at page 1 with 10 items per page; subclasses advance it themselves.
     */
    protected int PageIndex;
    protected int PageSize;
    protected LoadDialog loadDialog;
    protected AlphaAnimation mShowAnimation = null;
    /**
     * Read once in onCreate, so a subclass must set it to false before super.onCreate runs to keep
     * the activity out of ActivityManager.
     */
    protected boolean isAddActivityManager = true;
    /**
     * Holds the callback of the latest RefreshUserFromNet call; the network success handler reads
     * this field, not the argument, so a newer call replaces the older callback.
     */
    OnLoadUserInfoSuccess onLoadUserInfoSuccess;
    protected NotifyDialog notifyDialog;
    /**
     * Result of the last database lookup of the logged-in user; null when the stored login id has
     * no matching row.
     */
    private sso_user CurrentUser;
    RotateAnimation rotateAnimation = null;
    protected PopupOlay maskWindow;

    private Toast toast = null;

    /**
     * Request code that ties the LoginActivity launch in CheckUserLogin to its handling in
     * onActivityResult.
     */
    protected static final int LOGIN_RESULT = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires this before any content view is set, so it has to come before subclass
        // setup.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSpUtil = SharePreferenceUtil.getInstant(this);
        header = new Header(this);
        // Shares the single database handle held by the application object; the cast requires the
        // app's Application class to be LoanApplication.
        db = ((LoanApplication) this.getApplicationContext()).db;
        PageIndex = 1;
        PageSize = 10;
        dialog = new DaiProcess(this);
        errorDialog = new ErrorDialog(this);

        // A second ErrorDialog serves the empty state, so an error notice and an empty notice keep
        // separate text and listeners.
        emptyDialog = new ErrorDialog(this);
        emptyDialog.setText("还没有数据~");
        notifyDialog = new NotifyDialog(this);
        loadDialog = new LoadDialog(this);

        maskWindow = new PopupOlay(this);

        // A full turn about the view's center taking 1000 ms; with a repeat count of 30 it plays
        // 31 times, about 31 seconds, before stopping.
        rotateAnimation = new RotateAnimation(0, 360,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(30);

        if (isAddActivityManager)
            ActivityManager.getInstance().addActivity(this);
        // Runs xUtils injection on this activity once every shared helper above exists.
        x.view().inject(this);
    }

    /**
     * Calls back at once when a user row exists. Otherwise it opens LoginActivity and leaves the
     * stored request to be answered in onActivityResult.
     */
    public void CheckUserLogin(final LoginRequest request) {
        this.request=request;
        CurrentUser = GetLoginUserDB();
        if (CurrentUser == null) {
            //直接跳转到登录页面取登录
            startActivityForResult(new Intent(this, LoginActivity.class), LOGIN_RESULT);

        } else {

            request.OnLoginSuccess(CurrentUser);
        }
    }

    /**
     * Shared by both login checks and read by onActivityResult; each check overwrites it, so only
     * the most recent request gets the login result.
     */
    LoginRequest request;

    /**
     * Silent variant: it answers only when a user is already logged in and does not open the login
     * screen, leaving the callback uncalled otherwise.
     */
    protected void CheckUserLoginOrNot(final LoginRequest request) {
        this.request=request;
        CurrentUser = GetLoginUserDB();
        if (CurrentUser != null) {
            request.OnLoginSuccess(CurrentUser);
        }
    }

    /**
     * Shows the overlay popup anchored below the given view; hideMask removes it.
     */
    protected void ShowMask(View view){
        maskWindow.showAsDropDown(view);
    }
    protected void hideMask(){
        maskWindow.dismiss();
    }

    /**
     * The current location city is stored as a single row under the fixed id LocationCity.
     */
    public locationCity GetLocationCity() {
        return db.queryById("LocationCity", locationCity.class);
    }

    /**
     * The login id kept in preferences is the primary key of the user row, so changing it, as
     * RefreshDbUser does, changes who counts as logged in.
     */
    private sso_user GetLoginUserDB() {
        String userId = mSpUtil.getLoginId();
        return db.queryById(userId, sso_user.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the login request code is handled here; every other code goes straight to the
        // superclass.
        switch (requestCode) {
            case LOGIN_RESULT:
                // The user is re-read from the database instead of judged by resultCode, so
                // leaving the login screen counts as failure only when no row exists.
                CurrentUser = GetLoginUserDB();
                if (request != null) {
                    if (CurrentUser != null) {

                        request.OnLoginSuccess(CurrentUser);
                        // After a successful login, an empty real name, ID number, company name or
                        // trade brings up a prompt whose OK button opens ImprovePersonalActivity;
                        // cancel just closes it.
                        if (RegexUtils.checkIsEmpty(CurrentUser.real_name) ||
                                RegexUtils.checkIsEmpty(CurrentUser.user_id_no) ||
                                RegexUtils.checkIsEmpty(CurrentUser.user_company_name) ||
                                RegexUtils.checkIsEmpty(CurrentUser.user_trade)) {
                            new TipDialog(this, new TipDialog.ConfirmCallBack() {
                                @Override
                                public void OnDismiss(boolean IsOk) {
                                    if (IsOk) {
                                        startActivity(new Intent(BaseActivity.this, ImprovePersonalActivity.class));
                                    }
                                }
                            }).SetOkText("完善信息").SetCancelText("下次再说").show();

                        }

                    } else {
                        request.OnLoginFail();
                    }
                }

                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    // Treats a JSON null value ("null" / "NULL") as an empty string
    private String JsonStr(JSONObject jsonObject, String key) {
        // optString gives an empty string for a missing key, so missing keys and JSON nulls both
        // end up empty.
        String str = jsonObject.optString(key);
        if (str == null || "null".equals(str) || "null".toUpperCase().equals(str))
            str = "";
        return str;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Starts page timing under the activity's class name in MiStatInterface and notifies
        // MobclickAgent; onPause ends both, so the two must stay paired.
        MiStatInterface.recordPageStart(this, this.getClass().getName());

        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MiStatInterface.recordPageEnd();

        MobclickAgent.onPause(this);

    }


    /**
     * Saves a server user JSON as the local user row and makes it the logged-in user. The login id
     * is set from XdyGuid first, so the lookup below finds an existing row to update, or else a
     * new row is saved. Text fields pass through JsonStr, numeric fields become 0 when missing,
     * and the plain password argument is stored DES-encrypted.
     */
    protected sso_user RefreshDbUser(JSONObject jsonValue, String password) {
        mSpUtil.setLoginId(JsonStr(jsonValue, "XdyGuid"));

        sso_user user = db.queryById(mSpUtil.getLoginId(), sso_user.class);
        boolean is_add = false;
        if (user == null) {
            user = new sso_user();
            is_add = true;
        }
        user.xdy_uuid = (JsonStr(jsonValue, "XdyGuid"));
        user.user_head = (JsonStr(jsonValue, "HeadPortrait"));
        user.user_head_big = (JsonStr(jsonValue, "MaxHeadPortrait"));
        user.city_code = (JsonStr(jsonValue, "cityCode"));
        user.real_name = (JsonStr(jsonValue, "Name"));
        user.sex = (JsonStr(jsonValue, "Sex"));
        user.user_id_no = (JsonStr(jsonValue, "IdNumber"));
        user.user_phone = (JsonStr(jsonValue, "Phone"));
        user.user_email = (JsonStr(jsonValue, "Email"));
        user.user_email_verify = (jsonValue.optInt("Emailverification"));
        user.user_qq = (JsonStr(jsonValue, "QQ"));
        user.user_wechat_no = (JsonStr(jsonValue, "Wechat"));
        user.user_nick_name = (JsonStr(jsonValue, "NickName"));
        user.user_tag = (JsonStr(jsonValue, "Tag"));
        user.user_sign = (JsonStr(jsonValue, "PersonalitySignature"));
        user.user_credit_value = (jsonValue.optInt("CreditValue"));
        user.user_setting_mes_reminder = (jsonValue.optInt("MessageReminder"));
        user.user_alipay = (JsonStr(jsonValue, "Alipay"));
        user.user_point = (jsonValue.optInt("Integral"));
        user.user_company_name = (JsonStr(jsonValue, "CompanyName"));
        user.user_company_addr = (JsonStr(jsonValue, "CompanyAddress"));
        user.user_trade = (JsonStr(jsonValue, "Trade"));
        user.user_trade_desc = (JsonStr(jsonValue, "TradeDescribe"));
        user.user_post = (JsonStr(jsonValue, "Post"));

        user.user_password = (DESCoder.GetInstant().encrypt(password));

        // The phone number doubles as the remembered user name in preferences.
        mSpUtil.setUserName(user.user_phone);
        if (is_add) {
            db.save(user);
        } else {
            db.update(user);
        }
        return user;
    }


    /**
     * Touches each chat SDK SQL manager through getInstance, then writes the logged-in user as a
     * contact whose id is xdy_uuid, whose nickname is the user's nickname and whose remark carries
     * the head-image value.
     */
    protected void initChatDB(sso_user loginUser) {

        //加载云通讯的数据库
        ConversationSqlManager.getInstance();
        GroupNoticeSqlManager.getInstance();
        GroupSqlManager.getInstance();

        ECContacts ecContacts = new ECContacts();
        ecContacts.setContactid(loginUser.xdy_uuid);
        ecContacts.setNickname(loginUser.user_nick_name);
        ecContacts.setRemark(loginUser.user_head);

        ContactSqlManager.updateContact(ecContacts);


    }

    /**
     * Fades the view in over 500 ms; fillAfter keeps it at full opacity when the animation ends.
     */
    protected void setShowAnimation(View view) {
        mShowAnimation = new AlphaAnimation(0f, 1f);
        mShowAnimation.setDuration(500);
        mShowAnimation.setFillAfter(true);
        view.startAnimation(mShowAnimation);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Fades the view out over 500 ms and marks it GONE straight after starting the fade.
     */
    protected void setHideAnimation(View view) {
        mShowAnimation = new AlphaAnimation(1f, 0f);
        mShowAnimation.setDuration(500);
        mShowAnimation.setFillAfter(true);
        view.startAnimation(mShowAnimation);
        view.setVisibility(View.GONE);

    }

    /**
     * Keeps the latest toast so DismissMessage can cancel it; earlier toasts are no longer
     * referenced.
     */
    protected void ShowMessage(String message) {
        toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Does nothing before the first ShowMessage call.
     */
    protected void DismissMessage() {
        if (toast != null) {
            toast.cancel();
        }
    }

    protected void LinkUrl(String url) {
        Intent intent = new Intent(BaseActivity.this, BroswerActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }
    /**
     * Same as LinkUrl(url), but adds a title extra when one is given; a null title leaves the
     * extra absent.
     */
    protected void LinkUrl(String url,String title) {
        Intent intent = new Intent(BaseActivity.this, BroswerActivity.class);
        intent.putExtra("url", url);
        if(title!=null) {
            intent.putExtra("title", title);
        }
        startActivity(intent);
    }

    /**
     * Both shorter overloads pass through ShowDialog(title, msg), which puts only msg into the
     * shared LoadDialog; the default text is 加载中...
     */
    protected void ShowDialog() {
        ShowDialog("加载", "加载中...");
    }

    protected void ShowDialog(String msg) {
        ShowDialog("加载", msg);
    }

    protected void ShowDialog(String title, String msg) {
       loadDialog.SetConfirmText(msg).show();
    }

    /**
     * Dismisses only a visible dialog and prints any exception instead of throwing, so it can be
     * called whether or not ShowDialog ran.
     */
    protected void DismissDialog() {
        try {
           if(loadDialog.isShowing())
           loadDialog.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Uses hide rather than dismiss so both dialogs stay reusable; onDestroy dismisses them for
     * good.
     */
    protected void hideErrorDialog(){
        if(errorDialog.isShowing()){
            errorDialog.hide();
        }
        if(emptyDialog.isShowing()){
            emptyDialog.hide();
        }
    }



    @Override
    protected void onDestroy() {
        // Dismisses both state dialogs so their windows do not outlive the activity.
        super.onDestroy();
        errorDialog.dismiss();
        emptyDialog.dismiss();
    }

    /**
     * Rebinds the error dialog on each call: reload hides it and reruns loadData, while the back
     * button or the back key finishes the activity. A null message falls back to a network-failure
     * text. The key listener returns false, so the back key is not consumed, and exceptions while
     * showing are swallowed.
     */
    protected void ShowError(String error) {
        try {
            errorDialog.setReloadClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    errorDialog.hide();
                    loadData();
                }
            });
            errorDialog.setBackClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            errorDialog.setText(error == null ? "加载失败，请检查网络设置~" : error);
            errorDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                   if(keyCode==KeyEvent.KEYCODE_BACK){
                       finish();
                   }
                    return false;
                }
            });
            errorDialog.show();
        } catch (Exception ex) {

        }
    }
    /**
     * Mirrors ShowError for the empty state; its null fallback text replaces the one set in
     * onCreate.
     */
    protected void ShowEmpty(String empty) {
        try {
            emptyDialog.setReloadClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    emptyDialog.hide();
                    loadData();

                }
            });
            emptyDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if(keyCode==KeyEvent.KEYCODE_BACK){
                        finish();
                    }
                    return false;
                }
            });
            emptyDialog.setBackClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            emptyDialog.setText(empty == null ? "没有数据哦~" : empty);

            emptyDialog.show();
        } catch (Exception ex) {

        }




    }

    /**
     * Requires a stored login user, since its id and saved password are read before the request.
     * It posts XdyGuid to User/GetUserInfo; on success the response value rewrites the local row
     * through RefreshDbUser with the same password, then the stored callback fires. Error, cancel
     * and plain-string results leave the callback uncalled.
     */
    protected void RefreshUserFromNet(OnLoadUserInfoSuccess onLoadUserInfoSuccess) {
        this.onLoadUserInfoSuccess=onLoadUserInfoSuccess;
        final DecodeParams params = new DecodeParams("User/GetUserInfo");

        CurrentUser = GetLoginUserDB();
        // Decrypted here because RefreshDbUser expects the plain password and encrypts it again.
        final String password = DESCoder.GetInstant().decrypt(CurrentUser.user_password);
        params.addPostParams("XdyGuid", CurrentUser.xdy_uuid);

        HttpPost.SendDecodeRequest(params, new xRequestCallBack() {
            @Override
            public void onSuccess(Response result) {
                RefreshDbUser(result.getValue(), password);
                BaseActivity.this.onLoadUserInfoSuccess.onSuccess();
            }

            @Override
            public void onSuccess(String result) {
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
