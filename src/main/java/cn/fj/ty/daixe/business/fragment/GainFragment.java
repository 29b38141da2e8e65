/*
 * Shows the user's payment records in a paged pull-to-refresh list. Pulling down restarts at page
 * 1, and pulling up fetches the next page. loadData posts the login id, PageIndex and PageSize to
 * Pay/PayList through UnifiedRequest, and the reply arrives in GainHandler. The handler turns the
 * JSON array into row maps and either starts a new GainAdapter or appends to the existing one. A
 * null adapter signals that the next reply replaces the list rather than extending it.
 */
package cn.fj.ty.daixe.business.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.business.adapter.GainAdapter;
import cn.fj.ty.daixe.net.UnifiedRequest;
import cn.fj.ty.daixe.utils.SharePreferenceUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GainFragment extends Fragment {
    private View mMainView;
    private PullToRefreshListView listView;
    private GainAdapter adapter;

    private int PageSize;
    private int PageIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated once, using the view pager only to supply layout parameters and without
        // attaching to it; onCreateView returns this same view each time.
        mMainView = inflater.inflate(R.layout.fragment_gain, (ViewGroup) getActivity().findViewById(R.id
                .finance_flow_vPager), false);
        initView();
        loadData();
    }

    @Override
    public void onDestroy() {
        adapter = null;
        super.onDestroy();
    }

    private void initView() {
        listView = (PullToRefreshListView) mMainView.findViewById(R.id.list_gain_view);
        listView.getRefreshableView().setDivider(null);
        listView.getRefreshableView().setSelector(android.R.color.transparent);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to page 1 and dropping the adapter makes the reply build a new list
                // instead of appending to the old one.
                PageIndex = 1;
                adapter = null;
                try {
                    loadData();
                } catch (Exception e) {
                    Log.v("ces", e.getMessage());
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // PageIndex is raised before the request. With PageSize 10, the second pull-up on
                // a fresh list asks for page 3, which is rows 21 to 30.
                PageIndex++;
                try {
                    loadData();
                } catch (Exception e) {
                    Log.v("ces", e.getMessage());
                }
            }
        });


        // These are set after the listener is registered but before onCreate calls loadData, so
        // the first request asks for page 1 with 10 rows.
        PageSize = 10;
        PageIndex = 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        ViewGroup p = (ViewGroup) mMainView.getParent();
        if (p != null) {
            // The same mMainView is returned on every call, so it is first detached from any
            // earlier parent, because a view that still has a parent cannot be added to another.
            p.removeAllViewsInLayout();
        }
        return mMainView;
    }

    private void loadData() {
        UnifiedRequest request = new UnifiedRequest(new GainHandler(),
                "Pay/PayList",
                "{\"Guid\":\"" + SharePreferenceUtil.getInstant(getActivity()).getLoginId() + "\"," +
                        "\"PageIndex\":\"" + PageIndex + "\"," +
                        "\"PageSize\":\"" + PageSize + "\"}",
                getActivity()
        );
        request.sendRequest();
    }

    private class GainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A what of -1 marks a failed request, and the list is left unchanged; the spinner ends either way.
            // The next pull-up then asks again for the page that failed, or for page 1 when no list is kept.
            if (msg.what != -1) {
                List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
                try {
                    JSONArray array = (JSONArray) msg.obj;
                    Map<String, Object> strObj;
                    JSONObject object;
                    for (int j = 0; j < array.length(); j++) {
                        object = array.getJSONObject(j);
                        strObj = new HashMap<String, Object>();
                        // Money, ApplyTime and Remark are read with getString, which throws when a
                        // key is missing and ends the loop. Rows parsed before the failing one are
                        // still bound below. PayPlace defaults to 0, and LogoUrl and Unit default
                        // to empty strings.
                        strObj.put("Money", object.getString("Money"));
                        strObj.put("ApplyTime", object.getString("ApplyTime"));
                        strObj.put("Remark", object.getString("Remark"));
                        strObj.put("PayPlace", object.optInt("PayPlace", 0));
                        strObj.put("LogoUrl", object.optString("LogoUrl"));
                        strObj.put("Unit", object.optString("Unit"));
                        data.add(strObj);
                    }
                } catch (Exception e) {

                }
                if (adapter == null) {
                    adapter = new GainAdapter(getActivity(), data);
                    listView.setAdapter(adapter);
                } else {
                    adapter.addData(data);
                }
            } else {
                PageIndex = adapter == null ? 0 : PageIndex - 1;
            }
            listView.onRefreshComplete();

        }
    }
}
