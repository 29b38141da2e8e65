/*
 * Shows a paged, sortable and filterable list of customers fetched from "Tao/GetConsumerList" in a
 * pull-to-refresh list. The sort fields (filterOrder, sort, pointOrder, moneyOrder) and the filter
 * fields (IsHasCar, IsHasHouse, IsHasCarLoan, IsHasHouseLoan, Position) are kept on the activity
 * and sent with every loadData request. Any change to them resets PageIndex to 1 and nulls the
 * adapter, so the next response builds a new list. Pulling up only increments PageIndex, so that
 * page is appended to the existing adapter. Tapping a row copies its map into a SeekCustomer and
 * opens SeekCustomerInfoActivity.
 */
package cn.fj.ty.daixe.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.adapter.ListViewAdapter;
import cn.fj.ty.daixe.base.BaseActivity;
import cn.fj.ty.daixe.base.UpdateTrigger;
import cn.fj.ty.daixe.business.PopupWindow.SeekFilterWindow;
import cn.fj.ty.daixe.business.callback.LoginRequest;
import cn.fj.ty.daixe.business.model.SeekCustomer;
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

public class SeekCustomerActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshListView customerListView;
    private LinearLayout btn_filter_point,btn_filter_money,btn_filter_funnel;
    private TextView filter_point,filter_money,loadingText;
    private ImageView filter_point_img,filter_money_img;
    private View listEmptyView;
    ListViewAdapter adapter;
    List<Map<String, Object>> dataList;
    /**
     * Each column keeps its own last direction, so switching to the other column and back restores
     * the direction that column had before.
     */
    private int pointOrder;
    private int moneyOrder;
    private int ageOrder;
    /**
     * Sent as "SortName": the point button selects "money" and the money button selects "income";
     * ChangeFilter compares against these strings to tell whether the tapped column is already
     * active.
     */
    private String filterOrder;
    /**
     * These filter values start at -1 in onCreate, are handed to SeekFilterWindow when it opens,
     * and are copied back from it when it is dismissed.
     */
    public int IsHasCar;
    public int IsHasHouse;
    public int IsHasCarLoan;
    public int IsHasHouseLoan;
    public int Position;
    SeekFilterWindow window;
    /**
     * Direction of the active column, sent as "Sort"; it always equals pointOrder or moneyOrder,
     * whichever column was chosen last.
     */
    private int sort;
    /**
     * These numeric values are sent to the server unchanged as the Sort parameter.
     */
    private static final int ASC = 1;
    private static final int DESC = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seek_customer);
        pointOrder = ASC;
        moneyOrder = ASC;
        ageOrder = ASC;
        filterOrder = "money";
        IsHasCar = -1;
        IsHasHouse = -1;
        IsHasCarLoan = -1;
        IsHasHouseLoan = -1;
        Position = -1;
        sort = ASC;
        initView();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so one setting of it causes exactly one rebuild;
        // the page and adapter are reset so the reload replaces the rows instead of appending.
        if (UpdateTrigger.getInstant().isUpdateSeekCustomer) {
            UpdateTrigger.getInstant().isUpdateSeekCustomer = false;
            PageIndex = 1;
            adapter = null;
            loadData();
        }
    }

    /**
     * Requests page PageIndex of size PageSize, both inherited from BaseActivity, together with
     * the current sort and filter fields.
     */
    @Override
    public void loadData() {
        ShowDialog();
        DecodeParams decodeParams = new DecodeParams("Tao/GetConsumerList");
        decodeParams.addPostParams("Area", mSpUtil.getCityID());
        decodeParams.addPostParams("PageIndex", PageIndex);
        decodeParams.addPostParams("PageSize", PageSize);
        decodeParams.addPostParams("SortName", filterOrder);
        decodeParams.addPostParams("Sort", sort);
        decodeParams.addPostParams("HasCar", IsHasCar);
        decodeParams.addPostParams("HasHouse", IsHasHouse);
        decodeParams.addPostParams("HasCarLoan", IsHasCarLoan);
        decodeParams.addPostParams("HasHouseLoan", IsHasHouseLoan);
        decodeParams.addPostParams("Position", Position);
        HttpPost.SendDecodeRequest(decodeParams, new xRequestCallBack() {
            @Override
            public void onSuccess(Response result) {
                if (customerListView.getVisibility() == View.GONE) {
                    customerListView.setVisibility(View.VISIBLE);
                }
                // Each response becomes a fresh list of row maps. The first four keys are bound to
                // the row views by the adapter; the rest are kept only so a row tap can build a
                // SeekCustomer. optString returns "" for a missing field, so every key holds a
                // non-null string.
                dataList = new ArrayList<>();
                JSONArray jsonArray=result.getArrayValue();
                for (int i=0;i<jsonArray.length();i++) {
                    JSONObject jsonObject=jsonArray.optJSONObject(i);
                    Map<String,Object> map=new HashMap<>();
                    map.put("grab_customer_name",jsonObject.optString("name"));
                    // For example, userAge "30" and userPostion "X" give "30岁-X".
                    map.put("grab_customer_cer",jsonObject.optString("userAge") + "岁-" + jsonObject.optString("userPostion"));
                    map.put("seek_point",jsonObject.optString("money") + "积分");
                    map.put("grab_comment",jsonObject.optString("remark"));
                    map.put("id",jsonObject.optString("sguid"));
                    map.put("age",jsonObject.optString("userAge"));
                    map.put("userPostion",jsonObject.optString("userPostion"));
                    map.put("money",jsonObject.optString("money"));
                    map.put("house",jsonObject.optString("userHouse"));
                    map.put("car",jsonObject.optString("userHasCar"));
                    map.put("loanMoney",jsonObject.optString("loanMoney"));
                    map.put("loanDate",jsonObject.optString("loanDate"));
                    dataList.add(map);
                }

                // A null adapter means the first page or a reset, so a new adapter replaces the
                // list; otherwise the page is handed to addDataSetChanged on the existing adapter.
                if (adapter == null) {
                    adapter = new ListViewAdapter(
                            SeekCustomerActivity.this,
                            dataList,
                            R.layout.seek_customer_list,
                            new String[]{"grab_customer_name","grab_customer_cer","seek_point","grab_comment"},
                            new int[] {R.id.grab_customer_name, R.id.grab_customer_cer,R.id.seek_point,R.id.grab_comment});
                    customerListView.setAdapter(adapter);
                } else {
                    adapter.addDataSetChanged(dataList);
                }
                // Emptiness is checked on the adapter rather than on this page's list, and the
                // hint asks the user to change the filters.
                if (adapter.isEmpty()) {
                    customerListView.setVisibility(View.GONE);
                    listEmptyView.setVisibility(View.VISIBLE);
                    loadingText.setText("暂时还没有客户,更改筛选条件试试~");
                }
                else {
                    customerListView.setVisibility(View.VISIBLE);
                    listEmptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(String result) {

            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // An error hides the list even when earlier pages were already showing.
                customerListView.setVisibility(View.GONE);
                listEmptyView.setVisibility(View.VISIBLE);
                loadingText.setText("网络错误，加载失败~");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            // Under xUtils, onFinished runs after success or error, so the progress dialog and the
            // refresh spinner end in both cases.
            @Override
            public void onFinished() {
                DismissDialog();
                customerListView.onRefreshComplete();
            }
        });
    }

    @Override
    public void initView() {
        // The right-hand button opens the user's own customer list only after CheckUserLogin
        // reports a logged-in user; a failed login does nothing.
        header.initTitle("淘客户")
                .initTitleBack()
                .initRightButton("我的淘客户", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckUserLogin(new LoginRequest() {
                            @Override
                            public void OnLoginSuccess(sso_user user) {
                                startActivity(new Intent(SeekCustomerActivity.this,MySeekCustomersActivity.class));
                            }

                            @Override
                            public void OnLoginFail() {

                            }
                        });
                    }
                });
        customerListView = (PullToRefreshListView) findViewById(R.id.customerListView);
        filter_point = (TextView) findViewById(R.id.filter_point);
        filter_money = (TextView) findViewById(R.id.filter_money);
        loadingText = (TextView) findViewById(R.id.loadingText);
        btn_filter_point = (LinearLayout) findViewById(R.id.btn_filter_point);
        btn_filter_money = (LinearLayout) findViewById(R.id.btn_filter_money);
        btn_filter_funnel = (LinearLayout) findViewById(R.id.btn_filter_funnel);
        btn_filter_point.setOnClickListener(this);
        btn_filter_money.setOnClickListener(this);
        btn_filter_funnel.setOnClickListener(this);
        filter_point_img = (ImageView) findViewById(R.id.filter_point_img);
        filter_money_img = (ImageView) findViewById(R.id.filter_money_img);
        listEmptyView = (RelativeLayout) findViewById(R.id.list_empty);

        // Init PullToRefresh View
        customerListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Mode.BOTH enables both gestures: pulling down reloads from page 1 into a new adapter,
        // and pulling up asks for the next page.
        customerListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                PageIndex = 1;
                adapter=null;
                loadData();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The adapter is left in place, so loadData appends this page to the existing
                // rows.
                PageIndex++;
                loadData();
            }
        });

        customerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SeekCustomerActivity.this, SeekCustomerInfoActivity.class);
                // The row map is fetched from the adapter by the id the list reports. Each key
                // read below was filled in loadData, so toString never meets null.
                Map<String, Object> map = adapter.getMapInstant((int) id);
                SeekCustomer seekCustomer = new SeekCustomer();
                seekCustomer.id = map.get("id").toString();
                seekCustomer.CustomerName = map.get("grab_customer_name").toString();
                seekCustomer.LoanMoney = map.get("loanMoney").toString();
                seekCustomer.LoanTerm = map.get("loanDate").toString();
                seekCustomer.CustomerAge = map.get("age").toString();
                seekCustomer.CustomerPosition = map.get("userPostion").toString();
                // Only the exact string "1" counts as true; "0", "" or any other value gives
                // false.
                seekCustomer.IsHasHouse = map.get("house").toString().equals("1");
                seekCustomer.IsHasCar = map.get("car").toString().equals("1");
                seekCustomer.Remark = map.get("grab_comment").toString();
                seekCustomer.NeedPoint = map.get("money").toString();

                intent.putExtra("SeekCustomer", seekCustomer);
                startActivity(intent);
            }
        });
    }

    /**
     * Both columns are first set back to the unfocused colour and neutral arrow, then the chosen
     * one is highlighted. Tapping the active column flips its direction; tapping the other column
     * activates it with its stored direction. For example, from the start state (filterOrder
     * "money", pointOrder ASC), tapping points flips pointOrder to DESC and sends sort 2. Tapping
     * money next keeps moneyOrder ASC, sets filterOrder "income" and sends sort 1.
     */
    private void ChangeFilter(int filterIndex) {

        filter_point.setTextColor(getResources().getColor(R.color.filter_font_color));
        filter_money.setTextColor(getResources().getColor(R.color.filter_font_color));

        filter_point_img.setImageResource(R.drawable.icon_filter);
        filter_money_img.setImageResource(R.drawable.icon_filter);

        if (filterIndex == 0) {
            filter_point.setTextColor(getResources().getColor(R.color.filter_focus_color));
            if (filterOrder.equals("money")) {
                if (pointOrder == DESC) {
                    pointOrder = ASC;
                    filter_point_img.setImageResource(R.drawable.icon_filter_top);
                } else {
                    pointOrder = DESC;
                    filter_point_img.setImageResource(R.drawable.icon_filter_bottom);
                }
            } else {
                if (pointOrder == ASC) {
                    filter_point_img.setImageResource(R.drawable.icon_filter_top);
                } else {
                    filter_point_img.setImageResource(R.drawable.icon_filter_bottom);
                }
            }
            filterOrder = "money";
            // ASC or DESC, sent as is.
            sort = pointOrder;
        }
        if (filterIndex == 1) {
            filter_money.setTextColor(getResources().getColor(R.color.filter_focus_color));
            if (filterOrder.equals("income")) {
                if (moneyOrder == DESC) {
                    moneyOrder = ASC;
                    filter_money_img.setImageResource(R.drawable.icon_filter_top);
                } else {
                    moneyOrder = DESC;
                    filter_money_img.setImageResource(R.drawable.icon_filter_bottom);
                }
            } else {
                if (moneyOrder == ASC) {
                    filter_money_img.setImageResource(R.drawable.icon_filter_top);
                } else {
                    filter_money_img.setImageResource(R.drawable.icon_filter_bottom);
                }
            }
            filterOrder = "income";
            sort = moneyOrder;
        }

        // A new sort order invalidates the loaded rows, so the list is rebuilt from page 1.
        PageIndex = 1;
        adapter = null;
        loadData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.btn_filter_point:
                ChangeFilter(0);
                break;
            case R.id.btn_filter_money:
                ChangeFilter(1);
                break;
            case R.id.btn_filter_funnel:
                // A new window is built on every tap, seeded with the current filters; Position is
                // passed as its decimal string.
                window = new SeekFilterWindow(this,db,
                        String.valueOf(Position),
                        IsHasCar,
                        IsHasHouse,
                        IsHasCarLoan,
                        IsHasHouseLoan);
                window.Show((TextView) findViewById(R.id.window_occupy));
                window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // When isClose is set, the filters and the list are left as they were;
                        // otherwise every filter value is copied back and the list is rebuilt from
                        // page 1.
                        if (!window.isClose) {
                            // Integer.parseInt throws NumberFormatException unless IdentityCode is
                            // a decimal integer string.
                            Position = Integer.parseInt(window.IdentityCode);
                            IsHasCar = window.IsHasCar;
                            IsHasHouse = window.IsHasHouse;
                            IsHasCarLoan = window.IsHasCarLoan;
                            IsHasHouseLoan = window.IsHasHouseLoan;
                            PageIndex = 1;
                            adapter = null;
                            loadData();
                        }
                    }
                });

                break;
        }
    }
}
