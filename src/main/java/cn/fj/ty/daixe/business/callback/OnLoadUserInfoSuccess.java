/*
 * Callback pair signalling whether loading user information succeeded or failed.
 */
package cn.fj.ty.daixe.business.callback;

public interface OnLoadUserInfoSuccess {
    void onSuccess();
    void onFail(String msg);
}
