/*
 * Shows a prompt whose layout is set by the xUtils ContentView annotation. Its two buttons are
 * bound by id through Event annotations: continue opens the personal-information screen and closes
 * the prompt, and cancel only closes it.
 */
package cn.fj.ty.daixe.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.alert_dialog)
public class LoginTipActivity extends BaseActivity{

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

    }

    @Event(R.id.continu_btn)
    private void Continue(View view){
        startActivity(new Intent(this, ImprovePersonalActivity.class));
        finish();
    }
    @Event(R.id.cancel_btn)
    private void After(View view){
        finish();
    }
}
