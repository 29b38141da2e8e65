/*
 * Shows the logged-in user's entries from "Pay/ApplyList" as a pull-to-refresh list that grows one
 * page at a time. The layout is inflated once, in onCreate, and the first page is requested there;
 * onCreateView only hands back that same view, so list and adapter outlive view recreation.
 * Pulling down resets to page 1 and drops the adapter, and pulling up moves to the next page. Each
 * request gets a new MentionHandler, which turns the JSON reply into row maps and either starts a
 * new adapter or appends to the current one. PageIndex and adapter are the state shared between
 * the listeners and the handler.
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
import cn.fj.ty.daixe.business.adapter.MentionAdapter;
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

public class MentionFragment extends Fragment{

        /**
         * PageSize is fixed at 10 in initView; PageIndex is the 1-based page number sent to the
         * server.
         */
        private int PageSize,PageIndex;
        private View mMainView;
        private PullToRefreshListView listView;
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The pager is passed only to supply layout parameters, with attachToRoot false;
            // inflating here instead of in onCreateView gives initView a list to configure before
            // loadData fires the first request.
            LayoutInflater mInflater = getActivity().getLayoutInflater();
            mMainView = mInflater.inflate(R.layout.fragment_mention,
                    (ViewGroup)getActivity().findViewById(R.id.finance_flow_vPager), false);
            initView();
            loadData();
        }

        @Override
        public void onDestroy() {
            // With no adapter, the next reply that arrives builds a new one instead of appending.
            adapter = null;
            super.onDestroy();
        }

        private void initView() {
            listView = (PullToRefreshListView) mMainView.findViewById(R.id.list_mention_view);
            listView.getRefreshableView().setDivider(null);
            listView.getRefreshableView().setSelector(android.R.color.transparent);
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            listView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
            listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Both resets must come before loadData so that the reply replaces the list
                    // with page 1 instead of being appended to the old rows.
                    PageIndex = 1;
                    adapter = null;
                    try
                    {
                        loadData();
                    }
                    catch (Exception ex) {
                        Log.v("ces", ex.getMessage());
                    }
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // The page number is raised before the request; the failure branch in the
                    // handler steps it back.
                    PageIndex++;
                    try
                    {
                        loadData();
                    } catch (Exception ex) {
                        Log.v("ces", ex.getMessage());
                    }
                }
            });
            // Set after the listener is registered but before onCreate calls loadData, so the
            // first request asks for page 1 with 10 rows.
            PageSize = 10;
            PageIndex = 1;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // The kept view may still be attached to the container of an earlier view; removing it
            // first lets the framework add it again, since a view can have only one parent.
            ViewGroup parent = (ViewGroup)mMainView.getParent();
            if (parent != null) {
                parent.removeAllViewsInLayout();
            }
            return mMainView;
        }

        /**
         * The body is built by string concatenation with every value quoted, for example
         * {"Guid":"<login id>","PageIndex":"2","PageSize":"10"}, from the login id stored in
         * SharePreferenceUtil.
         */
        private void loadData() {
            UnifiedRequest unifiedRequest = new UnifiedRequest(new MentionHandler(), "Pay/ApplyList", "{\"Guid\":\"" + SharePreferenceUtil.getInstant(getActivity()).getLoginId() + "\"," +
                    "\"PageIndex\":\"" + PageIndex + "\",\"PageSize\":\"" + PageSize + "\"}",getActivity());
            unifiedRequest.sendRequest();
        }
    /**
     * Null means the next reply creates the adapter and sets it on the list; otherwise replies are
     * appended through addData.
     */
    MentionAdapter adapter;
        private class MentionHandler extends Handler {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // For a what of -1 the handler ends the spinner and returns without touching the list.
                // The next pull-up then asks again for the page that failed, or for page 1 when no list is kept.
                if (msg.what == -1) {
                    listView.onRefreshComplete();
                    PageIndex = adapter == null ? 0 : PageIndex - 1;
                    return;
                }
                JSONArray dataJsonArray = null;
                Map<String, Object> strObj;
                List<Map<String, Object>> mapList = new ArrayList<Map<String,Object>>();
                // Money, ApplyTime, State and ApplyType are read with getString, which throws when
                // a key is missing, while LogoUrl and Unit use optString and fall back to an empty
                // string; when an exception stops the loop, the rows read before it are still
                // shown.
                try {
                    dataJsonArray = (JSONArray)msg.obj;
                    for (int j = 0; j < dataJsonArray.length(); j++) {
                        JSONObject dataJsonObject = dataJsonArray.getJSONObject(j);
                        strObj = new HashMap<String, Object>();
                        //拿到数据
                        strObj.put("Money", dataJsonObject.getString("Money"));
                        strObj.put("ApplyTime", dataJsonObject.getString("ApplyTime"));
                        strObj.put("State", dataJsonObject.getString("State"));
                        strObj.put("ApplyType", dataJsonObject.getString("ApplyType"));
                        strObj.put("LogoUrl", dataJsonObject.optString("LogoUrl"));
                        strObj.put("Unit", dataJsonObject.optString("Unit"));
                        mapList.add(strObj);
                    }
                } catch (Exception ex) {
                }

                // A first page with no rows still creates an adapter, so the next pull-up appends
                // to it.
                if (adapter == null) {
                    adapter = new MentionAdapter(getActivity(), mapList);
                    listView.setAdapter(adapter);
                } else {
                    adapter.addData(mapList);
                }
                // Ends the spinner of whichever pull started this request.
                listView.onRefreshComplete();
            }
        }

    }
