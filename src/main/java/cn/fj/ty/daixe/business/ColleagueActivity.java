/*
 * Shows a paged, pull-to-refresh list of colleagues from "Xdy/GetXdyInfoList", filtered by sex and
 * city. onCreate reads a cached city and starts location lookup; the location callbacks set the
 * city label and trigger the first load. Three state fields feed every request built by
 * BuilderParam: sex, cityCode and FirstSeachTime. nextPage appends the next page to the current
 * adapter, while prePage clears the adapter and restarts from page 1. Changing the sex filter,
 * choosing a city or pulling down all go through prePage. Each ColleagueHandler remembers the city
 * it asked for and ignores replies that arrive after the city has changed.
 */
package cn.fj.ty.daixe.business;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.adapter.ListViewAdapter;
import cn.fj.ty.daixe.base.BaseActivity;
import cn.fj.ty.daixe.base.UpdateTrigger;
import cn.fj.ty.daixe.business.PopupWindow.CityWindow;
import cn.fj.ty.daixe.business.PopupWindow.MenuItem;
import cn.fj.ty.daixe.business.PopupWindow.PopupMenu;
import cn.fj.ty.daixe.business.callback.LocationRequest;
import cn.fj.ty.daixe.business.callback.OnMenuClickRequest;
import cn.fj.ty.daixe.business.core.LocationManager;
import cn.fj.ty.daixe.business.model.locationCity;
import cn.fj.ty.daixe.business.net.DecodeParams;
import cn.fj.ty.daixe.business.net.HttpPost;
import cn.fj.ty.daixe.business.net.Response;
import cn.fj.ty.daixe.business.net.xRequestCallBack;
import cn.fj.ty.daixe.widget.ConfirmDialog;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_colleague)
public class ColleagueActivity extends BaseActivity implements LocationRequest {
    @ViewInject(R.id.colleague_list)
    private PullToRefreshListView colleague_list;
    @ViewInject(R.id.location_city)
    private TextView location_city;
    PopupMenu menu;
    /**
     * -1 means no sex filter and leaves Sex out of the request; 0 and 1 are sent as the Sex
     * parameter.
     */
    int sex;
    ListViewAdapter adapter;
    /**
     * While null, no CityCode parameter is sent. ColleagueHandler also compares it against each
     * reply's city.
     */
    String cityCode;
    locationCity city;
    CityWindow cityWindow;
    /**
     * The same timestamp is sent with every page of one sequence and is renewed only when prePage
     * restarts the sequence.
     */
    String FirstSeachTime="0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        header.initTitle("同行");
        initView();
        initPopupWindows();

        sex=-1;
        // Starting at 0 means the first nextPage increments before sending, so the first request
        // asks for page 1.
        PageIndex=0;
        ShowDialog("定位中");
        city = GetLocationCity();
        if (city != null)
            cityCode=city.getCityCode();
        FirstSeachTime=GetCurrentTime();

        cityWindow= new CityWindow(this,db);
        cityWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                // TextUtils.equals tolerates nulls. Picking the city already in use does nothing,
                // while a different pick updates the label and code and reloads from page 1.
                if (!TextUtils.equals(cityCode,cityWindow.selectCityCode))
                {
                    location_city.setText(cityWindow.selectCityName);
                    cityCode=cityWindow.selectCityCode;
                    prePage();
                }

            }
        });



        // No load is started in onCreate; the first page is requested from OnLocationSuccess once
        // a location arrives.
        LocationManager locationManager=new LocationManager(this);
        locationManager.SetLocationRequest(this);
        locationManager.startLocation();
    }

    private String GetCurrentTime()
    {
        SimpleDateFormat formatter    =   new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate=new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sex is added only when a filter is set, CityCode only when cityCode is non-null, and XdyGuid
     * only when the stored login id is non-empty. For example, with sex = -1 and cityCode null,
     * only PageCount, PageIndex and FirstSeachTime are sent.
     */
    private DecodeParams BuilderParam(String url){

        DecodeParams params=DecodeParams.Builder(url)
                .addPostParams("PageCount",PageSize)
                .addPostParams("PageIndex",PageIndex)
                .addPostParams(sex!=-1,"Sex",sex)
                .addPostParams(cityCode!=null,"CityCode",cityCode)
                .addPostParams("FirstSeachTime",FirstSeachTime)
                .addPostParams(!mSpUtil.getLoginId().equals(""),"XdyGuid",mSpUtil.getLoginId());
        return params;
    }

    /**
     * Increments before sending, so after page 2 is shown the next call requests page 3, and the
     * handler appends the result to the existing adapter.
     */
    public void nextPage()
    {
        ShowDialog();
        PageIndex++;
        HttpPost.SendDecodeRequest(BuilderParam("Xdy/GetXdyInfoList"),new ColleagueHandler());
    }
    public void prePage()
    {
        FirstSeachTime=GetCurrentTime();
        PageIndex=1;
        // Clearing the adapter makes the handler build a new adapter, replacing the list instead
        // of appending to it.
        adapter=null;
        ShowDialog();
        HttpPost.SendDecodeRequest(BuilderParam("Xdy/GetXdyInfoList"),new ColleagueHandler());


    }

    @Override
    public synchronized void loadData() {

        nextPage();

    }

    @Override
    public void initView() {
        colleague_list.setMode(PullToRefreshBase.Mode.BOTH);
        colleague_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(ColleagueActivity.this,SalesmanActivity.class);
                // The row map is taken from the adapter at the index given by id, and its uuid
                // (never displayed) is passed as Guid.
                intent.putExtra("Guid",adapter.getMapInstant((int)id).get("uuid").toString());
                startActivity(intent);
            }
        });
        // Pull down restarts the list at page 1 with a fresh timestamp; pull up fetches the
        // following page.
        colleague_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                prePage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                nextPage();
            }

        });
    }

    private void initPopupWindows(){

        List<MenuItem> items = new ArrayList<MenuItem>();
        MenuItem itemBoys=new MenuItem();
        itemBoys.menu_icon=R.drawable.select_man;
        itemBoys.menu_title="只看男生";
        itemBoys.menu_id="boys";
        MenuItem itemGirl=new MenuItem();
        itemGirl.menu_icon=R.drawable.select_woman;
        itemGirl.menu_title="只看女生";
        itemGirl.menu_id="girls";
        MenuItem itemAll=new MenuItem();
        itemAll.menu_icon=R.drawable.select_all;
        itemAll.menu_title="看所有";
        itemAll.menu_id="all";
        // The menu shows "all" first, then the two sex filters, in the order the items are added.
        items.add(itemAll);
        items.add(itemBoys);
        items.add(itemGirl);

        menu = new PopupMenu(this,items,new OnMenuClickRequest() {
            @Override
            public void OnClick(MenuItem menuItem) {
                 // Each choice sets sex (0, 1, or -1 for no filter) and restarts the list from
                 // page 1.
                 if (menuItem.menu_id=="boys")
                 {
                     sex=0; //0男1女
                     prePage();
                 }else if (menuItem.menu_id=="girls")
                 {
                     sex=1;
                     prePage();
                 }else if (menuItem.menu_id=="all")
                 {
                     sex=-1;
                     prePage();
                 }
            }
        });

        menu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Removes the mask that OnOpenMenu shows before dropping the menu down.
                hideMask();
            }
        });

    }


    @Event(R.id.near_colleague)
    private void OnNearByColleagueClick(View view)
    {
        startActivity(new Intent(this,NearbyActivity.class));
    }

    @Event(R.id.location_city)
    private void OnLocation(View view)
    {
        cityWindow.Show(view);
    }

    @Event(R.id.filter_sex)
    private void OnOpenMenu(View view){

        ShowMask(view);
        menu.showAsDropDown(view);

    }

     class ColleagueHandler implements xRequestCallBack
    {
        // The city the page was asked for: a reply that comes after a switch to another city is dropped.
        final String requestCityCode = cityCode;

        @Override
        public void onSuccess(Response result) {
            // The reply is dropped when cityCode changed after this request was made, so a late
            // page for an old city cannot mix into the new city's list.
            if (!TextUtils.equals(requestCityCode, cityCode)) return;
            JSONArray array=result.getArrayValue();
            List<Map<String,Object>> data=new ArrayList<Map<String, Object>>();
            if (array.length()>0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.optJSONObject(i);
                    // Stays 0 when Sex is neither of the two recognised values.
                    int sexRid=0;
                    if (jsonObject.optString("Sex").equals("男"))
                    {
                        sexRid=R.drawable.select_man;
                    }else if(jsonObject.optString("Sex").equals("女"))
                    {
                        sexRid=R.drawable.select_woman;
                    }
                    Map<String, Object> map = new HashMap<String, Object>();

                    map.put("colleague_header", jsonObject.optString("HeadPortrait"));
                    map.put("colleague_name", jsonObject.optString("NickName"));
                    map.put("colleague_sex", sexRid);
                    map.put("colleague_location", jsonObject.optString("CityName"));
                    map.put("colleague_sign", jsonObject.optString("PersonalitySignature"));
                    map.put("uuid", jsonObject.optString("Guid"));
                    data.add(map);
                }
            }else
            {
                // An empty page still continues below, so with no adapter yet an empty list is
                // bound.
                ShowMessage("没有更多数据拉~");
            }


            // An existing adapter means this is a later page, so the rows are appended; otherwise
            // a new adapter is created and bound.
            if (adapter!=null)
            {
                adapter.addDataSetChanged(data);
            }else {
               adapter = new ListViewAdapter(ColleagueActivity.this, data,
                        R.layout.list_colleague,
                        new String[]{
                                "colleague_header",
                                "colleague_name",
                                "colleague_sex",
                                "colleague_location",
                                "colleague_sign"},
                        new int[]{
                                R.id.colleague_header,
                                R.id.colleague_name,
                                R.id.colleague_sex,
                                R.id.colleague_location,
                                R.id.colleague_sign
                        });
                colleague_list.setAdapter(adapter);
            }
        }

        @Override
        public void onSuccess(String result) {

        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {

        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {
            // Ends the pull animation and removes the loading dialog started by nextPage or
            // prePage.
            colleague_list.onRefreshComplete();
            DismissDialog();
        }
    }

    @Override
    public void OnLocationSuccess(final locationCity location) {
        DismissDialog();

        // The located city is handed to the city picker whatever branch follows.
        cityWindow.setPositionCity(location.getCityName(),location.getCityCode());

        if (city==null)
        {
            location_city.setText(location.getCityName());
            cityCode=location.getCityCode();
            city=location;
        }
        //如果城市变更提醒用户
        else if (!location.getCityCode().equals(city.getCityCode())) {
            new ConfirmDialog(ColleagueActivity.this, new ConfirmDialog.ConfirmCallBack() {
                @Override
                public void OnDismiss(boolean IsOk) {
                    if (IsOk) {
                        ShowDialog(String.format("正在为您切换到[%s]",location.getCityName()));
                        PageIndex=0;
                        adapter=null;
                        cityCode=location.getCityCode();
                        city=location;
                        location_city.setText(location.getCityName());
                        loadData();
                    }
                }
            }).SetConfirmTitle("提示")
                    .SetConfirmText("检测到您在" + location.getCityName() + "，是否要切换？")
                    .SetOkText("切换")
                    .SetCancelText("不切换")
                    .show();
        }
        else {
            location_city.setText(location.getCityName());
        }
        // Recorded on the shared UpdateTrigger after every successful location, including when the
        // user has not yet answered the switch dialog.
        UpdateTrigger.getInstant().isLocation=true;

        loadData();
    }

    @Override
    public void OnLocationFail(String message) {

        ShowMessage(message);
        DismissDialog();

    }
}
