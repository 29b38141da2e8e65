/*
 * Collects the user's identity-verification details, checks them and posts them as one JSON body:
 * real name, sex, ID number, Alipay account, email, company, and three photos (ID front, ID back
 * and business card). Tapping a photo slot records it in currentImageView and opens a
 * camera-or-gallery dialog. onActivityResult then decodes the image, shows it in that slot and
 * stores its Base64 text in the matching field. Submit checks the fields in a fixed order and
 * sends them through UnifiedRequest; ProcessHandler moves the progress dialog and VerifyHandler
 * ends the flow. currentImageView and tempFile survive recreation through onSaveInstanceState, so
 * a picker result arriving after a restart still reaches the right slot.
 */
package cn.fj.ty.daixe.business;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.BaseActivity;
import cn.fj.ty.daixe.business.model.DirCode;
import cn.fj.ty.daixe.net.UnifiedRequest;
import cn.fj.ty.daixe.utils.DecodeNewBitmap;
import cn.fj.ty.daixe.utils.ImageUtil;
import cn.fj.ty.daixe.utils.RegexUtils;
import cn.fj.ty.daixe.utils.UriUtil;
import cn.fj.ty.daixe.widget.DaiEditView;
import cn.fj.ty.daixe.widget.DaiSelectView;
import cn.fj.ty.daixe.widget.ProcessBarDialog;

import com.litesuits.orm.db.assit.QueryBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VerifyActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Filled from SDK_INT in onCreate; openFile uses it to choose between ACTION_PICK below KitKat
     * and the document picker from KitKat on.
     */
    int CurrentApiVersion = 0;
    private ImageView currentImageView;
    public ImageView verify_positive;
    public ImageView verify_back_side;
    public ImageView verify_business_card;
    public Button btn_verify_submit;
    private DaiEditView verify_real_name;
    private DaiSelectView verify_sex;
    private DaiEditView verify_cerify_code;
    private DaiEditView verify_apliay;
    private DaiEditView verify_email;
    private DaiEditView verify_company;
    /**
     * The three Base64 fields stay null until a photo for that slot is decoded, and Submit refuses
     * to send while any of them fails checkStringNull.
     */
    private String base64_positive;
    private String base64_back_side;
    private String base64_business_card;
    Handler handler;

    ProcessBarDialog processBarDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify);
        header.initTitle("身份验证").initTitleBack();
        CurrentApiVersion = Build.VERSION.SDK_INT;
        handler = new Handler();
        initView();
        // Built after initView and shown only after a request has been sent in Submit;
        // VerifyHandler hides it again so the same dialog can be reused.
        processBarDialog = new ProcessBarDialog(this);
        // A picker that was open when the screen was recreated answers to the slot and file kept here.
        if (savedInstanceState != null) {
            // The slot is kept as a view id rather than a view object, so after recreation it is
            // found again in the new layout.
            currentImageView = (ImageView) findViewById(savedInstanceState.getInt("currentImageView", View.NO_ID));
            tempFile = savedInstanceState.getParcelable("tempFile");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The id is written only once a slot has been tapped; tempFile is written even when null.
        if (currentImageView != null)
            outState.putInt("currentImageView", currentImageView.getId());
        outState.putParcelable("tempFile", tempFile);
    }

    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择


    /**
     * The camera branch points EXTRA_OUTPUT at a fresh timestamped file kept in tempFile, so the
     * camera writes there and onActivityResult reads the image back by path. The gallery branch
     * leaves tempFile alone.
     */
    private void openFile() {
        new AlertDialog.Builder(this).setTitle("上传图片").setPositiveButton("拍照", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                // getOutFileUri gives null when storage is removed or the folder cannot be made,
                // and the camera is then started with a null EXTRA_OUTPUT.
                tempFile = getOutFileUri();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, tempFile);
                startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
            }
        }).setNegativeButton("相册", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (CurrentApiVersion < Build.VERSION_CODES.KITKAT)//小于4.4的版本
                {
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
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

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void startPickPhotoActivity() {
        // The document picker returns a document Uri, which onActivityResult resolves through
        // UriUtil.getPath instead of a media-store cursor.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }


    private Uri getOutFileUri() {
        File outFile = getOutFile();
        return outFile == null ? null : Uri.fromFile(getOutFile());
    }

    /**
     * 获取照片决对路径
     */
    private File getOutFile() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_REMOVED counts as missing storage; every other state goes on to build the
        // folder under the public Pictures directory.
        if (Environment.MEDIA_REMOVED.equals(state)) {
            Toast.makeText(getApplicationContext(), "SD卡不存在", Toast.LENGTH_SHORT).show();
        } else {
            File mediaStorageDir = new File(
                    Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    "MyPictures");
            // The folder is created on first use; if it neither exists nor can be created, the
            // method falls through to null.
            if (mediaStorageDir.exists() || mediaStorageDir.mkdirs()) {
                return new File(getFilePath(mediaStorageDir));
            }
        }
        return null;
    }


    /**
     * 生成以时间戳命名的图片路径
     */
    private String getFilePath(File mediaStorageDir) {
        // The name has one-second resolution, so two shots taken in the same second get the same
        // path.
        SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String timeStamp = mDateFormat.format(new Date());
        String path = mediaStorageDir.getPath() + File.separator;
        return path + "IMG_" + timeStamp + ".jpg";
    }

    Uri tempFile;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The bitmap stays null on a cancelled pick, a missing Uri or a failed decode, and in each
        // of those cases no slot is changed.
        Bitmap bitmap = null;
        // resultCode is not checked; each branch relies only on whether a file or Uri can actually
        // be decoded.
        switch (requestCode) {

            case PHOTO_REQUEST_TAKEPHOTO:
                try {
                    // If tempFile is null, the NullPointerException is caught like any decode
                    // error and its message is shown as a toast.
                    bitmap = DecodeNewBitmap.DecodeFile(tempFile.getPath());
                } catch (Exception ex) {
                    Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
                }

                break;
            case PHOTO_REQUEST_GALLERY:
                if (data != null) {
                    if (data.getData() != null) {
                        String[] proj = {MediaStore.Images.Media.DATA};
                        String img_path = "";
                        //获取照片路径:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            // From KitKat on, UriUtil.getPath turns a document or content Uri into
                            // a file path.
                            img_path = UriUtil.getPath(this, data.getData());
                        } else {
                            Cursor actualimagecursor = managedQuery(data.getData(), proj, null, null, null);
                            if (null == actualimagecursor) {
                                img_path = data.getData().getPath();
                            } else {
                                int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                // Only the first row is read, because a single picked image gives
                                // at most one row.
                                actualimagecursor.moveToFirst();
                                img_path = actualimagecursor.getString(actual_image_column_index);
                            }
                        }
                        try {
                            bitmap = DecodeNewBitmap.DecodeFile(img_path);
                        } catch (Exception ex) {
                            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
        }
        if (bitmap != null) {
            // The slot tapped last (or restored after recreation) picks the setter; an id that is
            // not one of the three slots leaves the bitmap unused.
            switch (currentImageView.getId()) {
                case R.id.verify_positive:
                    setPositive(bitmap);
                    break;
                case R.id.verify_back_side:
                    setBackSide(bitmap);
                    break;
                case R.id.verify_business_card:
                    setBusinessCard(bitmap);
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each setter shows the bitmap and replaces that slot's Base64 text, so picking a photo again
     * overwrites the earlier one.
     */
    private void setPositive(Bitmap bitmap) {
        verify_positive.setImageDrawable(new BitmapDrawable(bitmap));
        base64_positive = ImageUtil.bitmapToBase64(bitmap);
    }

    private void setBackSide(Bitmap bitmap) {
        verify_back_side.setImageDrawable(new BitmapDrawable(bitmap));
        base64_back_side = ImageUtil.bitmapToBase64(bitmap);
    }

    private void setBusinessCard(Bitmap bitmap) {
        verify_business_card.setImageDrawable(new BitmapDrawable(bitmap));
        base64_business_card = ImageUtil.bitmapToBase64(bitmap);
    }

    @Override
    public void loadData() {

    }

    /**
     * Reads dictionary rows of the given codeType from the local database and maps codeName to
     * codeValue. HashMap does not keep the codeSort order, and a repeated codeName keeps the last
     * value.
     */
    private Map<String, String> getCode(String type) {
        QueryBuilder queryBuilder = new QueryBuilder(DirCode.class).appendOrderAscBy("codeSort").where("codeType=?", new String[]{type});
        List<DirCode> dictionaryList = db.query(queryBuilder);
        Map<String, String> result = new HashMap<>();
        for (DirCode dictionary : dictionaryList) {
            result.put(dictionary.codeName, dictionary.codeValue);
        }
        return result;
    }

    @Override
    public void initView() {
        verify_positive = (ImageView) findViewById(R.id.verify_positive);
        verify_back_side = (ImageView) findViewById(R.id.verify_back_side);
        verify_business_card = (ImageView) findViewById(R.id.verify_business_card);
        btn_verify_submit = (Button) findViewById(R.id.btn_verify_submit);
        verify_real_name = (DaiEditView) findViewById(R.id.verify_real_name);
        verify_cerify_code = (DaiEditView) findViewById(R.id.verify_cerify_code);
        verify_apliay = (DaiEditView) findViewById(R.id.verify_apliay);
        verify_email = (DaiEditView) findViewById(R.id.verify_email);
        verify_company = (DaiEditView) findViewById(R.id.verify_company);
        verify_sex = (DaiSelectView) findViewById(R.id.verify_sex);
        // The sex choices come from the local dictionary rows of type 性别, passed as a
        // codeName-to-codeValue map.
        verify_sex.BindData(getCode("性别"));
        verify_positive.setOnClickListener(this);
        verify_back_side.setOnClickListener(this);
        verify_business_card.setOnClickListener(this);
        btn_verify_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.verify_positive:
                // openFile only shows the dialog and returns, so currentImageView is set before
                // the user chooses anything and the result goes to the slot tapped last.
                openFile();
                currentImageView = verify_positive;
                break;
            case R.id.verify_back_side:
                openFile();
                currentImageView = verify_back_side;
                break;
            case R.id.verify_business_card:
                openFile();
                currentImageView = verify_business_card;
                break;
            case R.id.btn_verify_submit:
                Submit();
                break;
        }
    }


    /**
     * Each check shows a message and returns at the first failure, so nothing is sent until every
     * check passes. Text fields also get focus, but the sex and photo checks do not. The name is
     * checked for emptiness, then sex, then whether it is Chinese characters.
     */
    private void Submit() {
        String RealName = verify_real_name.getText().toString();
        if (!RegexUtils.checkStringNull(RealName)) {
            ShowMessage("真实姓名不能为空");
            verify_real_name.requestFocus();
            return;
        }
        if (verify_sex.getValue() == null) {
            ShowMessage("请选择您的性别");
            return;
        }
        if (!RegexUtils.checkChinese(RealName)) {
            ShowMessage("真实姓名应该为汉字");
            verify_real_name.requestFocus();
            return;
        }
        String IdCardNumber = verify_cerify_code.getText().toString();
        if (!RegexUtils.checkStringNull(IdCardNumber)) {
            ShowMessage("身份证号码不能为空");
            verify_cerify_code.requestFocus();
            return;
        }
        if (!RegexUtils.checkIdCard(IdCardNumber)) {
            ShowMessage("身份证号码格式有误");
            verify_cerify_code.requestFocus();
            return;
        }
        String ApliayNumber = verify_apliay.getText().toString();
        if (!RegexUtils.checkStringNull(ApliayNumber)) {
            ShowMessage("支付宝账户不能为空");
            verify_apliay.requestFocus();
            return;
        }
        // The Alipay account passes if it looks like either an email address or a phone number.
        if (!RegexUtils.checkEmail(ApliayNumber) && !RegexUtils.checkPhone(ApliayNumber)) {
            ShowMessage("支付宝账户格式有误");
            verify_apliay.requestFocus();
            return;
        }
        String Email = verify_email.getText().toString();
        if (!RegexUtils.checkStringNull(Email)) {
            ShowMessage("电子邮件不能为空");
            verify_email.requestFocus();
            return;
        }
        if (!RegexUtils.checkEmail(Email)) {
            ShowMessage("电子邮件格式有误");
            verify_email.requestFocus();
            return;
        }
        String Company = verify_company.getText().toString();
        if (!RegexUtils.checkStringNull(Company)) {
            ShowMessage("公司名称不能为空");
            verify_company.requestFocus();
            return;
        }
        // The photo checks come last, after every text field is valid.
        if (!RegexUtils.checkStringNull(base64_positive)) {
            ShowMessage("身份证正面未上传");
            return;
        }

        if (!RegexUtils.checkStringNull(base64_back_side)) {
            ShowMessage("身份证背面未上传");
            return;
        }
        if (!RegexUtils.checkStringNull(base64_business_card)) {
            ShowMessage("名片未上传");
            return;
        }
        // 用 JSONObject 拼装，保证用户输入中的引号等字符被正确转义
        JSONObject sendJson = new JSONObject();
        try {
            sendJson.put("Email", Email);
            // SGuid is the stored login id, sent as a string.
            sendJson.put("SGuid", String.valueOf(mSpUtil.getLoginId()));
            sendJson.put("Name", RealName);
            sendJson.put("Card", IdCardNumber);
            sendJson.put("FrontCard", base64_positive);
            sendJson.put("ReverseCard", base64_back_side);
            sendJson.put("BusinessCard", base64_business_card);
            sendJson.put("Alipay", ApliayNumber);
            sendJson.put("CompanyName", Company);
            // Sex is sent as the string form of the selected value, which was already checked to
            // be non-null above.
            sendJson.put("Sex", String.valueOf(verify_sex.getValue()));
        } catch (JSONException e) {
            ShowMessage(e.getMessage());
            return;
        }
        String sendJsonData = sendJson.toString();
        // VerifyHandler receives the final reply from the User/Attestation endpoint, and
        // ProcessHandler below receives the upload progress.
        UnifiedRequest request = new UnifiedRequest(new VerifyHandler(), "User/Attestation", sendJsonData, this);
        request.SetUploadProcessHandler(new ProcessHandler());
        request.sendRequest();
        processBarDialog.show();
    }

    private class ProcessHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what carries the progress value passed straight to the dialog.
            processBarDialog.SetProcess(msg.what);
        }
    }

    private class VerifyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Progress is reset to 0 before hiding, so the next submission starts from an empty
            // bar.
            processBarDialog.SetProcess(0);
            processBarDialog.hide();
            // what == -1 means failure, with the text in msg.obj. Any other value counts as
            // success: the local verify state is set to 1, the value VerifyInfoActivity shows as
            // under review, and the screen closes.
            if (msg.what != -1) {
                mSpUtil.setVerify(1);
                ShowMessage("提交成功，请耐心等待审核");
                finish();
            } else
                ShowMessage((String) msg.obj);
        }
    }

}
