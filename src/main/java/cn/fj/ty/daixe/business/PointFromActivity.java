/*
 * Shows the signed-in user's account payment records from /Account/PayList as a paged list with
 * pull-down refresh and pull-up load-more. The layout and point_list come from the xUtils
 * ContentView and ViewInject annotations, not from setContentView or findViewById. CheckUserLogin
 * reports back to this class; OnLoginSuccess stores the user, resets PageIndex to 1 and loads.
 * PageIndex and PageSize are fields inherited from the base class, and the refresh listeners
 * change them before each load.
 */
package cn.fj.ty.daixe.business;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.adapter.ListViewFBinderAdapter;
import cn.fj.ty.daixe.base.BaseActivity;
import cn.fj.ty.daixe.business.callback.LoginRequest;
import cn.fj.ty.daixe.business.model.PointFrom;
import cn.fj.ty.daixe.business.model.sso_user;
import cn.fj.ty.daixe.business.net.DecodeParams;
import cn.fj.ty.daixe.business.net.HttpPost;
import cn.fj.ty.daixe.business.net.xTRequestCall;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_point_from)
public class PointFromActivity extends BaseActivity implements LoginRequest {

    @ViewInject(R.id.point_list)
    private PullToRefreshListView point_list;

    private ListViewFBinderAdapter mAdapter;
    private sso_user _user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        header.initTitle("财务报表").initTitleBack();
        // Loading starts only from OnLoginSuccess, because the request needs the user's xdy_uuid.
        CheckUserLogin(this);
    }

    @Override
    public void loadData() {
        ShowDialog();
        DecodeParams params = new DecodeParams("/Account/PayList");
        // _user must already have been set by OnLoginSuccess.
        params.addPostParams("XdyGuid", _user.xdy_uuid);
        params.addPostParams("PageSize", PageSize);
        params.addPostParams("PageIndex", PageIndex);
        HttpPost.SendDecodeLTRequest(params, PointFrom.class, new xTRequestCall<List<PointFrom>>() {
            @Override
            public void OnSuccess(List<PointFrom> result) {
                // A null adapter means a first load or a pull-down refresh, so the list gets a new
                // adapter; otherwise the page's rows are appended to the existing one.
                if (mAdapter == null) {
                    mAdapter = new ListViewFBinderAdapter<PointFrom>(PointFromActivity.this, result, PointFrom.class, R.layout.point_from_list);
                    point_list.setAdapter(mAdapter);
                } else {
                    mAdapter.addDataSetChanged(result);
                }
                // Unlike the error path, an empty page keeps the advanced PageIndex. For example,
                // if page 3 is empty, the next pull-up asks for page 4.
                if (result.isEmpty()) {
                    ShowMessage("没有更多数据了~");
                }
            }

            @Override
            public void OnError(Throwable ex, boolean isOnCallback) {
                // The failed page is asked for again on the next pull-up.
                PageIndex--;
                ShowMessage(ex.getMessage());
            }

            @Override
            public void OnFinished() {
                // Runs after success or error, so the pull indicator and the dialog are always
                // closed.
                point_list.onRefreshComplete();
                DismissDialog();
            }
        });
    }


    @Override
    public void initView() {
        point_list.setMode(PullToRefreshBase.Mode.BOTH);
        point_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Dropping the adapter makes the next success replace the list. For example, on
                // page 3 a pull-down sets PageIndex to 1 and shows only page 1's rows.
                mAdapter = null;
                PageIndex = 1;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                PageIndex++;
                loadData();
            }
        });
        point_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PointFrom data = (PointFrom) mAdapter.getItem((int) id);
                // Shows the tapped record's Remark in the base class's confirm dialog.
                notifyDialog.SetConfirmTitle("详细").SetConfirmText(data.Remark).ShowClose().show();
            }
        });
    }

    @Override
    public void OnLoginSuccess(sso_user user) {
        _user = user;
        PageIndex = 1;
        loadData();
    }

    @Override
    public void OnLoginFail() {

    }
}
