/*
 * Builds an unencrypted request on Url.ApiUrl plus a path; despite its name, addPostParams adds
 * query-string parameters.
 */
package cn.fj.ty.daixe.business.net;

import org.xutils.http.RequestParams;

public class xRequestParams extends RequestParams {

    public xRequestParams(String url) {
        super(Url.ApiUrl + url);
    }

    public void addPostParams(String key, String value) {
        this.addQueryStringParameter(key, value);
    }
}
