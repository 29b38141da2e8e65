/*
 * Composes a post with text and up to three gallery photos and sends it to
 * PeerCircle/AddPeerCircle. Each picked image comes back through onActivityResult and is shrunk to
 * at most 300 pixels on its longer side. It is then appended to photos as Base64 and shown as a
 * thumbnail. The header's 发布 button calls loadData, which requires text or a photo and posts both
 * behind a progress dialog. On success it raises the peer-circle update flag and finishes.
 */
package cn.fj.ty.daixe.business;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.BaseActivity;
import cn.fj.ty.daixe.base.UpdateTrigger;
import cn.fj.ty.daixe.business.net.DecodeParams;
import cn.fj.ty.daixe.business.net.HttpPost;
import cn.fj.ty.daixe.business.net.Response;
import cn.fj.ty.daixe.business.net.xRequestCallBack;
import cn.fj.ty.daixe.utils.DecodeNewBitmap;
import cn.fj.ty.daixe.utils.ImageUtil;
import cn.fj.ty.daixe.utils.UriUtil;

import org.json.JSONArray;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 发布同行圈：文字和最多三张图片
 */
@ContentView(R.layout.activity_publish)
public class PublishActivity extends BaseActivity {
    private static final int PHOTO_REQUEST_GALLERY = 2;
    private static final int MAX_PHOTOS = 3;
    // 图片边长上限，图片随 filter 一起发送，须保持很小
    private static final int PHOTO_SIZE = 300;

    @ViewInject(R.id.publish_content)
    private EditText publish_content;
    @ViewInject(R.id.publish_photos)
    private LinearLayout publish_photos;
    /**
     * Holds one Base64 string per added photo, in the order picked, sent as-is in
     * PeerCircleImgList. Nothing here removes entries.
     */
    private JSONArray photos = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void initView() {
        header.initTitle("发布动态").initTitleBack().initRightButton("发布", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    @Override
    public void loadData() {
        String content = publish_content.getText().toString().trim();
        // The text is trimmed first, so whitespace-only text counts as empty. Either some text or
        // one photo is enough to post.
        if (content.equals("") && photos.length() == 0) {
            ShowMessage("说点什么吧...");
            return;
        }
        DecodeParams params = DecodeParams.Builder("PeerCircle/AddPeerCircle")
                .addPostParams("XdyGuid", mSpUtil.getLoginId())
                .addPostParams("Category", 2)
                .addPostParams("Content", content)
                .addPostParams("PeerCircleImgList", photos);
        ShowDialog("发布中...");
        HttpPost.SendDecodeRequest(params, new xRequestCallBack() {
            @Override
            public void onSuccess(Response result) {
                ShowMessage("发布成功");
                // Raises the shared isUpdateMyPeerCircle flag before the screen finishes.
                UpdateTrigger.getInstant().isUpdateMyPeerCircle = true;
                finish();
            }

            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ShowMessage(ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Runs after both success and error, so the dialog opened above is closed either
                // way.
                DismissDialog();
            }
        });
    }

    @Event(R.id.publish_add_photo)
    private void OnAddPhotoClick(View view) {
        // The limit counts photos already encoded into the array, so the check holds however many
        // times the button is pressed.
        if (photos.length() >= MAX_PHOTOS) {
            ShowMessage("最多只能添加" + MAX_PHOTOS + "张图片");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled pick, and a result that carries no image Uri.
        if (requestCode != PHOTO_REQUEST_GALLERY || resultCode != RESULT_OK || data == null || data.getData() == null)
            return;
        Bitmap bitmap = null;
        // Any failure while reading, decoding or scaling ends in the same 图片读取失败 message. This
        // includes a null decode result, which throws at getWidth.
        try {
            bitmap = DecodeNewBitmap.DecodePeerCircleFile(UriUtil.getPath(this, data.getData()), PHOTO_SIZE);
            // The scale is capped at 1, so small images are never enlarged. A 600x400 image gives
            // 300/600 = 0.5 and becomes 300x200, while a 200x100 image keeps scale 1.
            float scale = Math.min(1f, (float) PHOTO_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            // Math.max keeps each side at least 1 pixel. A very thin image such as 1000x2 scales
            // by 0.3, and its height of 0.6 would otherwise truncate to 0, which
            // createScaledBitmap rejects.
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        } catch (Exception ex) {
            bitmap = null;
        }
        if (bitmap == null) {
            ShowMessage("图片读取失败");
            return;
        }
        photos.put(ImageUtil.bitmapToBase64(bitmap));
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(bitmap);
        // Thumbnails are 72 dp square: at density 2.0 that is 144 px, with a 12 px right margin
        // from size / 12.
        int size = (int) (72 * getResources().getDisplayMetrics().density);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.rightMargin = size / 12;
        // Inserts before the current last child, so whatever view sits last in publish_photos
        // stays after the thumbnails.
        publish_photos.addView(imageView, publish_photos.getChildCount() - 1, lp);
    }
}
