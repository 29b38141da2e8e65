/*
 * Shows the signed-in user's customers as a paged list from the Tao/GetUserConsumerList request,
 * ten rows per page. initView checks login first, and only a successful login stores the user and
 * starts the first load; a failed login closes the screen. Each pull from the end raises PageIndex
 * and calls loadData, whose callback turns the JSON rows into maps and either builds the adapter
 * or hands the new rows to the existing one. Tapping a row opens its detail screen, and a result
 * code of 5 coming back drops the adapter and reloads from page one.
 */
package cn.fj.ty.daixe.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.adapter.SeekListViewAdapter;
import cn.fj.ty.daixe.base.BaseActivity;
import cn.fj.ty.daixe.business.callback.LoginRequest;
import cn.fj.ty.daixe.business.model.sso_user;
import cn.fj.ty.daixe.business.net.DecodeParams;
import cn.fj.ty.daixe.business.net.HttpPost;
import cn.fj.ty.daixe.business.net.Response;
import cn.fj.ty.daixe.business.net.xRequestCallBack;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_seekcustomers)
public class MySeekCustomersActivity extends BaseActivity {

    /**
     * Injected by xUtils from the layout; initView limits it to pulling from the end.
     */
    @ViewInject(R.id.grabListView)
    private PullToRefreshListView grabListView;
    /**
     * Null until the first successful load. loadData tests it to choose between building a new
     * adapter and passing rows to the existing one, and a result code of 5 sets it back to null.
     */
    private SeekListViewAdapter listViewAdapter = null;
    /**
     * Holds only the rows of the most recent response, since it is rebuilt on each success.
     */
    private List<Map<String, Object>> list;
    Map<String, Object> map;
    private sso_user CurrentUser;
    /**
     * One-based page number sent with each request. A pull-up raises it, an error lowers it, and a
     * result code of 5 resets it to 1.
     */
    int PageIndex = 1;

    @ViewInject(R.id.loadingText)
    private TextView loadingText; // 正在加载
    @ViewInject(R.id.list_empty)
    private View listEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from the detail screen becomes this activity's own result, so it reaches
        // whoever started this one.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
        } else if (resultCode == 5) {
            // With the adapter null, the next successful load builds a fresh adapter from page one
            // instead of adding to the old rows.
            listViewAdapter = null;
            PageIndex = 1;
            loadData();
        }
    }

    @Override
    public void loadData() {
        ShowDialog();
        // Params reads CurrentUser.xdy_uuid, so this may only run after the login callback has set
        // CurrentUser.
        HttpPost.SendDecodeRequest(Params(), new xRequestCallBack() {
            @Override
            public void onSuccess(Response result) {
                JSONArray jsonArray = result.getArrayValue();
                list = new ArrayList<Map<String, Object>>();
                for (int j = 0; j < jsonArray.length(); j++) {
                    try {
                        JSONObject jsonObject = jsonArray.getJSONObject(j);
                        map = new HashMap<String, Object>();
                        map.put("MyCustomerGuid", jsonObject.optString("SGuid"));
                        // userName and UserSex are read with getString, so a row missing either
                        // one throws, lands in the catch and is left out; the other fields use
                        // optString and never drop the row.
                        map.put("Name", jsonObject.getString("userName"));
                        map.put("Phone", jsonObject.optString("Phone"));
                        map.put("AddTime", jsonObject.optString("AddTime"));
                        map.put("Remark", jsonObject.optString("Remark"));
                        map.put("LoanAmount", jsonObject.optString("LoanMoney"));
                        map.put("LoanDeadline", jsonObject.optString("LoanDate"));
                        // A value other than these two leaves the map with no UserSex key.
                        if (jsonObject.getString("UserSex").equals("女")) {
                            map.put("UserSex", "女士");
                        } else if (jsonObject.getString("UserSex").equals("男")) {
                            map.put("UserSex", "先生");
                        }
                        list.add(map);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Example: page 1 with 10 rows creates the adapter and the click listener; page 2
                // then goes to addDataSetChanged on that same adapter.
                if (listViewAdapter == null) {
                    listViewAdapter = new SeekListViewAdapter(MySeekCustomersActivity.this, list);
                    grabListView.setAdapter(listViewAdapter);
                    grabListView.setOnItemClickListener(new OnItemClickListenerImpl());
                } else {
                    listViewAdapter.addDataSetChanged(list);
                }
                // Emptiness is judged by the adapter, not by the rows of this response alone.
                if (listViewAdapter.isEmpty()) {
                    grabListView.setVisibility(View.GONE);
                    listEmptyView.setVisibility(View.VISIBLE);
                    loadingText.setText("暂时还没有客户~");
                } else {
                    grabListView.setVisibility(View.VISIBLE);
                    listEmptyView.setVisibility(View.GONE);
                }
                DismissDialog();
            }

            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ShowMessage(ex.getMessage());
                // The page that failed is asked for again by the next pull.
                PageIndex--;
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            // Ends the pull animation started by onPullUpToRefresh, along with the dialog.
            @Override
            public void onFinished() {
                grabListView.onRefreshComplete();
                DismissDialog();
            }

        });
    }

    private DecodeParams Params() {
        DecodeParams decodeParams = new DecodeParams("Tao/GetUserConsumerList");
        decodeParams.addPostParams("XdyGuid", CurrentUser.xdy_uuid);
        // Example: after two pulls from the end, this sends PageIndex 3 with PageCount 10.
        decodeParams.addPostParams("PageIndex", PageIndex);
        decodeParams.addPostParams("PageCount", 10);
        return decodeParams;
    }

    @Override
    public void initView() {
        header.initTitleBack().initTitle("我的淘客户");
        // The first load waits for this callback, and a failed login finishes the activity.
        CheckUserLogin(new LoginRequest() {
            @Override
            public void OnLoginSuccess(sso_user user) {
                CurrentUser = user;
                loadData();
            }

            @Override
            public void OnLoginFail() {
                finish();
            }
        });
        // Only pulling up from the bottom fires a refresh, which is why onPullDownToRefresh is
        // empty.
        grabListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        grabListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: at page 1 a pull sends page 2; if that request fails, onError brings
                // the index back to 1.
                PageIndex++;
                loadData();
            }
        });
    }

    private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row comes from the adapter the list shows (its pull-to-refresh header left out),
            // which is still the old one while a reload is pending or after it failed.
            Map<String, Object> map = (Map<String, Object>) parent.getItemAtPosition(position);
            Intent it = new Intent(MySeekCustomersActivity.this, SeekCustomerDatailActivity.class);
            // Every row map gets a MyCustomerGuid string from optString, so toString always has a
            // value here.
            it.putExtra("MyCustomerGuid", map.get("MyCustomerGuid").toString());
            // The detail screen's result code comes back to onActivityResult, where 5 reloads the
            // list and RESULT_OK is passed on.
            startActivityForResult(it, 0);
        }
    }
}
