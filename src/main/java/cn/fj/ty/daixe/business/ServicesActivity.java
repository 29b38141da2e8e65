/*
 * Loads the service entries from "Service/GetAppList" and shows them as a grid of icons and
 * titles. loadData hides both the grid and the error box and shows a progress dialog while it
 * waits. ServicesHandler then fills the grid, or calls showServices with a hint that brings up the
 * error box and its reload button. A tapped entry is logged as a statistics event. Type 1 entries
 * open through LinkUrl, and type 2 entries open their url with an ACTION_VIEW intent.
 */
package cn.fj.ty.daixe.business;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.adapter.GirdViewAdapter;
import cn.fj.ty.daixe.base.BaseActivity;
import cn.fj.ty.daixe.net.UnifiedRequest;

import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServicesActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    GridView gridView;
    /**
     * Row maps built from the last reply; the adapter reads them, and onItemClick reads url, Type
     * and title back out of them.
     */
    List<Map<String, Object>> data;
    GirdViewAdapter adapter;

    LinearLayout exception_box;
    TextView error_msg;
    Button button_reload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //关闭掉activity管理
        isAddActivityManager=false;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_services);
        initView();

        header.initTitle("服务窗").initTitleBack();
        //加载数据
        loadData();
    }

    @Override
    public void initView() {
        gridView = (GridView) findViewById(R.id.services_grid_view);
        gridView.setOnItemClickListener(this);
        exception_box = (LinearLayout) findViewById(R.id.exception_box);
        error_msg = (TextView) findViewById(R.id.error_msg);
        button_reload = (Button) findViewById(R.id.button_reload);
        button_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    @Override
    public void loadData() {
        // Both panes are hidden while loading, so neither a stale grid nor a stale error shows
        // during a reload.
        exception_box.setVisibility(View.GONE);
        gridView.setVisibility(View.GONE);
        ShowDialog();
        UnifiedRequest request = new UnifiedRequest(new ServicesHandler(), "Service/GetAppList", "", this);
        request.sendRequest();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Map<String, Object> item = adapter.getMapItem(position);

        // Records a count event named Service_Click, with the entry's title followed by its url in
        // brackets.
        MiStatInterface.recordCountEvent("Service_Click", item.get("title").toString()+"[url:"+item.get("url").toString()+"]");
        // Type was stored with optInt, so it reads as "1" or "2". A missing Type becomes 0, and
        // any value other than 1 or 2 does nothing on tap.
        String Type = item.get("Type").toString();
        if (Type.equals("1")) {
            LinkUrl(item.get("url").toString(), item.get("title").toString());
        } else if (Type.equals("2")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(item.get("url").toString());
            intent.setData(content_url);
            startActivity(intent);
        }

    }


    public class ServicesHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what != -1) {
                // These two keys feed the adapter in order, with logoUrl bound to services_icon
                // and title bound to services_text.
                String[] tagList = new String[]{"logoUrl", "title"};
                try {
                    data = new ArrayList<>();
                    // A payload that is not a JSONArray fails this cast, and a null payload fails
                    // at length(). Either exception is caught below and shows the retry hint.
                    JSONArray jsonArray = (JSONArray) msg.obj;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        Map<String, Object> map = new HashMap<>();
                        for (String item_tag : tagList) {
                            map.put(item_tag, jsonObject.optString(item_tag));
                        }
                        map.put("url", jsonObject.optString("url"));
                        map.put("Type", jsonObject.optInt("Type"));
                        map.put("parameter", jsonObject.optString("parameter"));
                        map.put("module", jsonObject.optString("module"));

                        data.add(map);
                    }
                    adapter = new GirdViewAdapter(ServicesActivity.this, data, R.layout.services_list, tagList, new int[]{R.id.services_icon, R.id.services_text});
                    gridView.setAdapter(adapter);
                    gridView.setVisibility(View.VISIBLE);
                    setShowAnimation(gridView);
                    //判断是否为空
                    if (adapter.isEmpty()) {
                        showServices("暂时还没有服务哦~");
                    }
                } catch (Exception ex) {
                    showServices("加载出现错误，点击重试");
                }
            } else {
                showServices("连接错误，请检查网络设置");
            }
            // The progress dialog opened in loadData is closed on every path: data, empty, parse
            // error or network error.
            DismissDialog();
        }
    }

    /**
     * Shows the error box with the given hint and hides the grid; the box's reload button calls
     * loadData again.
     */
    private void showServices(String hint) {
        exception_box.setVisibility(View.VISIBLE);
        error_msg.setText(hint);
        gridView.setVisibility(View.GONE);
    }

}
