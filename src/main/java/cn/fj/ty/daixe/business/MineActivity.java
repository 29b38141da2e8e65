/*
 * Shows the personal centre page: a login check fills either a logged-in box (nickname, point
 * total, company, avatar) or a not-logged-in box, and clickable rows open other screens or web
 * pages. The activity is itself the LoginRequest for its main check, so OnLoginSuccess and
 * OnLoginFail decide which box is visible and store the user that the avatar tap reads. On each
 * resume it reads flags on the UpdateTrigger singleton, which edit screens set, and either re-runs
 * the check or first reloads the user from the server and then re-runs it.
 */
package cn.fj.ty.daixe.business;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.BaseActivity;
import cn.fj.ty.daixe.base.UpdateTrigger;
import cn.fj.ty.daixe.business.callback.LoginRequest;
import cn.fj.ty.daixe.business.callback.OnLoadUserInfoSuccess;
import cn.fj.ty.daixe.business.dialog.BigImageDialog;
import cn.fj.ty.daixe.business.model.sso_user;
import cn.fj.ty.daixe.business.net.Url;
import cn.fj.ty.daixe.widget.image.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_mine)
public class MineActivity extends BaseActivity implements LoginRequest {

    /**
     * Null until OnLoginSuccess runs; while it is null, tapping the avatar does nothing.
     */
    private sso_user CurrentLoginUser;

    @ViewInject(R.id.layout_unlogin_box)
    private LinearLayout layout_unlogin_box;
    @ViewInject(R.id.layout_login_box)
    private LinearLayout layout_login_box;
    @ViewInject(R.id.user_header)
    private CircleImageView user_header;
    @ViewInject(R.id.text_nick_name)
    private TextView text_nick_name;
    @ViewInject(R.id.user_all_coin)
    private TextView user_all_coin;
    @ViewInject(R.id.user_company)
    private TextView user_company;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already in place when the base class's
        // onCreate runs.
        isAddActivityManager = false;
        super.onCreate(savedInstanceState);
        initView();
        // Runs after initView has set up the header and avatar listeners; the result comes back
        // through OnLoginSuccess or OnLoginFail on this activity.
        CheckUserLogin(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(UpdateTrigger.getInstant().isUpdateMine){
            // The flag is cleared before the check, so one raised flag causes only one re-check.
            UpdateTrigger.getInstant().isUpdateMine=false;
            CheckUserLogin(this);
        }

        //从修改用户信息界面返回
        if(UpdateTrigger.getInstant().isUpdateUserServer){
            // Set by an edit screen, for example after a phone change; the flag is cleared only in
            // onSuccess, so a failed reload is tried again on the next resume.
            RefreshUserFromNet(new OnLoadUserInfoSuccess() {
                @Override
                public void onSuccess() {
                    UpdateTrigger.getInstant().isUpdateUserServer=false;
                    CheckUserLogin(MineActivity.this);
                }

                @Override
                public void onFail(String ErrorMessage) {

                }
            });
        }
    }

    @Override
    public void loadData() {


    }

    @Override
    public void initView() {
        header.initTitle("个人中心").initRightButton("我的资料", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MineActivity.this, InfomationMaintenanceActivity.class);
                startActivity(intent);
            }
        });

        user_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null!=CurrentLoginUser){
                    // Loads the large avatar only on tap, separate from the small one bound in
                    // OnLoginSuccess; the progress dialog opened when loading starts is dismissed
                    // on every ending, whether complete, failed or cancelled.
                    ImageLoader.getInstance().loadImage(CurrentLoginUser.user_head_big, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            MineActivity.this.ShowDialog();
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            MineActivity.this.DismissDialog();
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            BigImageDialog dialog = new BigImageDialog(MineActivity.this, loadedImage);
                            dialog.show();
                            MineActivity.this.DismissDialog();

                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            MineActivity.this.DismissDialog();
                        }
                    });
                }
            }
        });
    }

    /***
     * 我的客户
     * @param v
     */
    @Event(R.id.clickGroup)
    private void OnCustomerClick(View v) {
        Intent intent = new Intent(MineActivity.this, MyCustomersActivity.class);
        startActivity(intent);
    }

    /***
     * 点数明细
     * @param v
     */
    @Event(R.id.clickReport)
    private void OnReportClick(View v) {
        Intent intent = new Intent(MineActivity.this, PointFromActivity.class);
        startActivity(intent);
    }


    /***
     * 我的帮助
     * @param v
     */
    @Event(R.id.clickHelp)
    private void OnHelpClick(View v) {
        Intent intent = new Intent(MineActivity.this, HelpActivity.class);
        startActivity(intent);
    }

    /***
     * 支付赠点
     * @param v
     */
    @Event(R.id.clickPay)
    private void OnPayClick(View v) {
        Intent intent = new Intent(MineActivity.this, IntegralRechargeActivity.class);
        startActivity(intent);
    }

    /****
     * 关于
     * @param v
     */
    @Event(R.id.clickAbout)
    private void OnAboutClick(View v) {

        String url = "http://mobile.app.example/v2/Page?id=1935";
        LinkUrl(url, "关于示例应用");
    }

    @Event(R.id.clickLogin)
    private void OnLoginClick(View v) {
        // Re-runs the check with this activity as receiver, so a successful login swaps the two
        // boxes.
        CheckUserLogin(this);
    }

    @Override
    public void OnLoginSuccess(sso_user user) {
        // Stored for the avatar tap; user_point goes through String.valueOf, so a point total of
        // 120 shows as "120".
        this.CurrentLoginUser=user;
        text_nick_name.setText(user.user_nick_name);
        user_all_coin.setText(String.valueOf(user.user_point));
        user_company.setText(user.user_company_name);
        // Binds the small avatar address through xUtils, while the tap handler loads user_head_big
        // with ImageLoader.
        x.image().bind(user_header, user.user_head);
        layout_unlogin_box.setVisibility(View.GONE);
        layout_login_box.setVisibility(View.VISIBLE);
    }

    @Override
    public void OnLoginFail() {
        layout_unlogin_box.setVisibility(View.VISIBLE);
        layout_login_box.setVisibility(View.GONE);
    }

    /***
     * 我的名片
     * @param v
     */
    @Event(R.id.clickCard)
    private void OnMyCardClick(View v) {
        // Uses its own LoginRequest so the page's boxes are left untouched; on success the card
        // address is built from the user's xdy_uuid and opened with its title, and on failure
        // nothing happens here.
        CheckUserLogin(new LoginRequest() {
            @Override
            public void OnLoginSuccess(sso_user user) {

                String url= Url.GetCardUrl(user.xdy_uuid);
                LinkUrl(url, "我的名片");
            }

            @Override
            public void OnLoginFail() {}
        });
      }

    /***
     * 我的群名片
     * @param v
     */
    @Event(R.id.clickGroupCard)
    private void OnGroupClick(View v) {
        Intent intent = new Intent(MineActivity.this, MyGroupActivity.class);
        startActivity(intent);
    }
}
