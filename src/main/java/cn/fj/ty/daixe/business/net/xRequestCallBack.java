package cn.fj.ty.daixe.business.net;

import org.xutils.common.Callback;

public interface xRequestCallBack extends Callback {
    void onSuccess(Response obj);

    void onSuccess(String obj);

    void onError(Throwable ex, boolean arg1);

    void onCancelled(CancelledException arg0);

    void onFinished();

}
