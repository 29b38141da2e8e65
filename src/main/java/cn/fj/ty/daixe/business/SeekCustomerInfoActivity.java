/*
 * Shows one SeekCustomer passed in the launching Intent under "SeekCustomer" and lets the user
 * spend points to obtain that customer's contact details. onCreate looks up the views, fills them
 * from the extra, and then hands itself to CheckUserLogin as the LoginRequest. The login callbacks
 * either keep the user or close the screen. The exchange button opens a confirmation dialog. On
 * confirm, it posts the customer id and the user's xdy_uuid to "Tao/BuyConsumer", and on success
 * it raises two UpdateTrigger flags and finishes. The purchase path reads loginUser, which only
 * OnLoginSuccess assigns.
 */
package cn.fj.ty.daixe.business;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.BaseActivity;
import cn.fj.ty.daixe.base.UpdateTrigger;
import cn.fj.ty.daixe.business.callback.LoginRequest;
import cn.fj.ty.daixe.business.model.SeekCustomer;
import cn.fj.ty.daixe.business.model.sso_user;
import cn.fj.ty.daixe.business.net.DecodeParams;
import cn.fj.ty.daixe.business.net.HttpPost;
import cn.fj.ty.daixe.business.net.Response;
import cn.fj.ty.daixe.business.net.xRequestCallBack;
import cn.fj.ty.daixe.widget.ConfirmDialog;

import org.xutils.common.Callback;

public class SeekCustomerInfoActivity extends BaseActivity implements View.OnClickListener, LoginRequest{
    private TextView seek_loan_money;
    private TextView seek_loan_term;
    private TextView seek_loan_age;
    private TextView seek_loan_position;
    private TextView seek_loan_house;
    private TextView seek_loan_car;
    private TextView seek_loan_income;
    private Button button_exchange;

    /**
     * Stays null until OnLoginSuccess runs; the purchase request reads its xdy_uuid.
     */
    sso_user loginUser;
    SeekCustomer seekCustomer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seek_customer_info);
        initView();
        // Must follow initView, because loadData writes into the views that initView looks up.
        loadData();
        //检测登录状态
        CheckUserLogin(this);
    }


    @Override
    public void loadData() {
        if(getIntent()!=null){
            // A missing extra yields null, which the else branch below treats like a missing
            // Intent.
            seekCustomer=(SeekCustomer)getIntent().getSerializableExtra("SeekCustomer");
            if(seekCustomer!=null){
                header.initTitle("客户详情("+seekCustomer.CustomerName+")").initTitleBack();
                // The amount is shown with the 万 suffix appended, so a LoanMoney of 5 displays as
                // "5万".
                seek_loan_money.setText(seekCustomer.LoanMoney+"万");
                seek_loan_term.setText(seekCustomer.LoanTerm);
                seek_loan_age.setText(seekCustomer.CustomerAge);
                seek_loan_position.setText(seekCustomer.CustomerPosition);
                seek_loan_house.setText(seekCustomer.IsHasHouse?"有房":"没房");
                seek_loan_car.setText(seekCustomer.IsHasCar?"有车":"没车");
                seek_loan_income.setText(seekCustomer.Remark);
                // The button label carries the point cost, matching the amount named in the
                // confirmation text.
                button_exchange.setText("立即获取("+seekCustomer.NeedPoint+"积分)");
            }else{
                // Without a customer there is nothing to show or buy, so the screen closes and
                // reports the error.
                finish();
                ShowMessage("用户信息错误！");
            }
        }else{
            finish();
            ShowMessage("用户信息错误！");
        }
    }

    @Override
    public void initView() {
        seek_loan_money=(TextView)findViewById(R.id.seek_loan_money);
        seek_loan_term=(TextView)findViewById(R.id.seek_loan_term);
        seek_loan_age=(TextView)findViewById(R.id.seek_loan_age);
        seek_loan_position=(TextView)findViewById(R.id.seek_loan_position);
        seek_loan_house=(TextView)findViewById(R.id.seek_loan_house);
        seek_loan_car=(TextView)findViewById(R.id.seek_loan_car);
        seek_loan_income=(TextView)findViewById(R.id.seek_loan_income);
        button_exchange=(Button)findViewById(R.id.button_exchange);
        button_exchange.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.button_exchange:
                ConfirmDialog dialog =new ConfirmDialog(this, new ConfirmDialog.ConfirmCallBack() {
                    @Override
                    public void OnDismiss(boolean IsOk) {
                        // Only a confirmation sends the request; dismissing with IsOk false does
                        // nothing.
                        if(IsOk){
                            ShowDialog("兑换中...");
                            DecodeParams dp=new DecodeParams("Tao/BuyConsumer");
                            // The customer's id identifies what is bought, and the user's xdy_uuid
                            // identifies who pays the points.
                            dp.addPostParams("sguid",seekCustomer.id);
                            dp.addPostParams("userGuid", loginUser.xdy_uuid);
                            HttpPost.SendDecodeRequest(dp,new xRequestCallBack(){
                                @Override
                                public void onSuccess(Response result) {
                                    ShowMessage("兑换成功，请到我的客户列表查看！");
                                    // Marks the user info and the seek-customer list as stale on
                                    // the shared UpdateTrigger singleton, for whatever code checks
                                    // these flags.
                                    UpdateTrigger.getInstant().isUpdateUserServer=true;//设置刷新用户信息后台
                                    UpdateTrigger.getInstant().isUpdateSeekCustomer=true;
                                    finish();
                                }
                                @Override
                                public void onSuccess(String result) {
                                }

                                @Override
                                public void onError(Throwable ex, boolean isOnCallback) {
                                    // The error's message text is shown to the user as is.
                                    ShowMessage(ex.getMessage());
                                }

                                @Override
                                public void onCancelled(Callback.CancelledException cex) {

                                }

                                @Override
                                public void onFinished() {
                                    // Closes the progress dialog opened by ShowDialog before the
                                    // request was sent.
                                    DismissDialog();
                                }
                            });
                        }
                    }
                }).SetCancelText("不兑换").SetOkText("马上兑换").SetConfirmTitle("兑换确认").SetConfirmText("您是否要用" + seekCustomer.NeedPoint + "积分获取客户【" + seekCustomer.CustomerName + "】的联系方式?");
                dialog.show();
                break;
        }
    }

    @Override
    public void OnLoginSuccess(sso_user user) {
        loginUser=user;
    }

    @Override
    public void OnLoginFail() {
        // Without a logged-in user the purchase cannot be made, so the screen closes.
        finish();
    }
}
