/*
 * Adds failure delivery to UnifiedRequest: onFail posts a message with what -1 and the exception
 * text to the same handler, which NetHandler shows as a toast.
 */
package cn.fj.ty.daixe.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.fj.ty.daixe.exception.RequestException;

import org.json.JSONObject;

/**
 * 统一网络请求，失败时 arg1 为 RequestException 的错误码（16 无网络，17 服务器返回失败）
 */
public class NetRequest extends UnifiedRequest {
    private Handler handler;

    public NetRequest(final Handler handler, final String method, final JSONObject param, final Context context) {
        super(handler, method, param, context);
        this.handler = handler;
    }

    public NetRequest(final Handler handler, final String method, final String strParams, final Context context) {
        super(handler, method, strParams, context);
        this.handler = handler;
    }

    @Override
    public void onFail(final Exception exception) {
        Message message = handler.obtainMessage();
        message.what = -1;
        message.obj = exception.getMessage();
        if (exception instanceof RequestException)
            message.arg1 = ((RequestException) exception).getCode();
        handler.sendMessage(message);
    }
}
