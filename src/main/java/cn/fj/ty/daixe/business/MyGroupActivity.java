/*
 * Loads the logged-in user's team members, page by page, into a pull-to-refresh list. The list is
 * built only after the base class's login check succeeds. Each request to "Xdy/MyTeam" turns the
 * returned rows into maps of view values for ListViewAdapter. Pulling down resets PageIndex to 1
 * and drops the adapter, so the next response replaces the rows; pulling up increments PageIndex,
 * so the response is appended. The title shows the count from the response message, an empty
 * result shows a help tip instead of the list, and tapping a row opens SalesmanActivity for that
 * member.
 */
package cn.fj.ty.daixe.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.adapter.ListViewAdapter;
import cn.fj.ty.daixe.base.BaseActivity;
import cn.fj.ty.daixe.business.callback.LoginRequest;
import cn.fj.ty.daixe.business.model.sso_user;
import cn.fj.ty.daixe.business.net.DecodeParams;
import cn.fj.ty.daixe.business.net.HttpPost;
import cn.fj.ty.daixe.business.net.Response;
import cn.fj.ty.daixe.business.net.xRequestCallBack;
import cn.fj.ty.daixe.utils.ImageUtil;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class MyGroupActivity extends BaseActivity {
    sso_user loginUser;
    PullToRefreshListView mList;
    ListViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_group);

        //检测登录
        CheckUserLogin(new LoginRequest() {
            @Override
            public void OnLoginSuccess(sso_user user) {
                loginUser = user;
                initView();
                loadData();
            }

            @Override
            public void OnLoginFail() {
                finish();
            }
        });
    }

    @Override
    public void initView() {
        // The "(0)" count is a placeholder that onSuccess overwrites with the count from the
        // server.
        header.initTitle("我的团队(0)").initTitleBack().initRightButton("马上推广", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyGroupActivity.this, ShareActivity.class);
                intent.putExtra("title", "我要推广");
                // The share link carries the logged-in id as its id query parameter.
                intent.putExtra("url", getString(R.string.share_link) + "?id=" + mSpUtil.getLoginId());
                startActivity(intent);
            }
        });

        mList = (PullToRefreshListView) findViewById(R.id.group_list);

        mList.getRefreshableView().setDivider(null);
        mList.getRefreshableView().setSelector(android.R.color.transparent);

        mList.setOnItemClickListener(new ItemClickHandler());

        // BOTH enables pull-down refresh and pull-up paging; the list stays hidden until a
        // non-empty result makes it visible.
        mList.setMode(PullToRefreshBase.Mode.BOTH);
        mList.setVisibility(View.GONE);

        ILoadingLayout endLoadingLayout = mList.getLoadingLayoutProxy(false, true);
        endLoadingLayout.setPullLabel("加载更多");

        mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                hideErrorDialog();
                PageIndex = 1;
                // Nulling the adapter makes the next onSuccess build a new adapter, which replaces
                // the old rows instead of appending to them.
                adapter = null;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // The page number advances before the request is sent, so each pull-up asks for
                // the next page.
                PageIndex++;
                loadData();
            }
        });
    }

    @Override
    public void loadData() {
        // PageSize is sent as PageCount, together with the member's XdyGuid and the current page.
        DecodeParams params = DecodeParams.Builder("Xdy/MyTeam")
                .addPostParams("XdyGuid", loginUser.xdy_uuid)
                .addPostParams("PageIndex", PageIndex)
                .addPostParams("PageCount", PageSize);
        ShowDialog();
        HttpPost.SendDecodeRequest(params, new xRequestCallBack() {
            @Override
            public void onSuccess(Response result) {
                // The response message field is shown as the team size.
                header.initTitle("我的团队(" + result.getMsg() + ")");
                JSONArray jsonArray = result.getArrayValue();
                List<Map<String, Object>> data = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    Map<String, Object> map = new HashMap<>();
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    // Each value is either the decoded Bitmap or the default_user drawable id when
                    // decoding returns null, so the adapter must accept both types under
                    // group_header.
                    if (ImageUtil.Base64ToBitmap(jsonObject.optString("Portraits")) != null) {
                        map.put("group_header", ImageUtil.Base64ToBitmap(jsonObject.optString("Portraits")));
                    } else {
                        map.put("group_header", R.drawable.default_user);
                    }

                    map.put("group_name", jsonObject.optString("NickName"));
                    map.put("group_guid", jsonObject.optString("Guid"));
                    map.put("group_sex", jsonObject.optString("Sex"));
                    // The PersonalitySignature value is bound to the group_phone view.
                    map.put("group_phone", jsonObject.optString("PersonalitySignature"));
                    map.put("group_company",jsonObject.optString("CompanyName"));
                    map.put("group_number",jsonObject.optString("CreditValue"));
                    data.add(map);
                }

                // The adapter is null on the first load and after a pull-down; otherwise this
                // page's rows are added to the existing ones.
                if (adapter == null) {
                    adapter = new ListViewAdapter(MyGroupActivity.this, data, R.layout.group_list, new String[]{"group_header", "group_name", "group_sex", "group_phone","group_company",
                            "group_number"}, new int[]{R.id.group_header, R.id.group_name,
                            R.id.group_sex, R.id.group_phone, R.id.group_company, R.id.group_number});
                    mList.setAdapter(adapter);
                } else {
                    adapter.addDataSetChanged(data);
                }

                // Emptiness is checked on the whole adapter, so an empty later page does not show
                // the tip while earlier rows remain.
                if(adapter.isEmpty()) {
                    String  emptyTip = "1、您还没有团队成员，点击“马上推广”吧。\n\n" +
                            "2、通过您分享注册的会员，就是您的团队成员。\n\n" +
                            "3、您的团队成员以及您的团队成员的团队成员通\n\n "+
                            "过信贷园做单成功，您都可获得相应的积分。\n\n"+
                            "赶紧行动吧！！！" ;
                    ShowEmpty(emptyTip);
                }else {
                    setShowAnimation(mList);
                    mList.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // No message is passed, so the error display uses whatever the base class shows
                // for null.
                ShowError(null);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                // onFinished runs after both success and error, so the dialog closes and the
                // refresh indicator stops in either case.
                DismissDialog();
                mList.onRefreshComplete();
            }
        });
    }

    private class ItemClickHandler implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
            // The row id, cast to int, is used as the index into the adapter's data to fetch the
            // member's Guid.
            String XdyGuid = (String) adapter.getMapInstant((int) id).get("group_guid");
            Intent intent = new Intent(MyGroupActivity.this, SalesmanActivity.class);
            intent.putExtra("Guid", XdyGuid);
            startActivity(intent);
        }
    }
}
