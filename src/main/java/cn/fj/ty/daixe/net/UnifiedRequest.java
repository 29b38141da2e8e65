/*
 * Sends a request whose parameters are encrypted into a single "filter" pair and turns the
 * callbacks into Handler messages, with what 1 carrying a success payload and what -1 the failure
 * text. By default a reply is decrypted with DESCoder and parsed as a Response, whose result flag
 * picks success or failure; NoDecode turns this off so the raw string is posted. Optional progress
 * handlers receive the percent as the message what.
 */
package cn.fj.ty.daixe.net;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.fj.ty.daixe.exception.RequestException;
import cn.fj.ty.daixe.utils.DESCoder;
import cn.fj.ty.daixe.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 统一网络请求
 */
public class UnifiedRequest extends Request {
	private Handler handler;
	/**
	 * Both constructors set this true and only NoDecode clears it, so NoDecode has to be called
	 * before the reply arrives.
	 */
	private boolean NeedDecode;

	private Context context;
	private Handler processHandler;
	private Handler uploadProcessHandler;
	/**
	 * When strParams is non-null, paramStr encrypts it and ignores param.
	 */
	JSONObject param=null;
	String strParams=null;

	public UnifiedRequest(final Handler handler, final String method,
			final JSONObject param, final Context context) {
		super(method);
		this.handler = handler;
		this.method = method;
		this.param = param;
		this.context = context;
		NeedDecode = true;
	}
	public UnifiedRequest(final Handler handler, final String method,
						  final String strParams, final Context context) {
		super(method);
		this.handler = handler;
		this.method = method;
		this.strParams = strParams;
		this.context = context;
		NeedDecode = true;
	}

	public void NoDecode() {
		NeedDecode = false;
	}
	public void SetProcessHandler(Handler ph){
		this.processHandler = ph;
	}
	public void SetUploadProcessHandler(Handler uph){
		this.uploadProcessHandler = uph;
	}
	public void onProcess(int Percent) {
		if (processHandler!=null) {
			// The percent becomes the message what, so the receiving handler reads it from
			// msg.what.
			processHandler.sendEmptyMessage(Percent);
		}
	}
	public void onUploadProcess(int Percent) {
		if (uploadProcessHandler!=null) {
			try {
				// Pauses the calling thread for 5 ms before each upload report.
				Thread.sleep(5);
			} catch (Exception e) {
			}
			uploadProcessHandler.sendEmptyMessage(Percent);
		}
	}
	public void onStart() {
	}

	public void onSuccess(final Response okResponse) {
		Message message = handler.obtainMessage();
		message.what = 1;
		Bundle data = new Bundle();
		data.putSerializable("Response", okResponse);
		message.setData(data);

		// obj holds the JSON object value if present, else the array, else the whole Response; the
		// Response is also in the Bundle under "Response".
		if (okResponse.getValue() != null) {
			message.obj = okResponse.getValue();
        } else if (okResponse.getArrayValue() != null)
        {
            message.obj = okResponse.getArrayValue();
        } else {
			message.obj = okResponse;
		}
		handler.sendMessage(message);
	}

	public void onSuccess(final String response) {
		if (NeedDecode) {
			try {
				String decodeStr = DESCoder.GetInstant().decrypt(response);
				Response okResponse = new Response(decodeStr);
				LogUtil.i("返回数据", "返回状态：" + okResponse.getResult() + " 回参： "
						+ decodeStr);
				if (okResponse.getResult()) {
					if (!"null".equals(okResponse)) {
						onSuccess(okResponse);
					}
				} else {
					// A parsed reply with result false becomes a RequestException carrying the
					// server's msg, so the handler receives it as what -1.
					RequestException ex = new RequestException(17,
							okResponse.getMsg());
					onFail(ex);
                    LogUtil.e("onFail: " + okResponse.getMsg());
				}
			} catch (Exception e) {
				// Decryption and JSON parsing errors arrive here and also reach the handler as
				// failures.
				onFail(e);
            }
		} else {
			Message message = handler.obtainMessage();
			message.what = 1;
            message.obj = response;
			handler.sendMessage(message);
		}
	}

	public void onFail(final Exception exception) {
		Message message = handler.obtainMessage();
		message.what = -1;
		message.obj = exception.getMessage();
		handler.sendMessage(message);

	}

	protected List<NameValuePair> paramStr() {
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		if(strParams!=null) {
			String d = DESCoder.GetInstant().encrypt(strParams);
			paramList.add(new BasicNameValuePair("filter", d));
			LogUtil.i(d);
		}else {
			String d = DESCoder.GetInstant().encrypt(param.toString());
			paramList.add(new BasicNameValuePair("filter", d));
			LogUtil.i(d);
		}

		return paramList;
	}

}
