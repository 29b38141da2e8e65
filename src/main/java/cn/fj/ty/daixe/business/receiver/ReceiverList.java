package cn.fj.ty.daixe.business.receiver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tasks queued by the push receiver; HomeActivity removes each one while iterating, so the list
 * must allow that.
 */
public class ReceiverList {
    public static final List<ReceiverTask> TaskList = new CopyOnWriteArrayList<ReceiverTask>();
}
