/*
 * Shows another user's detail profile and lets the signed-in user act on it. initView reads Guid,
 * RemarkName and HailFellowGuid from the launching intent and then runs a login check. Only after
 * that check succeeds does loadData post the peer and own ids to Xdy/GetXdyInfoDetail and fill the
 * views from the returned JSON, keeping the content box hidden until the request ends. The xUtils
 * @Event handlers let the user call, text, add as a contact, open a chat, view the large avatar or
 * edit the remark. The add and remark requests read CurrentUser, so they depend on the login
 * callback having run first.
 */
package cn.fj.ty.daixe.business;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.BaseActivity;
import cn.fj.ty.daixe.base.UpdateTrigger;
import cn.fj.ty.daixe.business.callback.LoginRequest;
import cn.fj.ty.daixe.business.dialog.BigImageDialog;
import cn.fj.ty.daixe.business.model.sso_user;
import cn.fj.ty.daixe.business.net.DecodeParams;
import cn.fj.ty.daixe.business.net.HttpPost;
import cn.fj.ty.daixe.business.net.Response;
import cn.fj.ty.daixe.business.net.xRequestCallBack;
import cn.fj.ty.daixe.widget.FlowLayout;
import cn.fj.ty.daixe.widget.RoundTextView;
import cn.fj.ty.daixe.widget.TagDialog;
import cn.fj.ty.daixe.widget.image.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.yuntongxun.kitsdk.ECDeviceKit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/*detail*/
@ContentView(R.layout.activity_salesman)
public class SalesmanActivity extends BaseActivity
{
    /**
     * Set only in OnLoginSuccess; loadData, ModifyRemark and OnAddClick all read its xdy_uuid, so
     * none of them may run before login succeeds.
     */
    private sso_user CurrentUser;
    /**
     * Guid identifies the profile being shown. A non-empty HailFellowGuid makes the remark row
     * visible and is sent with remark updates. RemarkName holds the current remark text and
     * pre-fills the edit dialog.
     */
    private String Guid,HailFellowGuid,RemarkName;
    private Bitmap bit_avatar;
    private String[] tag;

    /**
     * Filled from the detail response; avatarURL keeps "-" when the peer has no avatar, and Phone
     * is left null until the response arrives.
     */
    private String avatarURL,Name,Phone;
    /**
     * Tag strings are appended here and then rendered into mFlowLayout; nothing clears it between
     * loads.
     */
    private List<String> list = new ArrayList<>();

    @ViewInject(R.id.company_salesman)
    private TextView company;
    @ViewInject(R.id.avatar_salesman)
    private CircleImageView avatar;
    @ViewInject(R.id.layout_remark)
    RelativeLayout layout_remark;
    @ViewInject(R.id.name_salesman)
    private TextView name;
    @ViewInject(R.id.nickname_salesman)
    private TextView nickname;
    @ViewInject(R.id.area_salesman)
    private TextView area;
    @ViewInject(R.id.age_salesman)
    private TextView age;
    @ViewInject(R.id.sex_saleman)
    private ImageView sex;
    @ViewInject(R.id.sex_product_salesman)
    private TextView sex_product;
    @ViewInject(R.id.sex_auction_salesman)
    private TextView sex_auction;
    @ViewInject(R.id.tv_signature_salesman)
    private TextView signature;
    @ViewInject(R.id.trade_tv) private TextView trade_tv;
    @ViewInject(R.id.credit_saleman) private TextView credit;
    @ViewInject(R.id.account_product_salesman)
    private TextView account_product;
    @ViewInject(R.id.account_auction_salesman)
    private TextView account_auction;
    @ViewInject(R.id.sex_recruitment_salesman) private TextView sex_recruitment_salesman;
    @ViewInject(R.id.id_flowlayout)
    private FlowLayout mFlowLayout;
    @ViewInject(R.id.line) private View line;
    private LayoutInflater mInflater;
    @ViewInject(R.id.layout_box)
    private LinearLayout layout_box;
    @ViewInject(R.id.add_button) private Button add_button;
    @ViewInject(R.id.send_button) private Button send_button;
    @ViewInject(R.id.image1_salesman)
    private ImageView image1;
    @ViewInject(R.id.image2_salesman)
    private ImageView image2;
    @ViewInject(R.id.image3_salesman)
    private ImageView image3;
    private ImageView[] images={image1,image2,image3};
    @ViewInject(R.id.account_recruitment)
    private TextView account_recruitment;
    @ViewInject(R.id.phone_salesman) private TextView tv_phone;
    @ViewInject(R.id.icon_phone_green_salesman) private ImageView iv_phone;
    @ViewInject(R.id.icon_sms_salesman) private ImageView iv_sms;
    @ViewInject(R.id.remark) private TextView remark;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * Ordering matters here: the intent extras and the inflater are set up before the login check,
     * because the success path goes straight into loadData, which needs them.
     */
    @Override
    public void initView()
    {
        header.initTitle("详细资料");
        header.initTitleBack();
        Guid = getIntent().getStringExtra("Guid");
        RemarkName = getIntent().getStringExtra("RemarkName");
        HailFellowGuid = getIntent().getStringExtra("HailFellowGuid");
        mInflater = LayoutInflater.from(this);
        //获取当前用户Guid
        CheckUserLogin(new LoginRequest()
        {
            @Override
            public void OnLoginSuccess(sso_user user)
            {
                CurrentUser = user;
                loadData();
            }

            @Override
            public void OnLoginFail()
            {
                finish();
            }
        });
    }

    @Override
    public void loadData()
    {
        // The box is hidden while the request runs and is shown again in onFinished, so a
        // half-filled profile never appears.
        ShowDialog();
        layout_box.setVisibility(View.INVISIBLE);
        setHideAnimation(layout_box);
        DecodeParams params=new DecodeParams("Xdy/GetXdyInfoDetail");
        params.addPostParams("PeerGuid", Guid);
        // This throws if CurrentUser is unset, which is why loadData is called only from the login
        // success callback.
        params.addPostParams("SelfGuid",CurrentUser.xdy_uuid);

        HttpPost.SendDecodeRequest(params, new xRequestCallBack()
        {
            @Override
            public void onSuccess(Response result) {
                // getBoolean and getString throw if their key is missing. The catch then skips
                // every later assignment, so those views keep their layout defaults, but
                // onFinished still reveals the box.
                try {
                        JSONObject obj =  result.getValue();
                        //是否是好友
                        if(obj.getBoolean("IsFriend")){
                            add_button.setVisibility(View.GONE);
                        }
                        avatarURL = obj.getString("MaxHeadPortrait");
                        String avatarSmall = obj.getString("HeadPortrait");
                        // "-" is the server's marker for no avatar. Only with a real avatar is the
                        // small image bound and the large-image tap handler installed.
                        if (!avatarURL.equals("-"))
                        {
                            //头像加载
                            x.image().bind(avatar,avatarSmall);
                            //点击头像显示大图
                            showBigHead(avatarURL);

                        }
                            Phone=obj.optString("Phone");
                            Name=obj.optString("Name");
                            tv_phone.setText(Phone);
                            name.getPaint().setFakeBoldText(true);
                            // "-" for a field falls back to placeholder text, so the name reads
                            // "信贷员" and the nickname and company read "未设置".
                            name.setText(Name.equals("-")?"信贷员":Name);
                            nickname.setText(obj.optString("NickName").equals("-")?"未设置":obj.optString("NickName"));
                            // Strips the province and city suffixes from the location. For
                            // example, "A省 B市" becomes "AB". Only "省" followed by a space is
                            // removed, while every "市" is removed.
                            area.setText(obj.optString("CityName").replace("省 ","").replace("市",""));
                            age.setText(obj.optString("Age"));
                            // optInt gives 0 when CreditValue is missing or not numeric, so the
                            // label then shows "0".
                            credit.setText(String.valueOf(obj.optInt("CreditValue")));
                            trade_tv.setText(obj.optString("Trade"));
                            signature.setText(obj.optString("PersonalitySignature").equals("-")?"这家伙太懒，什么都没有留下！":obj.optString("PersonalitySignature"));
                            company.setText(obj.optString("CompanyName").equals("-")?"未设置":obj.optString("CompanyName"));
                            account_product.setText(obj.optString("PeerProductsNum"));
                            account_auction.setText(obj.optString("RecommendNum"));//拍卖商品数量
                            account_recruitment.setText(obj.optString("RecruitmentNum"));//招聘数量
                            // Only the exact values "女" and "男" change the icon and pronoun
                            // labels. Any other value leaves the layout defaults in place.
                            if(obj.optString("Sex").equals("女")){
                                Bitmap sexBm = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_girl);
                                sex.setImageBitmap(sexBm);
                                sex_product.setText("她");
                                sex_auction.setText("她");
                                sex_recruitment_salesman.setText("她");
                            }else if(obj.optString("Sex").equals("男")){
                                Bitmap sexBm = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_boy);
                                sex.setImageBitmap(sexBm);
                                sex_product.setText("他");
                                sex_auction.setText("他");
                                sex_recruitment_salesman.setText("他");
                            }
                            String TagString=obj.optString("Tags");
                            // Tags arrive as one comma-separated string. For example, "a,b" splits
                            // into two entries, and each becomes a RoundTextView whose tag and
                            // text are that entry. "-" or an empty string adds no chips.
                            if(!TagString.equals("-")&&!TagString.equals("")) {
                                tag = TagString.split(",");
                                Collections.addAll(list, tag);
                                for (int i = 0; i < list.size(); i++) {
                                    RoundTextView tv = (RoundTextView) mInflater.inflate(R.layout.label_tv, mFlowLayout, false);
                                    tv.setTag(list.get(i).toString());
                                    tv.setText(list.get(i).toString());
                                    mFlowLayout.addView(tv);
                                }
                            }
                            // A relationship id passed in by the caller means a remark exists, so
                            // the remark row and its divider are shown with the remark from the
                            // intent.
                            if(!HailFellowGuid.isEmpty()){
                                layout_remark.setVisibility(View.VISIBLE);
                                remark.setText(RemarkName);
                                line.setVisibility(View.VISIBLE);
                            }
                    } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(String resultStr) {

            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                // Only the error text is shown; the dialog is dismissed and the box revealed in
                // onFinished, which xUtils runs after success, error or cancellation.
                ShowMessage(e.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                DismissDialog();
                setShowAnimation(layout_box);
            }
        });
    }


    /**
     * A view holds one click listener, so this replaces the listener already on the avatar. From
     * then on, a tap loads the large URL through ImageLoader and shows a progress dialog, which
     * every completion path dismisses.
     */
    public void showBigHead(final String avatarURL) {
        avatar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                //加载超清图片
                ImageLoader.getInstance().loadImage(avatarURL, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        ShowDialog();
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        DismissDialog();
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        //展示
                        BigImageDialog dialog=new BigImageDialog(SalesmanActivity.this,bitmap);
                        dialog.show();
                        DismissDialog();
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        DismissDialog();
                    }
                });
            }
        });
    }

    /**
     * RemarkName is sent as typed. Only a positive server result updates the label and the stored
     * field, so the next edit dialog opens with the new remark. That path also raises the shared
     * UpdateTrigger flag.
     */
    private void ModifyRemark(final String RemarkName) {
        DecodeParams request=new DecodeParams("Communication/UpdateRemark");
        request.addPostParams("XdyGuid",CurrentUser.xdy_uuid);
        request.addPostParams("HailFellowGuid",HailFellowGuid);
        request.addPostParams("RemarkName",RemarkName);
        HttpPost.SendDecodeRequest(request, new xRequestCallBack() {
            @Override
            public void onSuccess(Response result) {
                if (result.getResult()) {
                    ShowMessage("修改成功！");
                    remark.setText(RemarkName);
                    SalesmanActivity.this.RemarkName=RemarkName;
                    UpdateTrigger.getInstant().isUpdateFriendFragment=true;
                }else
                    ShowMessage(result.getMsg());
            }

            @Override
            public void onSuccess(String resultStr) {

            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    /**
     * ACTION_CALL places the call directly instead of opening the dialer, so Android requires the
     * CALL_PHONE permission for it.
     */
    @Event(R.id.icon_phone_green_salesman)
    private void OnPhoneClick(View view) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+Phone));
        startActivity(intent);
    }
    @Event(R.id.icon_sms_salesman)
    private void OnSMSClick(View view) {
        Uri uri = Uri.parse("smsto:"+Phone);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        startActivity(intent);
    }
    /**
     * Any response that reaches onSuccess hides the button and reports success; the result flag is
     * not consulted, and errors are ignored silently.
     */
    @Event(R.id.add_button)
    private void OnAddClick(View view){
        DecodeParams params=new DecodeParams("Communication/AddCommunication");
        params.addPostParams("HailFellowGuid",Guid);
        params.addPostParams("XdyGuid",CurrentUser.xdy_uuid);
        HttpPost.SendDecodeRequest(params, new xRequestCallBack()
        {
            @Override
            public void onSuccess(Response result) {
                ShowMessage("添加成功");
                add_button.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(String resultStr) {

            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    @Event(R.id.avatar_salesman)
    private void OnAvatarClick(View view){
        // Before the detail arrives, or when it has no avatar ("-"), there is no large image.
        if (avatarURL == null || avatarURL.equals("-")) return;
        // Removes the "small_" prefix to request the full-size file. For example,
        // ".../small_x.jpg" becomes ".../x.jpg".
        String jumpAvatarURL =avatarURL.replace("small_","");
        ImageLoader.getInstance().loadImage(jumpAvatarURL, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // A completed load can still deliver a null bitmap, so the dialog opens only when
                // there is an image.
                if(bitmap!=null)
                {
                    BigImageDialog dialog=new BigImageDialog(SalesmanActivity.this,bitmap);
                    dialog.show();
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }
    /**
     * Kept in a field so that the confirm callback can read the typed text through getTag after
     * the dialog closes.
     */
    TagDialog editRemarkDialog;
    @Event(R.id.send_button)
    private void OnSendClick(View view){
        // Opens the messaging kit's conversation screen keyed by the peer's Guid.
        ECDeviceKit.getIMKitManager().startConversationActivity(Guid,"");
    }

    @Event(R.id.layout_remark)
    private void OnRemarkClick(View view){
        editRemarkDialog=new TagDialog(this, new TagDialog.ConfirmCallBack() {
            @Override
            public void OnDismiss(boolean IsOk) {
                if(IsOk){
                    ModifyRemark(editRemarkDialog.getTag());
                }
            }
        });
        // Pre-fills the dialog with the current remark. A confirm passes the edited text to
        // ModifyRemark; a cancel sends nothing.
        editRemarkDialog.SetConfirmTitle("修改备注").SetConfirmText(RemarkName).SetOkText("确定").show();
    }
}
