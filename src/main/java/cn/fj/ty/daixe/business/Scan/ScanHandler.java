/*
 * Receives a scanned code as msg.obj and decides what to open. Text with no host is shown as-is in
 * a NotifyDialog. A link whose host contains Url.ScanHost is checked for a JSON "data" query
 * value. In that JSON, type "user" with a non-empty content opens SalesmanActivity with the
 * content as "Guid". Every other link goes to Link, which opens BroswerActivity only for http or
 * https schemes.
 */
package cn.fj.ty.daixe.business.Scan;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import cn.fj.ty.daixe.business.BroswerActivity;
import cn.fj.ty.daixe.business.SalesmanActivity;
import cn.fj.ty.daixe.business.net.Url;
import cn.fj.ty.daixe.widget.NotifyDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles scanned QR code results: opens a salesman page, a browser, or shows the raw text.
 */
public class ScanHandler extends Handler {
    private Context ctx;

    public ScanHandler(Context c) {
        ctx = c;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // String.valueOf turns a null obj into the text "null".
        String message = String.valueOf(msg.obj);

        Uri url =GetUri(message);

        // Plain text such as "hello" parses to a Uri with no host, so it takes the dialog branch.
        if (url.getHost() != null) {

            if (url.getHost().contains(Url.ScanHost)) {

                // The query string is split by hand. Only the text between the first and second
                // "?" is read, values are not URL-decoded, and the last "data" key with a value wins.
                String[] datas = message.split("\\?");

                String data ="";

                if (datas.length > 1){

                    String[] queryArray =datas[1].split("&");

                    for (int i =0; i < queryArray.length ; i++) {

                        String[] keyValue = queryArray[i].split("=");

                        if (keyValue[0].equals("data") && keyValue.length > 1)
                        {
                            data=keyValue[1];
                        }

                    }

                    if (data != null && !data.equals("")){

                        try {
                            // For example, data={"type":"user","content":"abc"} yields type "user"
                            // and content "abc", so SalesmanActivity opens with Guid "abc". Any
                            // "=" inside the JSON is lost, because the pair was split on "=" and
                            // only the second piece was kept.
                            JSONObject jsonObject = new JSONObject(data);

                            String type = jsonObject.optString("type");

                            String  content = jsonObject.optString("content");

                            if (type !=null && !type.equals("")) {

                                if (type.equals("user")) {

                                    if (content ==null || content.equals("")) {

                                        Link(url);

                                    } else {

                                        Intent intent = new Intent(ctx, SalesmanActivity.class);
                                        intent.putExtra("Guid", content);
                                        ctx.startActivity(intent);
                                    }
                                } else {

                                    Link(url);

                                }
                            } else {

                                Link(url);

                            }
                        } catch (JSONException e) {
                            // Unparseable JSON falls back to opening the link itself.
                            e.printStackTrace();
                            Link(url);
                        }

                    } else {

                        Link(url);

                    }

                } else {

                    Link(url);

                }

            } else {

                Link(url);

            }

        } else {

            new NotifyDialog(ctx)
                    .SetConfirmTitle("二维码扫描结果")
                    .SetConfirmText(message)
                    .show();

        }
    }

    private void Link(Uri url){

        // Any scheme containing "http" also matches "https". Other schemes, such as ftp, do
        // nothing.
        if (url.getScheme().contains("http") ||url.getScheme().contains("https")) {

            Intent intent = new Intent(ctx, BroswerActivity.class);
            intent.putExtra("url", url.toString());
            ctx.startActivity(intent);

        }
    }

    /**
     * Returns null when Uri.parse throws.
     */
    private Uri GetUri(String msg)
    {
        Uri url = null;

        try {
            url = Uri.parse(msg);
        } catch (Exception ex) {

        }

        return  url;
    }
}
