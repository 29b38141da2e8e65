/*
 * Background thread that URL-encodes the name/value pairs, POSTs them to Url.ApiUrl plus the
 * method, and reads the whole response as UTF-8. The callback receives onStart, then
 * onUploadProcess for each new whole percent sent, then onFail or onSuccess, all on this thread,
 * so any UI work inside them has to be posted to the main thread.
 */
package cn.fj.ty.daixe.net;

import cn.fj.ty.daixe.business.net.Url;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 网络请求线程：以表单方式提交参数到 Url.ApiUrl + method
 */
public class NetTaskThread extends Thread {
    private List<NameValuePair> params;
    private String method;
    private RequestResultCallback callback;

    public NetTaskThread(List<NameValuePair> params, String method, RequestResultCallback callback) {
        this.params = params;
        this.method = method;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onStart();
        String body;
        HttpURLConnection conn = null;
        try {
            // Encoded up front because fixed-length streaming needs the exact byte count before
            // anything is written.
            byte[] form = formText().getBytes("UTF-8");
            conn = (HttpURLConnection) new URL(Url.ApiUrl + method).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setFixedLengthStreamingMode(form.length);
            OutputStream out = conn.getOutputStream();
            int sent = 0;
            int percent = -1;
            // For example, a 10000-byte form goes out in chunks of 4096 bytes and reports 40, 81
            // and 100, while an empty form sends nothing and reports no progress. The long
            // arithmetic keeps sent * 100 from overflowing an int on forms over about 21 MB.
            while (sent < form.length) {
                int len = Math.min(4096, form.length - sent);
                out.write(form, sent, len);
                sent += len;
                if (sent * 100L / form.length != percent) {
                    percent = (int) (sent * 100L / form.length);
                    callback.onUploadProcess(percent);
                }
            }
            out.close();
            // A status of 400 or above makes getInputStream throw, which ends in onFail.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1)
                data.write(buffer, 0, n);
            in.close();
            body = data.toString("UTF-8");
        } catch (Exception e) {
            callback.onFail(e);
            return;
        } finally {
            // Runs on success and on failure alike, before either callback is invoked.
            if (conn != null)
                conn.disconnect();
        }
        // Called after the connection is closed and outside the try, so an exception thrown by
        // onSuccess does not turn into onFail.
        callback.onSuccess(body);
    }

    private String formText() throws Exception {
        StringBuilder sb = new StringBuilder();
        for (NameValuePair pair : params) {
            if (sb.length() > 0)
                sb.append('&');
            // A null value is sent as an empty string, and URLEncoder turns spaces into "+", so
            // the name "a b" with a null value becomes "a+b=".
            sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
        }
        return sb.toString();
    }
}
