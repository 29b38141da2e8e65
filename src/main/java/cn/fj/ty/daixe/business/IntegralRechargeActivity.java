/*
 * Shows the user's point balance and opens a web payment page to buy points, then re-reads the
 * balance on return. CheckUserLogin reports back through OnLoginSuccess or OnLoginFail. OnPayClick
 * checks the amount, encrypts the login id and amount into a filter parameter and opens the page,
 * setting isPaying so that onResume refreshes the user from the server and shows the stored point
 * count.
 */
package cn.fj.ty.daixe.business;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.BaseActivity;
import cn.fj.ty.daixe.business.callback.LoginRequest;
import cn.fj.ty.daixe.business.callback.OnLoadUserInfoSuccess;
import cn.fj.ty.daixe.business.model.sso_user;
import cn.fj.ty.daixe.business.net.Url;
import cn.fj.ty.daixe.utils.DESCoder;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 支付赠点：在支付页面（Url.AlipayUrl）付款，回来后按服务器的积分刷新
 */
@ContentView(R.layout.activity_integral_recharge)
public class IntegralRechargeActivity extends BaseActivity implements LoginRequest {
    @ViewInject(R.id.recharge_point)
    private TextView recharge_point;
    @ViewInject(R.id.recharge_money)
    private EditText recharge_money;
    // 打开过支付页面，回到本页时刷新积分
    private boolean isPaying = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        header.initTitle("支付赠点").initTitleBack();
        CheckUserLogin(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before loading, so later resumes without a new payment do not
        // refresh again.
        if (isPaying) {
            isPaying = false;
            loadData();
        }
    }

    @Override
    public void OnLoginSuccess(sso_user user) {
        recharge_point.setText(String.valueOf(user.user_point));
    }

    @Override
    public void OnLoginFail() {
        // Without a logged-in user there is no balance to show, so the screen closes.
        finish();
    }

    @Override
    public void initView() {
    }

    @Override
    public void loadData() {
        RefreshUserFromNet(new OnLoadUserInfoSuccess() {
            @Override
            public void onSuccess() {
                // Reads the refreshed user back from the local database by login id; if no row is
                // found, the old balance stays on screen.
                sso_user user = db.queryById(mSpUtil.getLoginId(), sso_user.class);
                if (user != null)
                    recharge_point.setText(String.valueOf(user.user_point));
            }

            @Override
            public void onFail(String msg) {
                ShowMessage(msg);
            }
        });
    }

    @Event(R.id.recharge_submit)
    private void OnPayClick(View view) {
        // Empty or non-integer input such as "abc" or "12.5" makes parseInt throw and leaves money
        // at 0, which the check below rejects just like zero or a negative amount.
        int money = 0;
        try {
            money = Integer.parseInt(recharge_money.getText().toString().trim());
        } catch (Exception ex) {
        }
        if (money <= 0) {
            ShowMessage("请输入支付金额");
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("XdyGuid", mSpUtil.getLoginId());
            json.put("Money", money);
        } catch (Exception ex) {
        }
        // Set just before leaving, so only a return from the payment page triggers the refresh in
        // onResume.
        isPaying = true;
        // The JSON {XdyGuid, Money} is encrypted by DESCoder and passed as the filter query value.
        LinkUrl(Url.AlipayUrl + "?filter=" + DESCoder.GetInstant().encrypt(json.toString()), "支付赠点");
    }
}
