/*
 * Runs a stepped identity-verification screen, with step indicators, an image area and a button
 * that advances the step. onCreate builds the views, records the platform API level and loads the
 * logged-in user's Authentication record. openFile lets the user take a photo with the camera or
 * pick one from the gallery. Both routes come back through onActivityResult, which turns the
 * chosen picture into a file path and decodes it into a Bitmap. NextStep advances CurrentStep and,
 * on reaching step 2, swaps the ID-card content for the business-card prompt.
 */
package cn.fj.ty.daixe.business;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.BaseActivity;
import cn.fj.ty.daixe.business.model.Authentication;
import cn.fj.ty.daixe.utils.DecodeNewBitmap;
import cn.fj.ty.daixe.utils.UriUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AuthenticationActivity extends BaseActivity {

    /**
     * Set from SDK_INT in onCreate; openFile compares it with KITKAT to choose which gallery
     * intent to launch.
     */
    int CurrentApiVersion;
    /**
     * Request codes sent with startActivityForResult; onActivityResult switches on them to decide
     * whether to read tempFile (camera) or the Uri returned in the result Intent (gallery).
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    /**
     * Starts at 1; NextStep increments before testing, so the first tap of the next button moves
     * to step 2.
     */
    private int CurrentStep = 1;
    /**
     * onActivityResult routes a decoded bitmap by this view's id, and only when this field is
     * non-null.
     */
    private ImageView currentImageView;
    /**
     * Where the camera was told to write its photo; onActivityResult reads it back for
     * PHOTO_REQUEST_TAKEPHOTO. It is null when getOutFile could not provide a file.
     */
    Uri tempFile;
    private Authentication authentication;


    private TextView icon_step1,icon_step2,icon_step3,auth_step_name,auth_remark;
    private ImageView auth_front,auth_back,auth_business_card,auth_step_icon;
    private LinearLayout layout_main;
    private Button btn_auth_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);
        initView();
        CurrentApiVersion = android.os.Build.VERSION.SDK_INT;
        // Runs after initView, keyed by the login id kept in mSpUtil.
        authentication = db.queryById(mSpUtil.getLoginId(),Authentication.class);
    }

    @Override
    public void loadData() {

    }

    //上传图片
    private void openFile() {
        // The positive button starts the camera and the negative button opens the gallery; each
        // dismisses the dialog before launching.
        new AlertDialog.Builder(this).setTitle("上传图片")
                .setPositiveButton("拍照", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        // Must be assigned before launching, because the result arrives later and
                        // this field is the only record of where the photo was written.
                        tempFile = getOutFileUri();
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, tempFile);
                        startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);

                    }
                })
                .setNegativeButton("相册", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Below KITKAT, ACTION_PICK on the MediaStore external images collection
                        // is used; from KITKAT on, ACTION_OPEN_DOCUMENT is used instead. Both
                        // return under PHOTO_REQUEST_GALLERY.
                        if (CurrentApiVersion < Build.VERSION_CODES.KITKAT) {
                            Intent intent = new Intent(
                                    Intent.ACTION_PICK, null);
                            intent.setDataAndType(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    "image/*");
                            startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                        } else {
                            startPickPhotoActivity();
                        }
                    }
                }).show();
    }

    /**
     * ACTION_OPEN_DOCUMENT needs API 19; the only shown caller reaches this when CurrentApiVersion
     * is at least KITKAT.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void startPickPhotoActivity() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    /**
     * Yields a file: Uri for the camera output, or null when getOutFile returns null.
     */
    private Uri getOutFileUri() {
        File file = getOutFile();
        return file == null ? null : Uri.fromFile(getOutFile());
    }

    /**
     * When external storage reports MEDIA_REMOVED, shows a toast and returns null. Otherwise it
     * makes sure Pictures/MyPictures exists and returns a File naming a new image. The file itself
     * is not created here; the camera app writes it.
     */
    private File getOutFile() {
        File file = null;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_REMOVED.equals(state)) {
            Toast.makeText(getApplicationContext(),
                    "SD卡不存在", Toast.LENGTH_SHORT).show();
        } else {
            File dir = new File(
                    Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    "MyPictures");

            // exists() is checked first so an existing folder is used as is; if mkdirs fails, file
            // stays null.
            if (dir.exists() || dir.mkdirs()) {
                file = new File(getFilePath(dir));
            }
        }
        return file;
    }

    /**
     * The name is IMG_, then an eight-digit date, an underscore, a six-digit time and .jpg. The
     * resolution is one second, so two calls within the same second give the same path.
     */
    private String getFilePath(File dir) {
        String format = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());
        return dir.getPath() + File.separator + "IMG_" + format + ".jpg";
    }

    @Override
    public void initView() {
        header.initTitleBack().initTitle("身份认证");
        auth_step_icon = (ImageView)findViewById(R.id.auth_step_icon);
        layout_main = (LinearLayout)findViewById(R.id.layout_main);
        icon_step1 = (TextView)findViewById(R.id.icon_step1);
        icon_step2 = (TextView)findViewById(R.id.icon_step2);
        icon_step3 = (TextView)findViewById(R.id.icon_step3);
        auth_front = (ImageView)findViewById(R.id.auth_front);
        auth_back = (ImageView)findViewById(R.id.auth_back);
        auth_business_card = (ImageView)findViewById(R.id.auth_business_card);
        auth_step_name = (TextView)findViewById(R.id.auth_step_name);
        auth_remark = (TextView)findViewById(R.id.auth_remark);
        btn_auth_next = (Button)findViewById(R.id.btn_auth_next);
        // The next button only advances the step; no image check happens here.
        btn_auth_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               NextStep();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Stays null when decoding throws or the result carries no image, which skips the routing
        // below.
        Bitmap bitmap = null;
        switch (requestCode) {
            case PHOTO_REQUEST_TAKEPHOTO://这里的requestCode是我自己设置的，就是确定返回到那个Activity的标志
                try {
                    // The result Intent is not read here because EXTRA_OUTPUT told the camera
                    // where to write. Any exception while decoding is caught and its message
                    // shown.
                    bitmap = DecodeNewBitmap.DecodeFile(tempFile.getPath());
                } catch (Exception e) {
                    ShowMessage(e.getMessage());
                }
                break;
            case PHOTO_REQUEST_GALLERY:
                // A missing Intent or a missing data Uri, as when the picker is cancelled, leaves
                // bitmap null.
                if (data != null) {
                    if(data.getData()==null){
                        break;
                    }
                    String[] proj = {MediaStore.Images.Media.DATA};
                    String img_path = "";
                    // From KITKAT on, UriUtil.getPath resolves the document Uri to a file path.
                    // Before that, the MediaStore DATA column is queried, and if no cursor comes
                    // back the Uri's own path part is used.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        img_path = UriUtil.getPath(this, data.getData());
                    } else {
                        Cursor actualimagecursor = managedQuery(data.getData(),proj,null,null,null);
                        if (actualimagecursor == null)
                        {
                            img_path = data.getData().getPath();
                        } else {
                            int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            // Only the first row is read; a single picked image yields one row.
                            actualimagecursor.moveToFirst();
                            img_path = actualimagecursor.getString(actual_image_column_index);
                        }
                    }
                    try {
                        bitmap = DecodeNewBitmap.DecodeFile(img_path);

                    } catch (Exception e) {
                        ShowMessage(e.getMessage());
                    }
                }

                break;
            default:
                break;
        }
        // The target view's id decides which image slot the bitmap belongs to.
        if (bitmap != null && currentImageView != null) {

            int command_id = currentImageView.getId();
            switch (command_id) {
                case R.id.auth_front:

                    break;
                case R.id.auth_back:

                    break;
                default:break;
            }

        }
        // The superclass is called after the local handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each step enables only its own indicator, so the enabled state marks the current step.
     */
    private void NextStep(){
        CurrentStep++;
        if(CurrentStep==2){
            icon_step1.setEnabled(false);
            icon_step2.setEnabled(true);
            icon_step3.setEnabled(false);
            setHideAnimation(layout_main);

            // The Handler is created on the UI thread, so the content swap also runs there, 500 ms
            // after the hide animation starts. It hides the front and back ID images, switches the
            // icon and texts to the business card, and shows that image.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setShowAnimation(layout_main);
                    auth_front.setVisibility(View.GONE);
                    auth_back.setVisibility(View.GONE);
                    auth_step_icon.setImageResource(R.drawable.icon_business_card);
                    auth_step_name.setText("请上传名片");
                    auth_remark.setText("注：请上传个人名片");
                    setShowAnimation(auth_business_card);
                }
            },500);

        }
        if(CurrentStep==3){

        }

    }
}
