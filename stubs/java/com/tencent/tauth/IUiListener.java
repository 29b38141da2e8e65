package com.tencent.tauth;

/**
 * Stand-in for the QQ share SDK (a share service, not rebuilt): the outcome of a share.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
