/*
 * Shows a customer offer that can be exchanged for points and performs the exchange. onCreate
 * reads the offer key from the intent, and loadData fetches the offer as a GrabOrder, stores it
 * and hands it to ViewBinder to fill the layout. The grab button needs both the stored order and a
 * logged-in user. It asks for confirmation quoting the order's Integral, then posts the grab with
 * the offer key and the user's xdy_uuid. A missing key or a failed detail request closes the
 * screen with a message saying the customer has already been bought.
 */
package cn.fj.ty.daixe.business;

import android.os.Bundle;
import android.view.View;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.BaseActivity;
import cn.fj.ty.daixe.base.UpdateTrigger;
import cn.fj.ty.daixe.business.callback.LoginRequest;
import cn.fj.ty.daixe.business.core.ViewBinder;
import cn.fj.ty.daixe.business.model.GrabOrder;
import cn.fj.ty.daixe.business.model.sso_user;
import cn.fj.ty.daixe.business.net.DecodeParams;
import cn.fj.ty.daixe.business.net.HttpPost;
import cn.fj.ty.daixe.business.net.Response;
import cn.fj.ty.daixe.business.net.xRequestCallBack;
import cn.fj.ty.daixe.business.net.xTRequestCall;
import cn.fj.ty.daixe.widget.ConfirmDialog;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * 客户兑换页
 */
@ContentView(R.layout.activity_grab_order_info)
public class GrabOrderInfoActivity extends BaseActivity {

    ViewBinder viewBinder;
    String orderGuid;
    GrabOrder order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        header.initTitle("客户详情").initTitleBack();
        // A missing extra leaves orderGuid null, which the check below treats the same as an empty
        // key.
        try {
            orderGuid = getIntent().getStringExtra("Guid");
        } catch (Exception ex) {
        }

        if (orderGuid == null || orderGuid.equals("")) {
            // finish only marks the activity to close; initView and loadData below still run
            // during this onCreate.
            finish();
            ShowMessage("该客户已被购买了！");
        }

        initView();
        loadData();
    }

    @Override
    public void initView() {
    }

    @Override
    public void loadData() {
        DecodeParams params = new DecodeParams("GrabSignle/GrabGrabSingleDetails");
        params.addPostParams("Guid", orderGuid);
        // The response is decoded straight into a GrabOrder, so the success callback receives a
        // typed object.
        HttpPost.SendDecodeTRequest(params, GrabOrder.class, new xTRequestCall<GrabOrder>() {
            @Override
            public void OnSuccess(GrabOrder result) {
                // Storing the order enables the grab button, whose handler returns early while
                // this is null.
                order = result;
                viewBinder = new ViewBinder<>(result, GrabOrderInfoActivity.this);
                viewBinder.Binder();
            }

            @Override
            public void OnError(Throwable throwable, boolean isOnCallback) {
                // Any failure of the detail request is treated as the offer being gone: the screen
                // closes with the already-bought message.
                finish();
                ShowMessage("该客户已被购买了！");
            }

            @Override
            public void OnFinished() {

            }
        });
    }

    /**
     * 兑换点击
     * @param v
     */
    @Event(R.id.btn_grab_order_info_grab)
    private void OnGrabClick(View v) {
        // Until the detail request has stored the order there is no price to confirm.
        if (order == null) return;
        CheckUserLogin(new LoginRequest() {
            @Override
            public void OnLoginSuccess(sso_user user) {
                ConfirmDialog dialog = new ConfirmDialog(GrabOrderInfoActivity.this, new ConfirmDialog.ConfirmCallBack() {
                    @Override
                    public void OnDismiss(boolean IsOk) {
                        if (IsOk) {
                            // The progress dialog opened here is closed in onFinished, whichever
                            // way the request ends.
                            ShowDialog();
                            DecodeParams params = new DecodeParams("GrabSignle/GrabSignle");
                            params.addPostParams("Guid", orderGuid);
                            params.addPostParams("XdyGuid", user.xdy_uuid);

                            HttpPost.SendDecodeRequest(params, new xRequestCallBack() {
                                @Override
                                public void onSuccess(Response result) {
                                    // A reply can arrive without a transport error and still be
                                    // refused. In that case the server's message is shown and the
                                    // screen stays open.
                                    if (result.getResult()){
                                        ShowMessage("客户已兑换");
                                        // Both flags are set on the shared UpdateTrigger instance
                                        // before finishing, so the exchange is recorded outside
                                        // this screen.
                                        UpdateTrigger.getInstant().isUpdateUserServer = true;
                                        UpdateTrigger.getInstant().isUpdateSeekCustomer = true;
                                        finish();
                                    }else{
                                        ShowMessage(result.getMsg());
                                    }
                                }

                                @Override
                                public void onSuccess(String resultStr) {

                                }

                                @Override
                                public void onError(Throwable e, boolean isOnCallback) {
                                    ShowMessage(e.getMessage());
                                }

                                @Override
                                public void onCancelled(Callback.CancelledException e) {

                                }

                                @Override
                                public void onFinished() {
                                    DismissDialog();
                                }
                            });
                        }
                    }
                });
                dialog.SetConfirmTitle("抢单").SetConfirmText("是否要用" + order.Integral + "兑换客户？").SetOkText("马上兑换");
                dialog.show();
            }

            // If login fails, the tap does nothing further.
            @Override
            public void OnLoginFail() {

            }
        });
    }



}
