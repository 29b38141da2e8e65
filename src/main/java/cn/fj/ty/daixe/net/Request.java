/*
 * Base for requests: sendRequest checks connectivity, then starts a NetTaskThread with the
 * subclass's paramStr() list, a method name and itself as the RequestResultCallback; with no
 * network it calls onFail directly on the calling thread instead.
 */
package cn.fj.ty.daixe.net;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.LoanApplication;
import cn.fj.ty.daixe.exception.RequestException;
import cn.fj.ty.daixe.utils.CommonUtil;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 
 * 请求类
 */
public abstract class Request implements RequestResultCallback {
	/**
	 * 调用方法
	 */
	protected String method;

	/**
	 * 构造请求
	 * 
	 * @param method
	 *            方法
	 */
	public Request(final String method) {
        super();
		this.method = method;
	}

	/**
	 * 发送请求
	 */
	public void sendRequest(String method) {
        if(CommonUtil.isNetworkAvailable(LoanApplication.getInstance())) {
            // paramStr() runs here on the caller's thread before the new thread starts, and this
            // overload uses its argument rather than the method field.
            NetTaskThread task = new NetTaskThread(paramStr(), method, this);
            task.start();
        } else
        {
            onFail(new RequestException(16, LoanApplication.getInstance().getString(R.string.netLinkErrorText)));
        }
	}

    public void sendRequest() {
        if(CommonUtil.isNetworkAvailable(LoanApplication.getInstance())) {
            NetTaskThread task = new NetTaskThread(paramStr(), method, this);
            task.start();
        } else
        {
            onFail(new RequestException(16, LoanApplication.getInstance().getString(R.string.netLinkErrorText)));
        }
    }

	protected abstract List<NameValuePair> paramStr();
	
}
