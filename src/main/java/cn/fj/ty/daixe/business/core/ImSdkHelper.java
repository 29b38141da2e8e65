/*
 * Wraps the chat SDK's ECDevice. getInstance lazily creates one shared helper, and initIMSdk
 * initializes the SDK once. Login builds credentials and connects, while LogOut disconnects with
 * this helper as the logout listener.
 */
package cn.fj.ty.daixe.business.core;

import android.content.Context;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.kitsdk.ui.chatting.model.IMChattingHelper;

/**
 * 即时通讯SDK
 */
public class ImSdkHelper implements ECDevice.OnLogoutListener {

    private static ImSdkHelper sInstance;
    private final static String sdkAppKey = "YOUR_APP_KEY";
    private final static String sdkAppToken = "YOUR_APP_TOKEN";

    public static ImSdkHelper getInstance() {
        if (sInstance == null) {
            sInstance = new ImSdkHelper();
        }
        return sInstance;
    }

    public ImSdkHelper initIMSdk(Context ctx, ECDevice.InitListener sdkListener) {
        // Skipping initial when the SDK is already initialized makes repeated calls do nothing
        // except return this, which allows chaining into Login.
        if (!ECDevice.isInitialized()) {
            ECDevice.initial(ctx, sdkListener);
        }
        return this;
    }


    /**
     * 连接登录
     * @param LoginUser  登录用户
     * @param connectListener  连接回调
     */
    public  void Login(final String LoginUser, ECDevice.OnECDeviceConnectListener connectListener){
        ECInitParams params = ECInitParams.createParams();
        params.setUserid(LoginUser);
        params.setAppKey(sdkAppKey);
        params.setToken(sdkAppToken);
        //验证方式
        params.setAuthType(ECInitParams.LoginAuthType.NORMAL_AUTH);
        //登录模式
        params.setMode(ECInitParams.LoginMode.FORCE_LOGIN);
        // If validation fails, no listener is registered and no login is attempted, so
        // connectListener is never called.
        if (params.validate()) {
            ECDevice.setOnDeviceConnectListener(connectListener);
            // Incoming chat messages are routed to IMChattingHelper's shared instance.
            ECDevice.setOnChatReceiveListener(IMChattingHelper.getInstance());
            ECDevice.login(params);
        }
    }


    /**
     * 退出登录
     */
    public  void LogOut(){
        ECDevice.logout(this);
    }
    /**
     * Logout completion is received here but does nothing.
     */
    @Override
    public void onLogout() {

    }
}
