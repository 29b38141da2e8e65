/*
 * Bound to the main looper, so the toast runs on the UI thread even when a worker thread posts;
 * subclasses that override handleMessage must call super to keep it.
 */
package cn.fj.ty.daixe.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * 网络请求结果处理：失败（what 为 -1）时提示 obj 中的信息，成功由子类处理
 */
public class NetHandler extends Handler {
    private Context context;

    public NetHandler(Context context) {
        super(Looper.getMainLooper());
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == -1 && msg.obj != null)
            Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
    }
}
