/*
 * Shared handler for the chat kit's lifecycle events. After SDK initialization it logs in with the
 * kit's current user id, then records each connection state and forwards it to the
 * ConversionInitRequest last passed to getInstance. On logout it resets the state and broadcasts
 * ACTION_LOGOUT through the application context, and on an initialization error it uninitializes
 * the SDK.
 */
package cn.fj.ty.daixe.business.core;

import android.content.Context;
import android.content.Intent;

import cn.fj.ty.daixe.base.LoanApplication;
import cn.fj.ty.daixe.business.callback.ConversionInitRequest;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.kitsdk.ECDeviceKit;
import com.yuntongxun.kitsdk.beans.ECAuthParameters;
import com.yuntongxun.kitsdk.listener.OnConnectSDKListener;
import com.yuntongxun.kitsdk.listener.OnInitSDKListener;
import com.yuntongxun.kitsdk.listener.OnLogoutSDKListener;
import com.yuntongxun.kitsdk.utils.LogUtil;

/**
 * 云通讯sdk管理类
 */
public class SDKCoreHelper implements OnInitSDKListener,
        OnConnectSDKListener, OnLogoutSDKListener {
    private static final String TAG = "SDKCoreHelper";
    public static final String ACTION_LOGOUT = "com.yuntongxun.ECDemo_logout";
    private ECInitParams mInitParams;
    private static SDKCoreHelper sInstance;
    /**
     * Starts as CONNECT_FAILED and returns to it on logout, so getConnectState reports failure
     * until a connect state arrives.
     */
    private ECDevice.ECConnectState mConnect = ECDevice.ECConnectState.CONNECT_FAILED;
    private boolean mKickOff = false;
    private Context mContext;
    private ConversionInitRequest initRequest;

    private SDKCoreHelper() {

    }

    /**
     * 获取即时通讯Helper
     *
     * @param request 连接状态回调
     * @return
     */
    public static SDKCoreHelper getInstance(ConversionInitRequest request) {
        if (sInstance == null) {
            sInstance = new SDKCoreHelper();
        }
        // Each call with a request replaces the stored callback, so only the latest caller hears
        // state changes; passing null stops forwarding.
        sInstance.initRequest = request;
        return sInstance;
    }


    /**
     * Keeps whatever callback is already stored.
     */
    public static SDKCoreHelper getInstance() {
        if (sInstance == null) {
            sInstance = new SDKCoreHelper();
        }

        return sInstance;
    }

    public boolean isKickOff() {
        return mKickOff;
    }

    @Override
    public void onInitialized() {
        LogUtil.d(TAG, "ECSDK is ready");
        ECAuthParameters authParameters = new ECAuthParameters();
        authParameters.setUserId(ECDeviceKit.getInstance().getUserId());
        authParameters.setAppKey("YOUR_APP_KEY");
        authParameters.setAppToken("YOUR_APP_TOKEN");
        // This uses AUTO login mode, unlike the FORCE_LOGIN used by ImSdkHelper.Login.
        authParameters.setLoginMode(ECInitParams.LoginMode.AUTO);
        authParameters.setLoginType(ECInitParams.LoginAuthType.NORMAL_AUTH);
        /**登录到云通讯服务器*/
        ECDeviceKit.login(authParameters, this);
    }



    public ECDevice.ECConnectState getConnectState() {
        return mConnect;
    }

    @Override
    public void onConnect() {

    }

    @Override
    public void onDisconnect(ECError error) {
    }


    @Override
    public void onLogout() {
        mConnect = ECDevice.ECConnectState.CONNECT_FAILED;
        if(mInitParams != null && mInitParams.getInitParams() != null)
        {
            mInitParams.getInitParams().clear();
        }
        mInitParams = null;
        // The application instance is used as the context, so the broadcast does not depend on any
        // activity.
        mContext = LoanApplication.getInstance();
        mContext.sendBroadcast(new Intent(SDKCoreHelper.ACTION_LOGOUT));
    }

    @Override
    public void onError(Exception exception) {
        LogUtil.e(TAG, "ECSDK couldn't start: " + exception.getLocalizedMessage());
        ECDevice.unInitial();
    }

    @Override
    public void onConnectState(ECDevice.ECConnectState state, ECError error) {
        if (state == ECDevice.ECConnectState.CONNECT_FAILED) {
            // On CONNECT_FAILED, error must be non-null, since its errorMsg is read.
            LogUtil.e(TAG, error.errorMsg);
        }

        // The callback sees the new state before mConnect is updated, so getConnectState called
        // inside it still returns the previous state.
        if(initRequest!=null){
            initRequest.ConnectionState(state,error);
        }
        mConnect = state;
    }


    public static boolean isUIShowing() {
        return ECDevice.isInitialized();
    }


}
