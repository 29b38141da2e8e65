/*
 * Tells the user that a verification email was sent, by placing the "Email" extra between two
 * string resources. The layout, view field and button click are bound through xUtils annotations.
 * The finish button sets UpdateTrigger's isFinishBindEmailActivity flag and closes this screen.
 */
package cn.fj.ty.daixe.business;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.BaseActivity;
import cn.fj.ty.daixe.base.UpdateTrigger;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_verify_email)
public class VerifyTipActivity extends BaseActivity {

    @ViewInject(R.id.content)
    private TextView content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initView() {
        header.initTitle("邮箱验证").initTitleBack();
        // Without an "Email" extra this is null, and the concatenation shows the text "null".
        String mail = getIntent().getStringExtra("Email");
        String tip_first = getString(R.string.email_verify_tip_first);
        String tip_last = getString(R.string.email_verify_tip_last);
        content.setText(tip_first + mail + tip_last);
    }

    @Event(R.id.btn_finish)
    private void OnClickBtn(View v) {
        // The flag is set before finishing and is never reset on this screen.
        UpdateTrigger.getInstant().isFinishBindEmailActivity = true;
        finish();
    }
}
