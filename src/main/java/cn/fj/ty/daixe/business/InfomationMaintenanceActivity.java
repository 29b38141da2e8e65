/*
 * Lets a logged-in user maintain their profile: it shows the signature, Alipay account and avatar,
 * changes the avatar, and adds, edits or removes up to five tags. Avatar changes go from the
 * gallery or camera into the system crop screen, then to the temp file, then to UploadHead. Tag
 * changes update the shared `list` first, then send the whole list to the server through
 * UpDateTag. That method updates the chip views on success and restores `list` on error.
 * `CurrentUser` must already be set by bindData before an upload or tag action runs, because both
 * read its `xdy_uuid`.
 */
package cn.fj.ty.daixe.business;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.BaseActivity;
import cn.fj.ty.daixe.base.LoanApplication;
import cn.fj.ty.daixe.base.UpdateTrigger;
import cn.fj.ty.daixe.business.callback.LoginRequest;
import cn.fj.ty.daixe.business.model.sso_user;
import cn.fj.ty.daixe.business.net.DecodeParams;
import cn.fj.ty.daixe.business.net.FileParams;
import cn.fj.ty.daixe.business.net.HttpPost;
import cn.fj.ty.daixe.business.net.Response;
import cn.fj.ty.daixe.business.net.ResponseResult;
import cn.fj.ty.daixe.business.net.xRequestCallBack;
import cn.fj.ty.daixe.utils.DESCoder;
import cn.fj.ty.daixe.utils.RegexUtils;
import cn.fj.ty.daixe.utils.UriUtil;
import cn.fj.ty.daixe.widget.ConfirmDialog;
import cn.fj.ty.daixe.widget.DaiSelectView;
import cn.fj.ty.daixe.widget.FlowLayout;
import cn.fj.ty.daixe.widget.QRCodeDialog;
import cn.fj.ty.daixe.widget.RoundTextView;
import cn.fj.ty.daixe.widget.TagDialog;
import cn.fj.ty.daixe.widget.TipDialog;
import cn.fj.ty.daixe.widget.image.CircleImageView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.x;

/**
 * Implements View.OnClickListener so the rows and buttons wired in initView all go through
 * onClick, which picks the action by view id. Tag chips get their own listeners instead.
 */
public class InfomationMaintenanceActivity extends BaseActivity implements View.OnClickListener {
    private DaiSelectView mine_data,alipay,setup,signature,professional;
    private RelativeLayout QRcode;

    /**
     * MIME filter shared by both gallery intents, so the picker offers only images.
     */
    public static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Single file in the external storage root that is reused three times: the camera writes it,
     * the crop screen writes it again, and UploadHead sends it.
     */
    private final String TEMP_PHOTO_FILE = "TEMP_CORP_FILE.jpg";
    private static final int PHOTO_REQUEST_GALLERY = 1;//从相册中选择
    private static final int PHOTO_REQUEST_Taken = 2;//拍照
    private static final int PHOTO_REQUEST_CUT = 3;//结果

    private CircleImageView mine_head;
    private LinearLayout button_change_head;
    private LayoutInflater mInflater;
    private NumberProgressBar number_progress_bar;
    /**
     * Runs on the main thread. It only reacts to messages whose `what` is 1, moving the progress
     * bar.
     */
    ProcessHandler handler;
    private FlowLayout mFlowLayout;
    /**
     * Raw result of splitting `CurrentUser.user_tag` on commas. It is copied into `list` once, on
     * the first bind.
     */
    private String[] data;
    /**
     * Working tag list. TagDialog receives it, and add, edit and remove change it before the
     * server answers. Each UpDateTag call sends the whole list.
     */
    private List<String> list = new ArrayList<String>();
    private ImageView add_icon;

    int CurrentApiVersion;
    /**
     * The incomplete-profile tip appears at most once per instance of this screen. It becomes
     * false right after the tip is shown.
     */
    private Boolean isShowTip=true;
    /**
     * Comma-joined tag string built by the latest UpDateTag call. It is copied into
     * `CurrentUser.user_tag` only when the server reports success.
     */
    private String TagContent;
    private sso_user CurrentUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infomation_maintenance);
        handler = new ProcessHandler();
        CurrentApiVersion = android.os.Build.VERSION.SDK_INT;
        initView();
        bindData(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DismissMessage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(UpdateTrigger.getInstant().isUpdateInfomationMaintenance){
            bindData(false);
            UpdateTrigger.getInstant().isUpdateInfomationMaintenance=false;
        }
        if(UpdateTrigger.getInstant().isRebuildHome){
            finish();
        }


    }
    /**
     * Asks for confirmation first. On OK it stores login id "-1", sets IS_FIRST_V1 to "0", clears
     * the app-wide user and raises both home-screen flags, then closes. A cancel leaves everything
     * unchanged.
     */
    public void SysLogOut(){
        new ConfirmDialog(this, new ConfirmDialog.ConfirmCallBack() {
            @Override
            public void OnDismiss(boolean IsOk) {
                if(IsOk){
                    mSpUtil.setLoginId("-1");
                    mSpUtil.addKey("IS_FIRST_V1", "0");
                    LoanApplication.getInstance().CurrentUser=null;
                    UpdateTrigger.getInstant().isRebuildHome=true;//重新刷新主页面
                    UpdateTrigger.getInstant().isLoginOperation=true;//刷新主页面跳转

                    finish();
                }

            }
        }).SetConfirmTitle("提示")
                .SetConfirmText("是否要注销登录？")
                .SetOkText("登出账户")
                .show();
    }

    @Override
    public void initView() {
        header.initTitleBack().initTitle("信息维护");

        add_icon=(ImageView) findViewById(R.id.add_icon);
        mFlowLayout=(FlowLayout) findViewById(R.id.id_flowlayout);
        mine_head=(CircleImageView) findViewById(R.id.mine_head);
        QRcode=(RelativeLayout) findViewById(R.id.QRcode);
        signature=(DaiSelectView) findViewById(R.id.signature);
        mine_data=(DaiSelectView) findViewById(R.id.mine_data);
        alipay=(DaiSelectView) findViewById(R.id.alipay);
        setup=(DaiSelectView) findViewById(R.id.setup);
        professional=(DaiSelectView) findViewById(R.id.professional);
        mine_data.setOnClickListener(this);
        QRcode.setOnClickListener(this);
        setup.setOnClickListener(this);
        signature.setOnClickListener(this);
        professional.setOnClickListener(this);

        button_change_head = (LinearLayout) findViewById(R.id.button_change_head);
        number_progress_bar=(NumberProgressBar)findViewById(R.id.number_progress_bar);
        button_change_head.setOnClickListener(this);

        alipay.setOnClickListener(this);
        add_icon.setOnClickListener(this);
        mInflater = LayoutInflater.from(this);



    }

    /**
     * Asks the base class for the logged-in user and, on success, fills the signature, Alipay and
     * avatar views from it. On failure the screen closes. Tags are built only when `isUpdateTag`
     * is true, because Collections.addAll appends rather than replaces. For example, "a,b" gives
     * [a, b] and two chips, while "-" or "" gives no chips.
     */
    private void bindData(final Boolean isUpdateTag) {
       CheckUserLogin( new LoginRequest() {
           @Override
           public void OnLoginSuccess(sso_user user) {
               CurrentUser=user;
               if(isUpdateTag){
                   if(!CurrentUser.user_tag.equals("-")&&!CurrentUser.user_tag.equals("")){
                       data=CurrentUser.user_tag.split(",");
                       Collections.addAll(list, data);
                       initTag(list);
                   }
               }

               signature.setText(CurrentUser.user_sign);
               alipay.setText( CurrentUser.user_alipay);
               x.image().bind(mine_head, CurrentUser.user_head);
               // Only clears the flag; no other work here depends on it.
               if(UpdateTrigger.getInstant().isUpdateUser){
                   UpdateTrigger.getInstant().isUpdateUser=false;
               }
           }

           @Override
           public void OnLoginFail() {
               finish();
           }
       });
        // Checks whether CurrentUser is already set once CheckUserLogin returns. If real name, ID
        // number, company or trade is empty, it offers a jump to ImprovePersonalActivity. Either
        // choice clears `isShowTip`.
        if(isShowTip){
            if(CurrentUser != null){
                if(RegexUtils.checkIsEmpty(CurrentUser.real_name)
                        ||RegexUtils.checkIsEmpty(CurrentUser.user_id_no)
                        ||RegexUtils.checkIsEmpty(CurrentUser.user_company_name)
                        ||RegexUtils.checkIsEmpty(CurrentUser.user_trade)){
                    new TipDialog(this, new TipDialog.ConfirmCallBack() {
                        @Override
                        public void OnDismiss(boolean IsOk) {
                            if(IsOk){
                                startActivity(new Intent(InfomationMaintenanceActivity.this, ImprovePersonalActivity.class));
                            }

                        }
                    }).SetOkText("完善信息").SetCancelText("下次再说").show();
                    isShowTip=false;
                }
            }
        }
    }

    @Override
    public void loadData() {

    }
    /**
     * 调用系统裁剪
     * @throws ActivityNotFoundException
     */
    private void startPhotoZoom(String uri,int size) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        File file = new File(uri);
        intent.setDataAndType(Uri.fromFile(file), "image/*");// 已选择的图片
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size);// 输出图片大小
        intent.putExtra("outputY", size);
        intent.putExtra("return-data", false);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);//黑边

        Uri fileUri = Uri.fromFile(getCropTempFile());
        intent.putExtra("output", fileUri); //指定存放位置。指定后，在onActivtyResult里得到的Data将为null
        startActivityForResult(intent, PHOTO_REQUEST_CUT);

    }

    /**
     * 调用系统裁剪
     *
     * @throws ActivityNotFoundException
     */
    public void startTakenPhotoZoom(Uri uri, int size) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 800);// 输出图片大小
        intent.putExtra("outputY", 800);
        intent.putExtra("return-data", false);
        intent.putExtra("output", uri); //指定存放位置。指定后，在onActivtyResult里得到的Data将为null
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);//黑边
        startActivityForResult(intent, PHOTO_REQUEST_CUT);

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CANCELED) {
            return;
        }

        switch (requestCode) {
            case RESULT_OK:
                finish();
                break;
            // Turns the picked uri into a file path. On KitKat and later, UriUtil resolves it.
            // Earlier versions query the media DATA column, or use the uri path when the query
            // gives no cursor. The path is then cropped to 800.
            case PHOTO_REQUEST_GALLERY:
                if (data != null) {
                    // 得到图片的全路径
                    String img_path="";
                    String [] proj={ MediaStore.Images.Media.DATA};
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        img_path = UriUtil.getPath(this, data.getData());
                    } else {
                        Cursor actualimagecursor = managedQuery(data.getData(), proj, null, null, null);
                        if (actualimagecursor == null) {
                            img_path = data.getData().getPath();
                        } else {
                            int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            actualimagecursor.moveToFirst();
                            img_path = actualimagecursor.getString(actual_image_column_index);
                        }
                    }
                    startPhotoZoom(img_path, 800);

                }
                break;
            // The camera already wrote the full-size photo into the temp file through the "output"
            // extra, so the crop reads that file rather than the intent data.
            case PHOTO_REQUEST_Taken:
                Uri uri = Uri.fromFile(getCropTempFile());
                startTakenPhotoZoom(uri, 800);
                break;
            // The upload is sent only when the crop screen finished with RESULT_OK.
            case PHOTO_REQUEST_CUT:

                if (resultCode == RESULT_OK) {
                    UploadHead(getCropTempFile());
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Posts the cropped file with the user's XdyGuid as a multipart request. While it runs, the
     * avatar is hidden and the progress bar shows bytes sent. Loading sets the bar's max to
     * `total` and its progress to `current`, both cast to int.
     */
    private void UploadHead(File imageFile){
        FileParams params = new FileParams("User/UpdateHeadPortrait");
        //上传的参数
        params.addParameter("XdyGuid", CurrentUser.xdy_uuid);

        params.addBodyParameter("HeadPortrait", imageFile);

        x.http().post(params, new Callback.ProgressCallback<String>() {
            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {
                mine_head.setVisibility(View.GONE);
                number_progress_bar.setVisibility(View.VISIBLE);
                number_progress_bar.setProgress(0);

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                number_progress_bar.setMax((int) total);
                number_progress_bar.setProgress((int) current);
            }

            @Override
            public void onSuccess(String result) {

                try {

                    // Visibility is restored before decrypting. If decryption or parsing throws,
                    // the empty catch still leaves the avatar showing.
                    number_progress_bar.setVisibility(View.GONE);
                    mine_head.setVisibility(View.VISIBLE);
                    String res = DESCoder.GetInstant().decrypt(result);
                    Gson gson = new Gson();
                    // The reply is DES-encrypted JSON in the ResponseResult form, and its value is
                    // the new image address.
                    ResponseResult<String> response = gson.fromJson(res, ResponseResult.class);

                    x.image().bind(mine_head, response.getValue());
                    if(response.getResult()){
                        CurrentUser.user_head=  response.getValue();
                        // The large image path is the small one with "small_" removed. For
                        // example, ".../small_abc.jpg" becomes ".../abc.jpg".
                        CurrentUser.user_head_big=response.getValue().replace("small_","");
                        LoanApplication.getInstance().CurrentUser=CurrentUser;
                        // Saves the updated user locally and flags the profile screen to refresh.
                        db.update(CurrentUser);
                        UpdateTrigger.getInstant().isUpdateMine=true;
                    }else{
                       ShowMessage( response.getMsg());
                    }

                } catch (Exception e) {
                }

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


            }
        });
    }
    /**
     * 选择图片
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void startPickPhotoActivity() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType(IMAGE_UNSPECIFIED);
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }
    /**
     * 选择照片
     */
    private void SelectPicture() {
        Intent innerIntent = new Intent(Intent.ACTION_PICK, null);

        innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                IMAGE_UNSPECIFIED);
        startActivityForResult(innerIntent, PHOTO_REQUEST_GALLERY);
    }
    /**
     * Returns the temp file in external storage, creating it if absent. It returns null when
     * storage is not mounted. If creation fails, it shows a message and still returns the File
     * object.
     */
    private  File getCropTempFile(){
        File file = null;
        if (this.isSDCARDMounted()) {

            file = new File(Environment.getExternalStorageDirectory(),
                    TEMP_PHOTO_FILE);

            try {
                if (!file.exists()) {
                    file.createNewFile();
                }

            } catch (IOException e) {
                ShowMessage("文件读取失败！");
            }

        }

        return file;

    }

    /** 判断是否存在sd卡 */
    private boolean isSDCARDMounted() {
        String status = Environment.getExternalStorageState();

        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * The "output" extra tells the camera to write the full photo into the temp file, and
     * PHOTO_REQUEST_Taken later crops that file.
     */
    private void TakePhoto(){
        Intent cameraintent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        cameraintent.putExtra("Cut", "true");
        cameraintent.putExtra("output", Uri.fromFile(getCropTempFile()));
        startActivityForResult(cameraintent, PHOTO_REQUEST_Taken);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends the whole `list` as one comma-joined string; [a, b] becomes "a,b," and then "a,b", and
     * an empty list becomes "". The caller sets exactly one of `isRemoveTag`, `isEditTag` or
     * `isAddTag`, and that flag decides which chip view changes on success and how `list` is
     * restored on error.
     */
    private void UpDateTag(final List<String> list, final List<String> previousList, final RoundTextView removeTv, final Boolean isRemoveTag, final Boolean isEditTag, final RoundTextView editTv, final String editContent, final Boolean isAddTag, final RoundTextView addTv, final String addContent) {
        DecodeParams params = new DecodeParams("User/UpdateTag");
        params.addPostParams("XdyGuid", CurrentUser.xdy_uuid);
        StringBuilder TagSb=new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            TagSb.append(list.get(i)).append(",");
        }
        if(TagSb.toString().isEmpty()){
            TagContent = "";
        }else{
            TagContent = TagSb.toString().substring(0, TagSb.toString().length() - 1);
        }
        //  添加标签(方法：UpDateTag),传入需要添加到XdyGuid，Tag为要添加的标签（多个，分隔）
        params.addPostParams("Tag", TagContent);
        HttpPost.SendDecodeRequest(params,new xRequestCallBack() {
            @Override
            public void onSuccess(Response result) {

                if (result.getResult()) {
                    // After the server accepts, the local copy and the database take the exact
                    // string that was sent.
                    CurrentUser.user_tag=TagContent;
                    db.update(CurrentUser);
                    if (isRemoveTag) {//删除标签
                        mFlowLayout.removeView(removeTv);
                    } else if (isEditTag) {
                        // Builds an unattached chip with the new text and measures it
                        // unconstrained. This gets the width and height the edited chip's rounded
                        // background needs.
                        RoundTextView tv = (RoundTextView) mInflater.inflate(R.layout.label_tv, mFlowLayout, false);
                        tv.setText(editContent);
                        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                        tv.measure(w, h);
                        int height = tv.getMeasuredHeight();
                        int width = tv.getMeasuredWidth();

                        editTv.setText(editContent);

                        editTv.setBackgroundRounded(width, height, editTv, true);
                    } else if (isAddTag) {

                        // An empty `addTv` means the caller cleared it, so a fresh chip with its
                        // own edit listener is built. Otherwise `addTv` is ready and is added
                        // as-is.
                        if (addTv.getText().toString().equals("")) {
                            addTag(addContent);
                        } else {
                            mFlowLayout.addView(addTv);
                        }


                    }


                } else
                    ShowMessage("网络异常，请稍后再试！");
            }

            @Override
            public void onSuccess(String result) {

            }

            // Undoes the optimistic change to `list`. A remove restores the snapshot. An edit puts
            // back the chip's text, which is still the old one because the chip is only updated on
            // success; for example, [a, c] returns to [a, b]. An add removes the new tag.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (isRemoveTag) {
                    list.clear();
                    list.addAll(previousList);
                } else if (isEditTag) {
                    list.set(list.indexOf(editContent), editTv.getText().toString());
                } else if (isAddTag) {
                    list.remove(addContent);
                }
                ShowMessage(ex.getMessage());

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.button_change_head:
                //头像编辑
                new ConfirmDialog(this, new ConfirmDialog.ConfirmCallBack() {
                    @Override
                    public void OnDismiss(boolean IsOk) {
                        if(IsOk){
                            SelectPicture();
                        }else{
                            TakePhoto();
                        }
                    }
                }).SetConfirmTitle("提示")
                        .SetConfirmText("更换头像")
                        .SetCancelText("拍照")
                        .SetOkText("打开本地相册")
                        .SetCancelable()
                        .show();
                break;

            case R.id.QRcode:
                //个人二维码
                QRCodeDialog dialog = new QRCodeDialog(this,LoanApplication.getInstance().CurrentUser);
                dialog.show();
                break;
            case R.id.add_icon:
                //添加标签
                if(mFlowLayout.getChildCount()<=4){
                    final TagDialog addTagDialog = new TagDialog(this, list, "#add#");
                    addTagDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            if (addTagDialog.Add) {

                                final String Tag = addTagDialog.getTag();
                                final RoundTextView tv = (RoundTextView) mInflater.inflate(R.layout.label_tv, mFlowLayout, false);
                                tv.setText(Tag);

                                // The tag is appended before the request so the joined string
                                // includes it. If the request errors, UpDateTag removes it again.
                                list.add(Tag);


                                // When the user had no tags yet, the chip keeps its text, gets its
                                // edit listener and is added as-is on success. Otherwise its text
                                // is cleared, so the success branch builds a new chip through
                                // addTag.
                                if(CurrentUser.user_tag.equals("-")||CurrentUser.user_tag.equals("")){
                                    tv.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            EditTag(tv, Tag);

                                        }
                                    });
                                    UpDateTag(list, null, null, false, false, null, null, true, tv, Tag);
                                }else{
                                    tv.setText("");
                                    UpDateTag(list, null, null, false, false, null, null, true, tv, Tag);
                                }


                            }
                        }
                    });
                    addTagDialog.show();
                }else{
                    ShowMessage("最多只能添加五个标签！");
                }

                break;

            case R.id.signature:
                Intent intent_signature=new Intent(this,ModifySignatureActivity.class);
                startActivity(intent_signature);
                break;
            case R.id.mine_data:
                Intent intent_mine_data=new Intent(this,PersonalActivity.class);
                startActivity(intent_mine_data);
                break;

            case R.id.professional:
                Intent intent_professional=new Intent(this,ProfessionalInfoActivity.class);
                startActivity(intent_professional);
                break;

            case R.id.alipay:
                Intent intent_alipay=new Intent(this,ModifyAlipayActivity.class);
                startActivity(intent_alipay);
                break;
            // Settings is started for a result with request code 0.
            case R.id.setup:
                Intent intent_setup=new Intent(this,SystemSettingsActivivity.class);
                startActivityForResult(intent_setup,0);
                break;
        }
    }

    /**
     * Moves the progress bar to `arg2`. When `arg1` equals `arg2`, it shows the avatar again and
     * hides the bar.
     */
    private class ProcessHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                //更新进度条
                number_progress_bar.setProgress(msg.arg2);
                if (msg.arg1 == msg.arg2) {
                    mine_head.setVisibility(View.VISIBLE);
                    number_progress_bar.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Builds one chip per entry. Each listener reads the chip's text at click time, so after an
     * edit it passes the new text, not the original one.
     */
    private void initTag(List<String> list) {
        for (int i = 0; i < list.size(); i++) {
            final RoundTextView tv = (RoundTextView) mInflater.inflate(R.layout.label_tv, mFlowLayout, false);
            tv.setText(list.get(i));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditTag(tv, tv.getText().toString());
                }
            });
            mFlowLayout.addView(tv);
        }
    }

    /**
     * Builds a single chip for a new tag, with the same edit listener as initTag, and appends it
     * to the flow layout.
     */
    private void addTag(final String addContent) {
        final RoundTextView tv = (RoundTextView) mInflater.inflate(R.layout.label_tv, mFlowLayout, false);
        tv.setText(addContent);

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditTag(tv, tv.getText().toString());
            }
        });
        mFlowLayout.addView(tv);

    }

    /**
     * Opens the tag dialog prefilled with `content`. An empty result deletes the tag: `list` is
     * snapshotted for rollback and the chip's text is removed. A non-empty result replaces the
     * entry found by the chip's current text. Both cases then call UpDateTag.
     */
    private void EditTag(final RoundTextView tv, final String content) {
        final TagDialog editTagDialog = new TagDialog(this, list, content).SetConfirmTitle("编辑标签").SetConfirmText(content);
        editTagDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                if (editTagDialog.Add) {
                    String Tag = editTagDialog.getTag();
                    if (Tag.isEmpty()) {
                        List<String> previousList = new ArrayList<>();
                        previousList.addAll(list);
                        list.remove(tv.getText().toString());
                        UpDateTag(list, previousList, tv, true, false, null, null, false, null, null);


                    } else {
                        list.set(list.indexOf(tv.getText().toString()), Tag);
                        UpDateTag(list, null, null, false, true, tv, Tag, false, null, null);
                    }
                }

            }
        });
        editTagDialog.show();

    }
}
