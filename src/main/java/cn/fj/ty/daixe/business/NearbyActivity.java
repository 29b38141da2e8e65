/*
 * Lists nearby peers as a paged pull-to-refresh list in the order the server returns them, and a
 * tap opens SalesmanActivity for that person. The city code from GetLocationCity, if there is one,
 * is sent with the login id and paging values to Xdy/GetNearbyXdyList. Each JSON item becomes a
 * row map keyed by the colleague_* names, which ListViewAdapter binds to the matching views of the
 * row layout. Pulling down resets to page 1 and a new adapter; pulling up appends the next page
 * through addDataSetChanged.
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
import cn.fj.ty.daixe.business.model.locationCity;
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
 * 附近的同行：按定位上报的位置由近到远
 */
@ContentView(R.layout.activity_nearby)
public class NearbyActivity extends BaseActivity {
    @ViewInject(R.id.nearby_list)
    private PullToRefreshListView nearby_list;
    private ListViewAdapter adapter;
    /**
     * Null when no located city is stored; the CityCode parameter is then left out of the request.
     */
    private String cityCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        header.initTitle("附近的同行").initTitleBack();
        locationCity city = GetLocationCity();
        if (city != null)
            cityCode = city.getCityCode();
        initView();
        loadData();
    }

    @Override
    public void initView() {
        nearby_list.setMode(PullToRefreshBase.Mode.BOTH);
        nearby_list.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
        nearby_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                PageIndex = 1;
                // Dropping the adapter makes the next response build a new one, and it also
                // selects the first-page wording of the empty message.
                adapter = null;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                PageIndex++;
                loadData();
            }
        });
        nearby_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NearbyActivity.this, SalesmanActivity.class);
                // Looked up by id rather than position because of the list's header rows; "uuid"
                // holds the server's Guid for that row.
                intent.putExtra("Guid", adapter.getMapInstant((int) id).get("uuid").toString());
                startActivity(intent);
            }
        });
    }

    @Override
    public void loadData() {
        DecodeParams params = DecodeParams.Builder("Xdy/GetNearbyXdyList")
                .addPostParams("XdyGuid", mSpUtil.getLoginId())
                .addPostParams(cityCode != null, "CityCode", cityCode)
                .addPostParams("PageIndex", PageIndex)
                .addPostParams("PageCount", PageSize);
        ShowDialog();
        HttpPost.SendDecodeRequest(params, new xRequestCallBack() {
            @Override
            public void onSuccess(Response result) {
                JSONArray array = result.getArrayValue();
                List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject jsonObject = array.optJSONObject(i);
                    // "男" maps to select_man and "女" to select_woman; any other value leaves 0
                    // instead of a drawable id.
                    int sexRid = 0;
                    if (jsonObject.optString("Sex").equals("男")) {
                        sexRid = R.drawable.select_man;
                    } else if (jsonObject.optString("Sex").equals("女")) {
                        sexRid = R.drawable.select_woman;
                    }
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("colleague_header", jsonObject.optString("HeadPortrait"));
                    map.put("colleague_name", jsonObject.optString("NickName"));
                    map.put("colleague_sex", sexRid);
                    // Distance 单位为公里
                    map.put("colleague_location", jsonObject.optString("CityName") + " "
                            + String.format("%.1fkm", jsonObject.optDouble("Distance", 0)));
                    map.put("colleague_sign", jsonObject.optString("PersonalitySignature"));
                    map.put("uuid", jsonObject.optString("Guid"));
                    data.add(map);
                }
                if (data.isEmpty()) {
                    // adapter is still null only for the first page, so an empty first page and an
                    // empty later page get different messages; the check must come before the
                    // adapter is created below.
                    ShowMessage(adapter == null ? "附近还没有同行~" : "没有更多数据拉~");
                }
                if (adapter != null) {
                    adapter.addDataSetChanged(data);
                } else {
                    // The keys and view ids pair up by order, so the two arrays must keep the same
                    // length and sequence.
                    adapter = new ListViewAdapter(NearbyActivity.this, data, R.layout.list_colleague,
                            new String[]{"colleague_header", "colleague_name", "colleague_sex",
                                    "colleague_location", "colleague_sign"},
                            new int[]{R.id.colleague_header, R.id.colleague_name, R.id.colleague_sex,
                                    R.id.colleague_location, R.id.colleague_sign});
                    nearby_list.setAdapter(adapter);
                }
            }

            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ShowMessage(ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Runs after either outcome, so the pull indicator and dialog are always
                // dismissed.
                nearby_list.onRefreshComplete();
                DismissDialog();
            }
        });
    }
}
