/*
 * Shows a cancellable dialog, two-thirds of the screen wide, with the given user's avatar,
 * nickname and a 400-pixel QR code. The code encodes Url.DownUrl followed by a data query
 * parameter holding a JSON object with type user and the user's xdy_uuid.
 */
package cn.fj.ty.daixe.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.business.model.sso_user;
import cn.fj.ty.daixe.business.net.Url;

import com.google.zxing.WriterException;
import com.zxing.encoding.EncodingHandler;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class QRCodeDialog extends Dialog {
    private Context context = null;
    private ImageView image_avatar,image_qrcode;
    private TextView text_nick_name;
    private sso_user loginUser;

    public QRCodeDialog(Context context,sso_user loginUser) {
        super(context, R.style.CustomProgressDialog);
        this.context = context;
        setContentView(R.layout.qrcode_dialog);
        this.getWindow().getAttributes().gravity = Gravity.CENTER;
        setCancelable(true); //设置是否可以取消
        setCanceledOnTouchOutside(true); //设置是否可以点其他取消
        this.loginUser = loginUser;
        //设置dialog的宽度
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
        lp.width = d.getWidth() / 3 * 2; // 宽度为屏幕的2/3
        dialogWindow.setAttributes(lp);

        image_avatar = (ImageView) findViewById(R.id.image_avatar);
        image_qrcode = (ImageView) findViewById(R.id.image_qrcode);

        text_nick_name = (TextView) findViewById(R.id.text_nick_name);

        // xUtils loads the avatar asynchronously from user_head into image_avatar, so the dialog
        // can appear before the image does.
        x.image().bind(image_avatar,loginUser.user_head);

        text_nick_name.setText(loginUser.user_nick_name);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type","user");
            jsonObject.put("content",loginUser.xdy_uuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON text is appended as it stands, with no URL encoding. If put threw, the object
        // is only partly filled but is still encoded.
        String url = Url.DownUrl + "?data=" + jsonObject.toString();
        Bitmap qrcodeBitmap = null;
        try {
            // The second argument is the side length of the square bitmap in pixels; on a
            // WriterException the QR image view is left empty.
            qrcodeBitmap = EncodingHandler.createQRCode(url, 400);
            image_qrcode.setImageBitmap(qrcodeBitmap);

        } catch (WriterException e) {
            e.printStackTrace();
        }

    }
}
