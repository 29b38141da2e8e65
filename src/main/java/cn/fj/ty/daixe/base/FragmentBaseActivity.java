/*
 * Gives FragmentActivity screens a lighter base: onCreate builds the preferences helper, title
 * bar, database handle, paging values and a NotifyDialog. The logged-in user is looked up by the
 * login id held in preferences.
 */
package cn.fj.ty.daixe.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.Toast;

import cn.fj.ty.daixe.business.BroswerActivity;
import cn.fj.ty.daixe.business.callback.LoginRequest;
import cn.fj.ty.daixe.business.model.sso_user;
import cn.fj.ty.daixe.utils.SharePreferenceUtil;
import cn.fj.ty.daixe.widget.NotifyDialog;

import com.litesuits.orm.db.DataBase;

public class FragmentBaseActivity extends FragmentActivity {
    protected SharePreferenceUtil mSpUtil;
    protected Header header;
    protected DataBase db;
    protected sso_user CurrentUser;
    protected int PageIndex;
    protected int PageSize;
    protected NotifyDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSpUtil = SharePreferenceUtil.getInstant(this);
        header = new Header(this);
        // Takes the database from the LoanApplication singleton rather than casting the context.
        db = LoanApplication.getInstance().db;
        PageIndex = 1;
        PageSize = 10;
        dialog = new NotifyDialog(this);
    }


    /**
     * Does not open the login screen: the callback's success method always runs and receives null
     * when no user row matches the stored login id, so callers must check for null.
     */
    public void CheckUserLogin(final LoginRequest request) {
        CurrentUser = GetLoginUserDB();
        if (CurrentUser == null) {
            request.OnLoginSuccess(null);
        } else {

            request.OnLoginSuccess(CurrentUser);
        }
    }

    private sso_user GetLoginUserDB() {
        String userId = mSpUtil.getLoginId();
        return db.queryById(userId, sso_user.class);
    }

    protected void ShowMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    protected void LinkUrl(String url) {
        Intent intent = new Intent(FragmentBaseActivity.this, BroswerActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

}
