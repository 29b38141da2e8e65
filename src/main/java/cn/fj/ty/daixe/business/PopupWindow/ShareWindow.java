/*
 * Shows a bottom sheet whose grid offers four share targets: QQ friend, QQ space, WeChat friend
 * and WeChat moments. Each target shares the title, content and url given to the constructor. The
 * constructor builds the grid rows in setData, creates the Tencent and WeChat API objects, and
 * registers itself as the grid's click listener. onItemClick reads the clicked row's uuid and
 * calls the matching share method. The QQ methods need the context to be an Activity.
 */
package cn.fj.ty.daixe.business.PopupWindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.adapter.GirdViewAdapter;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    private View convertView;

    /**
     * Rows of the grid, in the order set by setData; each row maps "uuid" to an int 0-3, "image"
     * to a drawable id and "text" to a label.
     */
    private List<Map<String, Object>> listData;

    private GridView grid_share_view;

    //腾讯分享
    private static final String APP_ID = "YOUR_QQ_APP_ID";

    Tencent mTencent;

    private final static String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    //微信分享
    private IWXAPI wxApi;

    private Context context;

    private String title;

    private String url;

    private String content;

    public ShareWindow(Context context, String title, String url,String content) {

        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        convertView = inflater.inflate(R.layout.share_window, null);

        setContentView(convertView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        this.title = title;

        this.url = url;

        this.content = content;

        setFocusable(true);
        setOutsideTouchable(true);
        update();

        // Alpha 0 makes the background fully transparent. A background drawable is still set so
        // the window has one while focusable and outside-touchable.
        ColorDrawable dw = new ColorDrawable(Color.argb(0, 255, 255, 255));
        setBackgroundDrawable(dw);

        setAnimationStyle(R.style.AnimationDown);

        grid_share_view = (GridView) convertView.findViewById(R.id.grid_share_view);

        // The data must be built before the adapter below is created, because the adapter receives
        // listData.
        setData();

        mTencent = Tencent.createInstance(APP_ID,context);

        wxApi = WXAPIFactory.createWXAPI(context, WX_APP_ID,true);

        // Registration with the app id comes before any sendReq from wechatShare.
        wxApi.registerApp(WX_APP_ID);

        // Each row binds its "image" value to share_image and its "text" value to share_text.
        GirdViewAdapter adapter = new GirdViewAdapter(context,
                listData,
                R.layout.share_item,
                new String[] { "image", "text" },
                new int[] {R.id.share_image,R.id.share_text});

        grid_share_view.setAdapter(adapter);

        grid_share_view.setOnItemClickListener(this);
        this.context = context ;

    }


    /**
     * flag 0 sends to a single chat (WXSceneSession); any other value posts to the timeline
     * (WXSceneTimeline). The thumbnail is decoded from the bundled share_image drawable each time.
     */
    private void wechatShare(int flag) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = this.url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = this.title;
        msg.description = content;

        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_image);
        msg.setThumbImage(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction id, so requests
        // sent at different moments differ.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            // Anchors the window at the bottom centre of parent's window with no offset; a second
            // call while it is showing dismisses it.
            this.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            this.dismiss();
        }
    }

    private void setData() {

        // A new list is built on each call, and a new map is created for each row, so no two rows
        // share a map.
        listData =  new ArrayList<Map<String, Object>>();

        Map<String, Object> map = new HashMap<String, Object>();

        map.put("uuid", 0);

        map.put("image", R.drawable.logo_qq);

        map.put("text", "QQ好友");

        listData.add(map);

        map = new HashMap<String, Object>();

        map.put("uuid", 1);

        map.put("image", R.drawable.logo_qzone);

        map.put("text", "QQ空间");

        listData.add(map);

        map = new HashMap<String, Object>();

        map.put("uuid", 2);

        map.put("image", R.drawable.logo_wechat);

        map.put("text", "微信好友");

        listData.add(map);

        map = new HashMap<String, Object>();

        map.put("uuid", 3);

        // Both WeChat rows use the same icon; only the uuid and the label tell them apart.
        map.put("image", R.drawable.logo_wechat);

        map.put("text", "微信朋友圈");

        listData.add(map);

    }

    private void shareToQQ() {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", this.content);
        params.putString("targetUrl", this.url);
        // Unlike the QQ space call, the image here is a single URL string and not a list.
        params.putString("imageUrl", context.getString(R.string.share_Image));
        params.putString("appName", context.getString(R.string.app_name));
        mTencent.shareToQQ((Activity)context, params, new BaseUiListener());
    }

    private void shareToQzone() {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        ArrayList<String> list = new ArrayList<String>();
        list.add(context.getString(R.string.share_Image));
        params.putString("title", title);
        params.putString("summary", this.content);
        params.putString("targetUrl", this.url);
        // QQ space takes the image as a list of URLs, here holding one entry.
        params.putStringArrayList("imageUrl", list);
        params.putString("appName", context.getString(R.string.app_name));
        mTencent.shareToQzone((Activity) context, params, new BaseUiListener());
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // i is the clicked position and indexes listData directly. The uuid goes through toString
        // and parseInt because it is stored as an Object.
        int uuid = Integer.parseInt(listData.get(i).get("uuid").toString());

        // 0 and 1 use the Tencent API, 2 and 3 send through WeChat with scene flag 0 or 1. Any
        // other uuid does nothing.
        switch (uuid) {
            case 0:
                shareToQQ();
                break;
            case 1:
                shareToQzone();
                break;
            case 2:
                wechatShare(0);
                break;
            case 3:
                wechatShare(1);
                break;
        }

    }

    /**
     * Passed to both QQ share calls. Its callbacks are empty, so completion, error and cancel all
     * have no effect.
     */
    private class BaseUiListener implements IUiListener {
        public void onComplete(Object response) {
        }
        public void onError(UiError uiError) {
        }
        public void onCancel() {

        }
    }

}
