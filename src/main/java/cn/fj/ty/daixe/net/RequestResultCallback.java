package cn.fj.ty.daixe.net;

/**
 * 请求结果回调接口
 */
public interface RequestResultCallback {
    /**
     * 开始请求回调事件
     */
    void onStart();

    /**
     * 请求成功回调事件
     * 
     * @param response
     *            返回信息
     */
    void onSuccess(String response);

    /**
     * 请求成功回调事件
     *
     * @param response
     *            返回信息
     */
    void onSuccess(Response response);
    /**
     * 请求失败回调事件
     * 
     * @param exception
     *            异常信息
     */
    void onFail(Exception exception);

    void onProcess(int Percent) ;

    void onUploadProcess(int Percent) ;
}
