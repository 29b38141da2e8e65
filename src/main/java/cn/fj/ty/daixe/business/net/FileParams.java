/*
 * Builds a multipart request on Url.ApiUrl plus a relative path, for uploads that carry files.
 */
package cn.fj.ty.daixe.business.net;

import org.xutils.http.RequestParams;

/**
 * 封装RequestParams 用于带文件上传
 */
public class FileParams extends RequestParams {
    public FileParams(String url) {
        super(Url.ApiUrl + url);
        setMultipart(true);
    }
}
