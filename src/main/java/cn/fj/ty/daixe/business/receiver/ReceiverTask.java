package cn.fj.ty.daixe.business.receiver;

/**
 * A pushed message queued for HomeActivity (see PushConstant.StartExecuteMessage).
 */
public class ReceiverTask {
    public String Category;
    public String Value;
    public String Title;
    public String Content;
}
