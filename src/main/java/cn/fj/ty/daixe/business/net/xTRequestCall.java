/*
 * Typed result callback that HttpPost calls; OnFinished follows success or error.
 */
package cn.fj.ty.daixe.business.net;

/**
 * 封装对象接口
 */
public interface xTRequestCall<T> {
   void OnSuccess(T obj);

    void OnError(Throwable ex, boolean isOnCallback);

    void OnFinished();

}
