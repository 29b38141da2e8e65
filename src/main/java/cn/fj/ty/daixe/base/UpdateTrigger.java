/*
 * Process-wide singleton holding public flags and version numbers that screens set and read to
 * decide whether their data must be refreshed. getInstant creates the single instance lazily under
 * the class lock; the fields themselves are plain public fields with no synchronization.
 */
package cn.fj.ty.daixe.base;

/**
 * 刷新触发器
 */

public class UpdateTrigger {

    private static UpdateTrigger instant;

    public static synchronized UpdateTrigger getInstant() {
        if (instant == null)
            instant = new UpdateTrigger();
        return instant;
    }

    public int lastCityVersion;
    public int lastProductVersion;
    public int lastCodeVersion;

    public boolean isUpdateArea = false;
    /**
     * Product refresh is the only flag that starts true, so the first consumer that checks it
     * reloads products.
     */
    public boolean isUpdateProduct = true;
    public boolean isUpdateCode = false;

    public boolean isUpdateUser = false;
    public boolean isUpdateUserServer = false;//用户服务产品需要刷新
    public boolean isUpdatePersonal = false;//个人信息是否需要刷新
    public boolean isUpdateMyPeerCircle = false;//我的同行圈
    public boolean isUpdateEmail = false;
    public boolean isUpdateInfomationMaintenance = false;

    public boolean isUpdateFriendFragment = false;

    public boolean isUpdateNotify = false;//消息中心
    public boolean isUpdateSeekCustomer = false;//寻找客户
    public boolean isUpdateNotifyAll = false;//所有消息
    public boolean isUpdateNotifyPerson = false;//个人消息
    public boolean isUpdateNotifySystem = false;//系统消息
    public boolean isUpdateIntention = false;

    public boolean isRebuildHome = false;//是否需要重建首页

    public boolean isLoginOperation = false;//是否登录操作

    public boolean isUpdateMine = false;//我的

    public boolean isLocation = false;//定位

    public boolean isFinishBindEmailActivity = false;


}
