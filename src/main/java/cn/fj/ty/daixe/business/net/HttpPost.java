/*
 * Sends DecodeParams requests through xUtils, decrypts replies with DESCoder and turns them into
 * callbacks. SendDecodeRequest is the core path: it posts, decrypts, parses a Response and routes
 * by its result flag, while the typed variants wrap it and map the value with Gson into one object
 * or a list. SendDecodePost skips parsing and returns the decrypted text, and
 * SendDecodeCacheRequest issues a cached GET and parses only when the request finishes.
 */
package cn.fj.ty.daixe.business.net;

import cn.fj.ty.daixe.utils.DESCoder;
import cn.fj.ty.daixe.utils.LogUtil;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.xutils.common.Callback;
import org.xutils.x;

/**
 * 封装交易请求
 */
public class HttpPost {

    /**
     * 接口通讯
     *
     * @param params
     * @param callBack
     */
    public static Callback.Cancelable SendDecodeRequest(DecodeParams params, xRequestCallBack callBack) {
        // Encrypts the collected fields into the filter parameter before posting, so fields added
        // after this call are not sent.
        params.Inject();
        return x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The whole reply is encrypted; a decrypt or JSON failure throws into the
                    // catch below and becomes the generic network error.
                    String d = DESCoder.GetInstant().decrypt(result);
                    // Every occurrence of the text null, even inside string values, becomes '-'
                    // before parsing, so a JSON null arrives as the string -.
                    d = d.replaceAll("null", "'-'");
                    Response response = new Response(d);
                    LogUtil.i("返回数据", "返回状态：" + response.getResult() + " 回参： " + d);

                    // A false result flag is a server-side refusal: its msg is passed to onError
                    // with isOnCallback set to true.
                    if (response.getResult()) {
                        if (!"null".equals(response))
                            callBack.onSuccess(response);
                    } else {
                        callBack.onError(new Throwable(response.getMsg()), true);
                        LogUtil.e("onFailure: " + response.getMsg());
                    }
                } catch (Exception e) {
                    // Any exception in the try, including one thrown by the caller's own
                    // onSuccess, is reported as this same network error.
                    callBack.onError(new Throwable("网络错误"), true);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport failures such as timeouts arrive here with xUtils' own exception and
                // are forwarded unchanged.
                callBack.onError(ex, isOnCallback);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                callBack.onCancelled(cex);
            }

            @Override
            public void onFinished() {
                callBack.onFinished();
            }
        });
    }

    /**
     * 接口通讯 带泛型返回
     *
     * @param params
     * @param callBack
     */
    public static <T> void SendDecodeTRequest(DecodeParams params, final Class<T> _class, final xTRequestCall<T> callBack) {
        params.Inject();

        // Delegates to SendDecodeRequest, whose onSuccess fires only for a true result flag, and
        // converts the reply's value object with Gson.
        SendDecodeRequest(params, new xRequestCallBack() {

            @Override
            public void onSuccess(Response result) {
                if (result.getResult()) {
                    Gson g = new Gson();
                    // getValue is null when value is an array or absent, so this form suits object
                    // replies; list replies go through SendDecodeLTRequest.
                    T t = g.fromJson(result.getValue().toString(), _class);
                    callBack.OnSuccess(t);
                }
            }

            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callBack.OnError(ex, isOnCallback);
            }

            // xTRequestCall has no cancel method, so a cancelled request reaches the caller only
            // through OnFinished.
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                callBack.OnFinished();
            }
        });
    }

    /**
     * 接口通讯 带泛型列表返回
     *
     * @param params
     * @param callBack
     */
    public static <T> void SendDecodeLTRequest(DecodeParams params, final Class<T> _class, final xTRequestCall<List<T>> callBack) {
        params.Inject();
        SendDecodeRequest(params, new xRequestCallBack() {

            @Override
            public void onSuccess(Response result) {
                if (result.getResult()) {
                    Gson g = new Gson();

                    // Each element is read with optJSONObject, so a value holding two objects
                    // yields a list of two instances of _class.
                    JSONArray array = result.getArrayValue();
                    List<T> list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        T t = g.fromJson(array.optJSONObject(i).toString(), _class);
                        list.add(t);
                    }

                    callBack.OnSuccess(list);
                }
            }

            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callBack.OnError(ex, isOnCallback);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                callBack.OnFinished();
            }
        });
    }

    /**
     * 接口通讯 返回解密后的原始字符串
     *
     * @param params
     * @param callBack
     */
    public static void SendDecodePost(DecodeParams params, final xRequestCallBack callBack) {
        params.Inject();
        // Posts without building a Response, so the callback gets the decrypted text with no null
        // replacement and no check of the result flag.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                String d = DESCoder.GetInstant().decrypt(s);
                // Uses the String overload of onSuccess; the Response overload is not called on
                // this path.
                callBack.onSuccess(d);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callBack.onError(ex, isOnCallback);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                callBack.onCancelled(cex);
            }

            @Override
            public void onFinished() {
                callBack.onFinished();
            }
        });
    }

    /**
     * 接口通讯 带缓存的接口访问，并返回T
     *
     * @param params
     * @param callBack
     * @param _class
     * @param <T>
     */
    public static <T> void SendDecodeCacheRequest(DecodeParams params, final Class<T> _class, final xTRequestCall<T> callBack) {
        params.Inject();
        // Cached replies stay valid for 1000 * 60 ms, which is one minute.
        params.setCacheMaxAge(1000 * 60);
        x.http().get(params, new Callback.CacheCallback<String>() {
                    private String result;

                    // Stores the cached text but returns false, so the network request still runs;
                    // a success overwrites result, and after a failure the cached text is parsed
                    // in onFinished.
                    @Override
                    public boolean onCache(String result) {
                        this.result = result;
                        return false;// true: 信任缓存数据, 不在发起网络请求; false不信任缓存数据.
                    }

                    @Override
                    public void onSuccess(String result) {
                        this.result = result;
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        callBack.OnError(ex, isOnCallback);
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {
                        // A failed request with no cached reply has nothing to read; OnError has been delivered.
                        if (result == null) {
                            callBack.OnFinished();
                            return;
                        }
                        // Parsing mirrors SendDecodeRequest: decrypt, replace null text, then
                        // build a Response; a failure reports the network error and still calls
                        // OnFinished.
                        Response response = null;
                        try {
                            result = DESCoder.GetInstant().decrypt(result);
                            result = result.replaceAll("null", "'-'");
                            response = new Response(result);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            callBack.OnError(new Throwable("网络错误"), true);
                            callBack.OnFinished();
                            return;
                        }
                        LogUtil.i("返回数据", "返回状态：" + response.getResult() + " 回参： " + result);
                        if (response.getResult()) {
                            Gson g = new Gson();
                            T t = g.fromJson(response.getValue().toString(), _class);
                            callBack.OnSuccess(t);
                        } else {
                            callBack.OnError(new Throwable(response.getMsg()), true);
                            LogUtil.e("onFailure: " + response.getMsg());
                        }
                        // Each of the three exits from this method calls OnFinished exactly once.
                        callBack.OnFinished();
                    }
                }

        );
    }
}
