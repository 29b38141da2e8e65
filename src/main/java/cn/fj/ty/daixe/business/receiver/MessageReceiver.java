/*
 * Receives push messages whose content is JSON. Both callbacks record a verification result first,
 * then dispatch the JSON; the notification path checks category UCENTER_AUTH and the pass-through
 * path checks MES_UCENTER_AUTH.
 */
package cn.fj.ty.daixe.business.receiver;

import android.content.Context;

import cn.fj.ty.daixe.business.constants.PushConstant;
import cn.fj.ty.daixe.utils.SharePreferenceUtil;

import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.json.JSONObject;

/**
 * 推送消息接收：通知点击交给 PushConstant.ExecuteNotify，透传消息交给 PushConstant.StartExecuteMessage。
 */
public class MessageReceiver extends PushMessageReceiver {

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        // Malformed JSON or any failure inside PushConstant is only printed, and the message is
        // then dropped.
        try {
            JSONObject json = new JSONObject(message.getContent());
            SaveVerify(context, json, PushConstant.UCENTER_AUTH);
            PushConstant.ExecuteNotify(json, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        try {
            JSONObject json = new JSONObject(message.getContent());
            SaveVerify(context, json, PushConstant.MES_UCENTER_AUTH);
            PushConstant.StartExecuteMessage(context, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 认证消息的 value 为审核结果：TRUE 通过(2)，FALSE 未通过(3)
     */
    private void SaveVerify(Context context, JSONObject json, String category) {
        // The category must match exactly but the value is matched case-insensitively, so "true"
        // also stores 2; any other or missing value leaves the stored status unchanged.
        if (category.equals(json.optString("category"))) {
            String value = json.optString("value");
            if ("TRUE".equalsIgnoreCase(value)) {
                SharePreferenceUtil.getInstant(context).setVerify(2);
            } else if ("FALSE".equalsIgnoreCase(value)) {
                SharePreferenceUtil.getInstant(context).setVerify(3);
            }
        }
    }
}
