/*
 * Shared base for TabActivity screens. onCreate hides the title, then wires up the header, the
 * application-wide database, paging defaults, dialogs, a mask popup and a spinning animation, and
 * registers with ActivityManager before running xUtils view injection. Login checks look up the
 * current user in the database by the id stored in SharePreferenceUtil. When no user is found,
 * CheckUserLogin opens LoginActivity under LOGIN_RESULT, and onActivityResult re-reads the
 * database to tell the saved LoginRequest whether login succeeded or failed. Helpers for toasts,
 * browser links and the loading dialog round it out.
 */
package cn.fj.ty.daixe.base;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Toast;

import cn.fj.ty.daixe.business.BroswerActivity;
import cn.fj.ty.daixe.business.LoginActivity;
import cn.fj.ty.daixe.business.callback.LoginRequest;
import cn.fj.ty.daixe.business.callback.OnLoadUserInfoSuccess;
import cn.fj.ty.daixe.business.model.locationCity;
import cn.fj.ty.daixe.business.model.sso_user;
import cn.fj.ty.daixe.utils.SharePreferenceUtil;
import cn.fj.ty.daixe.widget.NotifyDialog;
import cn.fj.ty.daixe.widget.dialog.LoadDialog;
import cn.fj.ty.daixe.widget.dialog.PopupOlay;

import com.litesuits.orm.db.DataBase;

import org.json.JSONObject;
import org.xutils.x;

public abstract class TabBaseActivity extends TabActivity implements BaseInterface {

    /**
     * Request code that ties the LoginActivity launch to its branch in onActivityResult.
     */
    protected static final int LOGIN_RESULT = 1001;

    protected Header header;
    protected AlphaAnimation mShowAnimation = null;
    protected DataBase db;
    protected int PageIndex;
    protected int PageSize;
    /**
     * Read once in onCreate. A subclass that should not be tracked must set it to false before the
     * framework calls onCreate.
     */
    protected boolean isAddActivityManager = true;
    protected NotifyDialog notifyDialog;
    protected LoadDialog loadDialog;
    protected PopupOlay maskWindow;
    RotateAnimation rotateAnimation = null;
    private sso_user CurrentUser;
    protected SharePreferenceUtil mSpUtil;
    LoginRequest request;
    OnLoadUserInfoSuccess onLoadUserInfoSuccess;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content view is set, so it comes before
        // x.view().inject, which applies the @ContentView layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
        mSpUtil=SharePreferenceUtil.getInstant(this);
        header = new Header(this);
        // Assumes the Application object is LoanApplication; all screens share its db.
        db = ((LoanApplication) getApplicationContext()).db;
        PageIndex = 1;
        PageSize = 10;
        notifyDialog = new NotifyDialog(this);
        loadDialog = new LoadDialog(this);
        maskWindow=new PopupOlay(this);

        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);//设置动画持续时间
        rotateAnimation.setRepeatCount(30);//设置重复次数 30 * 1000 = 30秒

        //添加ActivityManager管理该对象
        if (isAddActivityManager) {
            ActivityManager.getInstance().addActivity(this);
        }

        // Sets the layout and binds @ViewInject/@Event members, so subclasses can use those fields
        // only after super.onCreate returns.
        x.view().inject(this);
    }

    /**
     * Keeps request so onActivityResult can answer it after the login screen returns. If a user is
     * already stored, the callback runs synchronously before this method returns.
     */
    public void CheckUserLogin(LoginRequest request) {
        this.request=request;
        CurrentUser = GetLoginUserDB();
        if (CurrentUser == null) {
            startActivityForResult(new Intent(this, LoginActivity.class), LOGIN_RESULT);
        }
        else {
            this.request.OnLoginSuccess(CurrentUser);
        }
    }

    /**
     * Same lookup, but it never opens the login screen. With no stored user, neither callback is
     * called.
     */
    protected void CheckUserLoginOrNot(LoginRequest request) {
        this.request = request;
        CurrentUser = GetLoginUserDB();
        if (CurrentUser != null) {
            this.request.OnLoginSuccess(CurrentUser);
        }
    }

    protected void ShowMask(View targetView){
         maskWindow.showAsDropDown(targetView);
    }

    protected void hideMask(){
        maskWindow.dismiss();
    }


    public locationCity GetLocationCity() {
        return db.queryById("LocationCity", locationCity.class);
    }

    /**
     * Returns null when no row matches the saved login id.
     */
    private sso_user GetLoginUserDB() {
        final String userId = mSpUtil.getLoginId();
        return db.queryById(userId, sso_user.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case LOGIN_RESULT:
                // Success is decided by whether a user row now exists for the saved id, regardless
                // of resultCode. The request can be null if no check was started on this instance.
                CurrentUser = GetLoginUserDB();
                if (request != null) {
                    if (CurrentUser != null) {
                        request.OnLoginSuccess(CurrentUser);
                    }
                    else {
                        request.OnLoginFail();
                    }
                }

                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private String JsonStr(JSONObject jsonObject, String key) {
        String value = jsonObject.optString(key);
        if (value == null || value == "null" || value == "null".toUpperCase())
            value = "";
        return value;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private Toast toast = null;//提示信息框

    /**
     * Each call replaces the field, so DismissMessage cancels only the most recent toast.
     */
    protected void ShowMessage(String msg) {
        toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
        toast.show();
    }

    protected void DismissMessage() {
        if (toast != null) {
            toast.cancel();
        }
    }

    protected void LinkUrl(String url) {
        Intent newIntent = new Intent(this, BroswerActivity.class);
        newIntent.putExtra("url", url);
        startActivity(newIntent);
    }

    protected void LinkUrl(String url, String title) {
        Intent intent = new Intent(this, BroswerActivity.class);
        intent.putExtra("url", url);
        if (title != null)
            intent.putExtra("title", title);
        startActivity(intent);
    }

    protected void ShowDialog() {
        ShowDialog("加载", "加载中...");
    }

    protected void ShowDialog(String msg) {
        ShowDialog("加载", msg);
    }

    protected void ShowDialog(String title, String msg) {
        loadDialog.SetConfirmText(msg).show();
    }
    protected void DismissDialog() {
        // Exceptions from checking or dismissing the dialog are printed and swallowed.
        try {
            if (loadDialog.isShowing())
                loadDialog.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
