/*
 * Shows the current user's grabbed customers as a list that grows by one page of ten rows per
 * pull-up. An empty view replaces the list when the adapter has no rows. Once login succeeds,
 * loadData posts Params() and maps each returned JSON object into a row for GrabListViewAdapter.
 * Tapping a row opens its detail screen. Result code 5 from that screen reloads this list, and
 * RESULT_OK is passed back to this screen's own caller.
 */
package cn.fj.ty.daixe.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.adapter.GrabListViewAdapter;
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

/**
 * 我的抢单客户
 */
@ContentView(R.layout.activity_my_grabcustomers)
public class MyGrabCustomersActivity extends BaseActivity {
    /**
     * Set only in OnLoginSuccess; Params() reads its xdy_uuid.
     */
    private sso_user CurrentUser;
    @ViewInject(R.id.grabListView)
    private PullToRefreshListView grabListView;
    @ViewInject(R.id.list_empty)
    private View listEmptyView ;
    @ViewInject(R.id.loadingText)
    private TextView loadingText;

    private List<Map<String, Object>> list;
    Map<String, Object> map;
    /**
     * Null makes the next successful load create and attach a new adapter.
     */
    private GrabListViewAdapter listViewAdapter = null;
    //分页参数
    int PageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 5 reloads from page 1 with a new adapter. RESULT_OK is set as this screen's
        // own result, so MyCustomersActivity, which started this screen with request code 0,
        // reloads its list when this screen closes.
        if (resultCode == 5) {
            listViewAdapter=null;
            PageIndex=1;
            loadData();
        }
        else if(resultCode==RESULT_OK){
            setResult(RESULT_OK);
        }
    }


    @Override
    public void loadData() {
        //显示进度条
        ShowDialog();

        HttpPost.SendDecodeRequest(Params(), new xRequestCallBack() {
            @Override
            public void onSuccess(Response result) {
                JSONArray allData = result.getArrayValue();
                list = new ArrayList<Map<String, Object>>();
                for (int j = 0; j < allData.length(); j++) {

                    try {
                        JSONObject obj = allData.getJSONObject(j);
                        map = new HashMap<String, Object>();
                        map.put("Name", obj.getString("Name"));
                        map.put("Identity", obj.getString("Identity"));
                        // LoanMode is required like Name and Identity: getString throws on a
                        // missing key, and the catch skips the whole row.
                        map.put("LoanMode", obj.getString("LoanMode"));
                        map.put("Phone", obj.optString("Phone"));
                        map.put("Remark", obj.optString("Remark"));
                        map.put("LoanAmount", obj.optString("LoanAmount"));
                        map.put("LoanDeadline", obj.optString("LoanDeadline"));
                        map.put("MyCustomerGuid", obj.optString("Guid"));
                        map.put("PublishTime", obj.optString("PublishTime"));
                        // A Sex of "-" leaves UserSex unset. getString also throws here when Sex
                        // is missing, which drops the row.
                        if(!obj.getString("Sex").equals("-")){
                            map.put("UserSex",obj.getString("Sex"));
                        }
                        list.add(map);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if(listViewAdapter==null) {
                    listViewAdapter = new GrabListViewAdapter(MyGrabCustomersActivity.this, list);
                    grabListView.setAdapter(listViewAdapter);
                    grabListView.setOnItemClickListener(new OnItemClickListenerImpl());
                }
                else{
                    listViewAdapter.addDataSetChanged(list);
                }

                // The check uses the adapter after the new rows are handed over. When it holds no
                // rows, the list is hidden, the empty view is shown and loadingText gets the
                // no-customers message.
                if (listViewAdapter.isEmpty()) {
                    grabListView.setVisibility(View.GONE);
                    listEmptyView.setVisibility(View.VISIBLE);
                    loadingText.setText("暂时还没有客户~");
                } else {
                    grabListView.setVisibility(View.VISIBLE);
                    listEmptyView.setVisibility(View.GONE);
                }

                // onFinished dismisses the dialog again, which also covers the error and cancel
                // paths.
                DismissDialog();
            }

            @Override
            public void onSuccess(String resultStr) {

            }

            @Override
            public void onError(Throwable e, boolean onCallback) {
                ShowMessage(e.getMessage());
                // The page that failed is asked for again by the next pull.
                PageIndex--;
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                grabListView.onRefreshComplete();
                DismissDialog();
            }
        });
    }

    //获得请求参数
    private DecodeParams Params() {
        // Requests page PageIndex with PageCount 10 rows, e.g. the second pull-up after the first
        // page asks for page 3.
        DecodeParams decodeParams = new DecodeParams("GrabSignle/GetGrabSignleMyList");
        decodeParams.addPostParams("XdyGuid", CurrentUser.xdy_uuid);
        decodeParams.addPostParams("PageIndex", PageIndex);
        decodeParams.addPostParams("PageCount", 10);
        return decodeParams;
    }


    @Override
    public void initView() {
        header.initTitleBack().initTitle("我的抢单客户");
        CheckUserLogin(new LoginRequest(){
            @Override
            public void OnLoginSuccess(sso_user user) {
                CurrentUser=user;
                // Params() dereferences CurrentUser, so the first page loads once a user is known.
                loadData();
            }

            @Override
            public void OnLoginFail() {
                finish();
            }
        });
        // Only pull-up at the end of the list is enabled, so the empty pull-down handler does no
        // work.
        grabListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        grabListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advances to the next page before loading; onError steps it back if that page
                // fails.
                PageIndex++;
                loadData();
            }


        });
    }

    private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row comes from the adapter the list shows (its header row left out), which is
            // still the old one while a reload is pending or after it failed.
            Map<String, Object> map = (Map<String, Object>) parent.getItemAtPosition(position);
            Intent it = new Intent(MyGrabCustomersActivity.this, GrabCustomerDatailActivity.class);
            // The Guid was read with optString, so a missing value is passed as an empty string
            // rather than null.
            it.putExtra("MyCustomerGuid", map.get("MyCustomerGuid").toString());
            startActivityForResult(it, 0);
        }
    }
}
