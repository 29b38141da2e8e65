/*
 * Turns push payloads, JSON objects with a "category" and a "value", into app actions.
 * ExecuteNotify picks a target screen by category and starts it at once. StartExecuteMessage
 * starts nothing; it raises flags on the UpdateTrigger instance and queues ReceiverTask entries on
 * the shared ReceiverList.TaskList for later handling. Both ignore unknown categories.
 */
package cn.fj.ty.daixe.business.constants;

import android.content.Context;
import android.content.Intent;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.UpdateTrigger;
import cn.fj.ty.daixe.business.BroswerActivity;
import cn.fj.ty.daixe.business.FinanceFlowActivity;
import cn.fj.ty.daixe.business.HomeActivity;
import cn.fj.ty.daixe.business.NotifyActivity;
import cn.fj.ty.daixe.business.receiver.ReceiverList;
import cn.fj.ty.daixe.business.receiver.ReceiverTask;

import org.json.JSONObject;

/**
 * * NOTIFY_INFO    /系统消息-内容信息值，此时Value=消息ID
 * * NOTIFY_LIST    /系统消息列表
 * * CUS_UN_AUDIT   /客户-未审核（未认证）
 * * CUS_UN_PASS    /客户-审核未通过
 * * CUS_PASSED     /客户-审核已通过/客户签约成功
 * * UCENTER_AUTH   /个人资料--认证消息
 * * UCENTER_EARNINGS/个人资料--收益消息
 * * UCENTER_WITH_DRAWALS/个人资料--提现 消息
 */
public class PushConstant {


    public static final String NOTIFY_INFO = "NOTIFY_INFO";
    public static final String NOTIFY_LIST = "NOTIFY_LIST";
    public static final String CUS_UN_AUDIT = "CUS_UN_AUDIT";
    public static final String CUS_UN_PASS = "CUS_UN_PASS";
    public static final String CUS_PASSED = "CUS_PASSED";
    public static final String UCENTER_AUTH = "UCENTER_AUTH";

    public static final String INTENTION = "INTENTION";
    public static final String UCENTER_EARNINGS = "UCENTER_EARNINGS";
    public static final String UCENTER_WITH_DRAWALS = "UCENTER_WITH_DRAWALS";



    public static final String MES_UCENTER_AUTH = "MES_UCENTER_AUTH";

    public static final String MES_CUSTOMER_LOAN = "MES_CUSTOMER_LOAN";

    /**
     * 执行通知
     *
     * @param json
     */
    public static void ExecuteNotify(JSONObject json, Context context) {

        Intent _Intent = null;
        try {
            // optString yields an empty string when a key is absent, so a payload without a
            // category matches no branch and nothing is started.
            String _sCategory = json.optString("category");
            String _sValue = json.optString("value");//Json对应参数，具体状态参数 比如（消息ID，url，是否有认证TRUE/FALSE）

            if (NOTIFY_INFO.equals(_sCategory)) {
                _Intent = new Intent(context, BroswerActivity.class);
                // A value of 17 opens the browser on the NOTIFY_LINK string followed by "?id=17".
                _Intent.putExtra("url", context.getString(R.string.NOTIFY_LINK) + "?id=" + _sValue);
            }
            if (NOTIFY_LIST.equals(_sCategory)) {
                UpdateTrigger.getInstant().isUpdateNotify=true;
                _Intent = new Intent(context, NotifyActivity.class);
            }
            // These five categories all open HomeActivity, which is passed the category as an
            // extra.
            if (CUS_UN_AUDIT.equals(_sCategory)|CUS_UN_PASS.equals(_sCategory)|CUS_PASSED.equals(_sCategory)|INTENTION.equals(_sCategory)|(UCENTER_AUTH.equals(_sCategory))) {
                _Intent = new Intent(context, HomeActivity.class);
                _Intent.putExtra("category",_sCategory);
            }
            if (UCENTER_EARNINGS.equals(_sCategory)|UCENTER_WITH_DRAWALS.equals(_sCategory)) {
                _Intent = new Intent(context, FinanceFlowActivity.class);
                _Intent.putExtra("category",_sCategory);
                // setFlags replaces any earlier flags, and NEW_TASK is added again below;
                // CLEAR_TOP applies only to the finance screen.
                _Intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // 未知分类时没有可打开的页面
        if (_Intent != null) {
            // NEW_TASK lets startActivity work when context is not an Activity, such as a receiver
            // or the application context.
            _Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(_Intent);
        }
    }


    /**
     * 执行消息
     *
     * @param context
     * @param json
     */
    public static void StartExecuteMessage(Context context, JSONObject json) {

        // There is no try block here, so a null json throws to the caller instead of being
        // swallowed.
        String _sCategory = json.optString("category");
        String _sValue = json.optString("value");

        if (MES_UCENTER_AUTH.equals(_sCategory)) {
            UpdateTrigger.getInstant().isUpdateUserServer=true;

            ReceiverTask task=new ReceiverTask();
            task.Category=_sCategory;
            task.Value=_sValue;
            ReceiverList.TaskList.add(task);
        }

        if (MES_CUSTOMER_LOAN.equals(_sCategory)) {
            UpdateTrigger.getInstant().isUpdateUserServer=true;
            UpdateTrigger.getInstant().isUpdateNotify=true;
            ReceiverTask task=new ReceiverTask();
            task.Category=_sCategory;
            // The loan task carries only its category; no value is stored.
            ReceiverList.TaskList.add(task);
        }
        if("MES_URL_LINK".equals(_sCategory)){

           ReceiverTask task=new ReceiverTask();
            // 值格式：链接,标题,内容
            String []str=_sValue.split(",");
            if(str.length>=3){
                task.Category=_sCategory;
                task.Value=str[0];
                task.Title=str[1];
                task.Content=str[2];
                ReceiverList.TaskList.add(task);
            }
        }
    }
}
