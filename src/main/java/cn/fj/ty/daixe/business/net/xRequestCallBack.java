/*
 * Callback for HttpPost: onSuccess(Response) receives parsed replies, and onSuccess(String)
 * receives the decrypted text from SendDecodePost.
 */
package cn.fj.ty.daixe.business.net;

import org.xutils.common.Callback;

public interface xRequestCallBack extends Callback {
    void onSuccess(Response obj);

    void onSuccess(String obj);

    void onError(Throwable ex, boolean isOnCallback);

    void onCancelled(CancelledException cex);

    void onFinished();

}
