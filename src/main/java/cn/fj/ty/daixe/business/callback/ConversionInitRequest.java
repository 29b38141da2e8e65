/*
 * Callback contract through which the chat connection state and its error reach a caller.
 */
package cn.fj.ty.daixe.business.callback;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;

public interface ConversionInitRequest {

    /**
     * 初始化回调
     * @param connectState
     * @param error
     */
    void ConnectionState(ECDevice.ECConnectState connectState, ECError error);
}
