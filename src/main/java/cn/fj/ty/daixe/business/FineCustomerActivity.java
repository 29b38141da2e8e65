/*
 * Lists grab orders fetched page by page from "GrabSignle/GetGrabSignleList". The list is filtered
 * by city and by identity, loan, house/car, social insurance and provident fund settings, and
 * sorted by a point or money field. All criteria live in activity fields, which Params reads on
 * each request. Every change of criteria (city window, filter window, sort headers, pull-down, or
 * the UpdateTrigger flag on resume) sets PageIndex to 1 and nulls adapter before calling loadData,
 * so the result replaces the list. Pull-up only increments PageIndex, so its result is appended.
 * Tapping a row opens that order's detail screen by its Guid.
 */
package cn.fj.ty.daixe.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.adapter.ListViewFBinderAdapter;
import cn.fj.ty.daixe.base.BaseActivity;
import cn.fj.ty.daixe.base.UpdateTrigger;
import cn.fj.ty.daixe.business.PopupWindow.CityWindow;
import cn.fj.ty.daixe.business.PopupWindow.FineCustomerWindow;
import cn.fj.ty.daixe.business.callback.LocationRequest;
import cn.fj.ty.daixe.business.callback.LoginRequest;
import cn.fj.ty.daixe.business.core.LocationManager;
import cn.fj.ty.daixe.business.model.Grab;
import cn.fj.ty.daixe.business.model.locationCity;
import cn.fj.ty.daixe.business.model.sso_user;
import cn.fj.ty.daixe.business.net.DecodeParams;
import cn.fj.ty.daixe.business.net.HttpPost;
import cn.fj.ty.daixe.business.net.xTRequestCall;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 抢客单列表
 */
@ContentView(R.layout.activity_fine_customer)
public class FineCustomerActivity extends BaseActivity {

    /**
     * Sort direction codes; only whether orderType equals DESC reaches the server, as the IsDesc
     * flag.
     */
    private static final int ASC = 1;
    private static final int DESC = 2;

    /**
     * Sort field codes, sent unchanged as SortField.
     */
    private static final int Point = 2;
    private static final int Money = 3;

    @ViewInject(R.id.customerListView)
    private PullToRefreshListView customerListView;

    @ViewInject(R.id.list_empty)
    private View listEmptyView;

    @ViewInject(R.id.loadingText)
    private TextView loadingText;

    @ViewInject(R.id.filter_point)
    private TextView filter_point;
    @ViewInject(R.id.filter_money)
    private TextView filter_money;
    @ViewInject(R.id.filter_point_img)
    private ImageView filter_point_img;
    @ViewInject(R.id.filter_money_img)
    private ImageView filter_money_img;

    @ViewInject(R.id.location_city)
    private TextView location_city;
    FineCustomerWindow window;
    CityWindow cityWindow;

    /**
     * City returned by GetLocationCity in onCreate; when it is null a location lookup is started
     * instead.
     */
    private locationCity _locationCity;
    private int orderField;
    private int orderType;
    String cityCode;//城市代码
    /**
     * Together with the four int filters below, -1 (here the string "-1") means "not set", and
     * Params sends null for that filter.
     */
    public String IdentityCode;
    public int loanSituation;
    public int houseCarSituation;
    public int socialSituation;
    public int accumulationSituation;
    /**
     * Null means the next successful load builds a fresh list from its result; non-null means the
     * result is appended to the rows already shown.
     */
    ListViewFBinderAdapter adapter;
    List<Map<String, Object>> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        //初始参数
        cityCode = "0591";//城市代码
        // Default sort is Point ascending, so the first tap on the point header flips it to
        // descending.
        orderField = Point;
        orderType = ASC;
        loanSituation = -1;
        houseCarSituation = -1;
        socialSituation = -1;
        accumulationSituation = -1;
        IdentityCode = "-1";
        //配置选择城市控件
        cityWindow = new CityWindow(this, db);
        cityWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The reload is skipped only when selectCityCode is the very String object already
                // held in cityCode; otherwise the label and code are taken and the list restarts
                // at page 1.
                if (cityCode != cityWindow.selectCityCode) {
                    location_city.setText(cityWindow.selectCityName);
                    cityCode = cityWindow.selectCityCode;
                    PageIndex=1;
                    adapter=null;
                    loadData();
                }
            }
        });
        //定位初始化
        _locationCity = GetLocationCity();
        // A stored city replaces the 0591 default before the first load, and is also offered in
        // the city window.
        if (_locationCity != null) {
            cityWindow.setPositionCity(_locationCity.getCityName(), _locationCity.getCityCode());
            cityCode = _locationCity.getCityCode();
            location_city.setText(_locationCity.getCityName());
        } else {
            LocationManager locationManager = new LocationManager(this);
            locationManager.SetLocationRequest(new LocationRequest() {
                @Override
                public void OnLocationSuccess(locationCity _locationCity) {
                    // The located city is only offered in the city window; cityCode and the label
                    // stay as they are, and no reload happens.
                    cityWindow.setPositionCity(_locationCity.getCityName(), _locationCity.getCityCode());
                }

                @Override
                public void OnLocationFail(String message) {

                }
            });
            locationManager.startLocation();
        }
        // After the located city is applied, so the first page is of the city shown.
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so one update request causes exactly one reload.
        if(UpdateTrigger.getInstant().isUpdateSeekCustomer){
            UpdateTrigger.getInstant().isUpdateSeekCustomer=false;
            PageIndex=1;
            adapter=null;
            loadData();
        }
    }

    @Override
    public void loadData() {
        ShowDialog();
        HttpPost.SendDecodeLTRequest(Params(), Grab.class, new xTRequestCall<List<Grab>>() {
            @Override
            public void OnSuccess(List<Grab> result) {
                if (customerListView.getVisibility() == View.GONE) {
                    customerListView.setVisibility(View.VISIBLE);
                }
                // A null adapter means a reset happened, so this result becomes the whole list.
                if (adapter==null) {
                    adapter = new ListViewFBinderAdapter(FineCustomerActivity.this, result, Grab.class, R.layout.list_grab);
                    customerListView.setAdapter(adapter);
                } else {
                    adapter.addDataSetChanged(result);
                }
                // An empty page shows the end-of-data message even on a first load, where the
                // empty view below also appears.
                if (result.isEmpty()) {
                    ShowMessage("没有更多数据了~");
                }
                // Checks the whole list, not just this page: an empty page 3 after two full pages
                // keeps the list visible.
                if (adapter.isEmpty()) {
                    customerListView.setVisibility(View.GONE);
                    listEmptyView.setVisibility(View.VISIBLE);
                    loadingText.setText("暂时还没有客户,更改筛选条件试试~");
                } else {
                    customerListView.setVisibility(View.VISIBLE);
                    listEmptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void OnError(Throwable ex, boolean isOnCallback) {
                // The list is hidden even when earlier pages had loaded, and the empty view
                // carries the network error text.
                customerListView.setVisibility(View.GONE);
                listEmptyView.setVisibility(View.VISIBLE);
                loadingText.setText("网络错误，加载失败~");
            }

            @Override
            public void OnFinished() {
                // Stops the pull-to-refresh indicator and closes the dialog opened at the start of
                // loadData.
                customerListView.onRefreshComplete();
                DismissDialog();
            }
        });
    }

    /**
     * Builds the request from the current fields, so any criteria must be set before loadData is
     * called. With the defaults this gives CityCode "0591", SortField 2, IsDesc false, and null
     * for all five filters.
     */
    private DecodeParams Params() {
        DecodeParams params = new DecodeParams("GrabSignle/GetGrabSignleList");
        params.addPostParams("CityCode", cityCode);
        params.addPostParams("PageIndex", PageIndex);
        params.addPostParams("PageCount", PageSize);
        params.addPostParams("SortField", orderField);
        params.addPostParams("IsDesc", orderType==DESC);
        params.addPostParams("Identity", IdentityCode.equals("-1") ? null : IdentityCode);
        params.addPostParams("LoanMode", loanSituation == -1 ? null : loanSituation);
        params.addPostParams("CarHouseStatus", houseCarSituation == -1 ? null : houseCarSituation);
        params.addPostParams("HasSocialInsurance", socialSituation == -1 ? null : socialSituation);
        params.addPostParams("HasProvidentFund", accumulationSituation == -1 ? null : accumulationSituation);
        return params;
    }

    @Override
    public void initView() {
        header.initTitleBack();
        // BOTH enables pull-down, which reloads from page 1, and pull-up, which requests the next
        // page.
        customerListView.setMode(PullToRefreshBase.Mode.BOTH);
        customerListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                PageIndex=1;
                adapter=null;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Because adapter stays non-null here, the next page's rows are appended below the
                // current ones.
                PageIndex++;
                loadData();
            }
        });
        customerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list puts its header at position 0, so the first order, at
                // position 1, is adapter item 0.
                Grab grab = (Grab) adapter.getItem(position - 1);
                Intent intent = new Intent(FineCustomerActivity.this, GrabOrderInfoActivity.class);
                intent.putExtra("Guid", grab.Guid);
                startActivity(intent);
            }
        });
    }

    /**
     * Resets both headers to unfocused, then focuses the chosen one and toggles orderType. The
     * direction is shared by both fields: from the default ASC, tapping point gives point DESC,
     * and then tapping money gives money ASC rather than DESC.
     */
    private void ChangeFilter(int filterIndex) {
        filter_point.setTextColor(getResources().getColor(R.color.filter_font_color));
        filter_money.setTextColor(getResources().getColor(R.color.filter_font_color));
        filter_point_img.setImageResource(R.drawable.icon_filter);
        filter_money_img.setImageResource(R.drawable.icon_filter);
        if (filterIndex == 0) {
            filter_point.setTextColor(getResources().getColor(R.color.filter_focus_color));
            filter_money.setTextColor(getResources().getColor(R.color.filter_font_color));
            if (orderType == DESC) {
                orderType = ASC;
                filter_point_img.setImageResource(R.drawable.icon_filter_top);
            } else {
                orderType = DESC;
                filter_point_img.setImageResource(R.drawable.icon_filter_bottom);
            }
            orderField = Point;
        }
        if (filterIndex == 1) {
            filter_money.setTextColor(getResources().getColor(R.color.filter_focus_color));
            filter_point.setTextColor(getResources().getColor(R.color.filter_font_color));
            if (orderType == DESC) {
                orderType = ASC;
                filter_money_img.setImageResource(R.drawable.icon_filter_top);
            } else {
                orderType = DESC;
                filter_money_img.setImageResource(R.drawable.icon_filter_bottom);
            }
            orderField = Money;
        }
        // Page 1 and a null adapter make the reloaded result replace the current list.
        PageIndex=1;
        adapter=null;
        loadData();
    }

    @Event(R.id.filter_point)
    private void OnPointClick(View view) {
        ChangeFilter(0);
    }

    @Event(R.id.filter_money)
    private void OnMoneyClick(View view) {
        ChangeFilter(1);
    }

    @Event(R.id.filter)
    private void OnFunnelClick(View view) {
        // A new window is built on every tap, seeded with the current filter values so it opens on
        // the active choices.
        window = new FineCustomerWindow(this, db, IdentityCode, loanSituation, houseCarSituation, socialSituation, accumulationSituation);
        window.Show(findViewById(R.id.window_occupy));
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Values are copied and the list reloaded only when isClose is false; otherwise
                // the filters are left unchanged.
                if (!window.isClose) {
                    IdentityCode = window.IdentityCode;
                    loanSituation = window.loanSituation;
                    houseCarSituation = window.houseCarSituation;
                    socialSituation = window.socialSituation;
                    accumulationSituation = window.accumulationSituation;
                    PageIndex=1;
                    adapter=null;
                    loadData();
                }
            }
        });
    }

    @Event(R.id.cityLayout)
    private void OnLocation(View view) {
        // The city window is anchored at the tapped layout and keeps its position city between
        // openings, since it is created once in onCreate.
        cityWindow.Show(view);
    }

    @Event(R.id.right)
    private void OnRightClick(View view) {
        // MyGrabCustomersActivity opens only after CheckUserLogin reports success; a failed login
        // leaves this screen as it is.
        this.CheckUserLogin(new LoginRequest() {
            @Override
            public void OnLoginSuccess(sso_user user) {
                startActivity(new Intent(FineCustomerActivity.this, MyGrabCustomersActivity.class));
            }
            @Override
            public void OnLoginFail() {
            }
        });
    }
}
