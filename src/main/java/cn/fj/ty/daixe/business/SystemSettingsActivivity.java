/*
 * Settings screen whose layout and click handlers are bound through xUtils annotations, offering
 * password change, logout and app exit. A confirmed logout writes "-1" as the login id and sets
 * the "IS_FIRST_V1" key, which stops the splash screen's ClearCache from wiping preferences on the
 * next start. It also clears the application's current user, flags the home screen for rebuild and
 * a login operation, returns RESULT_OK to the caller, logs out of the messaging SDK, and finishes.
 */
package cn.fj.ty.daixe.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.ActivityManager;
import cn.fj.ty.daixe.base.BaseActivity;
import cn.fj.ty.daixe.base.LoanApplication;
import cn.fj.ty.daixe.base.UpdateTrigger;
import cn.fj.ty.daixe.business.core.SDKCoreHelper;
import cn.fj.ty.daixe.widget.ConfirmDialog;

import com.yuntongxun.kitsdk.ECDeviceKit;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * 系统设置界面
 */
@ContentView(R.layout.activity_system_settings)
public class SystemSettingsActivivity extends BaseActivity {

    /**
     * 初始化界面
     *
     * @param savedInstanceState 保存的状态
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView is called explicitly here, since nothing else shown calls it.
        initView();
    }

    @Override
    public void loadData() {

    }

    /**
     * 初始化绑定值
     */
    @Override
    public void initView() {
        // Sets the header title and the back action.
        header.initTitle("系统设置").initTitleBack();
    }

    /**
     * 修改密码操作
     *
     * @param view 视图
     */
    @Event(R.id.ModifyPwd)
    private void OnModifyPwd(View view) {
        // Opens the password change screen without waiting for a result.
        startActivity(new Intent(this, ModifyPwdActivity.class));
    }

    /**
     * 注销操作
     *
     * @param view 视图
     */
    @Event(R.id.Logout)
    private void OnLogOff(View view) {
        new ConfirmDialog(this, new ConfirmDialog.ConfirmCallBack() {
            @Override
            public void OnDismiss(boolean IsOk) {
                if (IsOk) {
                    // "-1" is the logged-out value that the splash screen's ClearCache refuses to
                    // restore.
                    mSpUtil.setLoginId("-1");
                    // A non-empty marker makes the splash screen skip its preference wipe.
                    mSpUtil.addKey("IS_FIRST_V1", "0");
                    LoanApplication.getInstance().CurrentUser = null;
                    UpdateTrigger.getInstant().isRebuildHome = true;
                    UpdateTrigger.getInstant().isLoginOperation = true;
                    // RESULT_OK tells the calling screen that a logout happened.
                    setResult(RESULT_OK);
                    ECDeviceKit.logout(SDKCoreHelper.getInstance());
                    finish();
                }
            }
        }).SetConfirmTitle("提示").SetConfirmText("是否要注销登录？").SetOkText("登出账户").show();
    }

    /**
     * 退出应用事件
     *
     * @param view 视图
     */
    @Event(R.id.Beforehand)
    private void Exit(View view) {


        new ConfirmDialog(this, new ConfirmDialog.ConfirmCallBack() {
            @Override
            public void OnDismiss(boolean IsOk) {
                if (IsOk) {
                    // Finishes the managed activities and then terminates the process.
                    ActivityManager.getInstance().exit();
                    System.exit(0);
                }
            }
        }).SetConfirmTitle("提示").SetConfirmText("是否要退出应用？").SetOkText("确定").show();


    }
}
