/*
 * Lists loan products for the saved loan city and returns the product the user taps to the caller.
 * loadProduct posts the city id to "Product/GetProductList". NetProductHandler parses the
 * JSONArray reply into product objects and hands them in a Message to ProductListHandler.
 * ProductListHandler turns each product into a row map and builds or extends the ListViewAdapter.
 * The city picked in HotCityWindow is saved through mSpUtil and triggers a reload. Pull-down
 * clears the list state and reloads, and a tapped row is returned as the "product" extra with
 * RESULT_OK.
 */
package cn.fj.ty.daixe.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.adapter.ListViewAdapter;
import cn.fj.ty.daixe.base.BaseActivity;
import cn.fj.ty.daixe.base.UpdateTrigger;
import cn.fj.ty.daixe.business.PopupWindow.HotCityWindow;
import cn.fj.ty.daixe.business.model.product;
import cn.fj.ty.daixe.net.NetHandler;
import cn.fj.ty.daixe.net.NetRequest;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectProductActivity extends BaseActivity {
    ListViewAdapter adapter;

    HotCityWindow cityWindow;
    private PullToRefreshListView mLists;
    private TextView select_city;
    /**
     * Holds the list most recently handed to ProductListHandler; item clicks index into it.
     */
    List<product> productList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_product);
        initView();
        loadProduct();
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initView() {
        header.initTitle("选择产品");

        select_city=(TextView)findViewById(R.id.select_city);
        // The city label starts from the loan city saved in mSpUtil, the same value loadProduct
        // sends.
        select_city.setText(mSpUtil.getLoanCityName());
        select_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new window is made on each tap and seeded with the saved city. On dismiss,
                // whatever city it then holds is saved and the products are reloaded, even when
                // the city is unchanged.
                cityWindow=new HotCityWindow(SelectProductActivity.this,db);
                cityWindow.Show(findViewById(R.id.title_text));
                cityWindow.selectCityCode=mSpUtil.getLoanCityID();
                cityWindow.selectCityName=mSpUtil.getLoanCityName();
                cityWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mSpUtil.setLoanCityID(cityWindow.selectCityCode);
                        mSpUtil.setLoanCityName(cityWindow.selectCityName);
                        select_city.setText(cityWindow.selectCityName);
                        // Clearing the adapter makes the reply build a fresh list instead of
                        // appending to the old city's rows.
                        adapter=null;
                        loadProduct();
                    }
                });
            }
        });

        mLists = (PullToRefreshListView) findViewById(R.id.productListView);
        mLists.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down resets the page, drops the adapter so rows are replaced, and raises
                // the isUpdateProduct flag before reloading.
                PageIndex = 1;
                adapter = null;
                UpdateTrigger.getInstant().isUpdateProduct=true;
                loadProduct();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                PageIndex++;
                loadProduct();
            }
        });
        mLists.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(productList!=null){
                    // Subtracting one skips the header row that the pull-to-refresh list places at
                    // position 0, so the first product is at position 1.
                    product _product=productList.get(position-1);
                    Intent intent = new Intent();
                    intent.putExtra("product",_product);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });
    }

    //请求产品数据
    private void loadProduct() {
        String CityId = mSpUtil.getLoanCityID();
        // The body is a JSON-like string with single quotes, so a city id of 12 gives
        // {'Area':'12'}.
        NetRequest netRequest = new NetRequest(new NetProductHandler(this), "Product/GetProductList", "{'Area':'"+CityId+"'}", this);
        netRequest.sendRequest();
    }

    private class NetProductHandler extends NetHandler {

        public NetProductHandler(Context context) {
            super(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A what of -1 marks a failed request.
            if (msg.what != -1) {//成功处理
                //解析数据
                JSONArray jsonArray = msg.obj instanceof JSONArray ? (JSONArray) msg.obj : null;
                if (jsonArray != null) {
                    List<product> saveList=new ArrayList<product>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jdata = jsonArray.optJSONObject(i);
                        product _data = new product();
                        // optString turns a missing key into an empty string, and optInt turns a
                        // missing key into 0, so absent fields never throw.
                        _data.setUuid(jdata.optString("sguid"));
                        _data.setProductId(jdata.optInt("id"));
                        _data.setFundsImages(jdata.optString("productPortraits"));
                        _data.setProductName(jdata.optString("productName"));
                        _data.setLawTerm(jdata.optInt("lowLimitTime"));
                        _data.setMaxTerm(jdata.optInt("maxLimitTime"));
                        _data.setProductComment(jdata.optString("interestComment"));
                        _data.setLawMoney(jdata.optInt("lowMoney"));
                        _data.setMaxMoney(jdata.optInt("maxMoney"));
                        // interestFee is a numeric string; a missing or non-numeric one counts as 0.
                        _data.setMonthInterest((float) jdata.optDouble("interestFee", 0));
                        _data.setLoanSpeedDay(jdata.optString("loanTime"));
                        _data.setEarlyRepayment(jdata.optBoolean("isEarlyRepayment", false));
                        _data.setMortgageTypeText(jdata.optString("mortgageTypeText"));
                        _data.setRepaymentType(jdata.optString("repaymentType"));
                        _data.setInterestComment(jdata.optString("interestComment"));
                        _data.setEarlyRepaymentComment(jdata.optString("earlyRepaymentComment"));
                        _data.setReplaceArea(jdata.optString("replaceArea"));
                        // optString returns a JSON null as the text "null", which is replaced here
                        // with an empty string.
                        _data.setOtherConditions(jdata.optString("otherCondition", "").equals("null")?"":jdata.optString("otherCondition", ""));
                        _data.setEarningMoney(jdata.optString("earnings"));
                        _data.setOrderCode(1);
                        JSONArray jLoanPeriodsArray = jdata.optJSONArray("loanPeriodsArray");
                        ArrayList<String> PeriodsArray=new ArrayList<String>();
                        // optJSONArray returns null when loanPeriodsArray is absent, which leaves no periods.
                        for (int j = 0; jLoanPeriodsArray != null && j < jLoanPeriodsArray.length(); j++) {
                            PeriodsArray.add(jLoanPeriodsArray.optString(j));
                        }
                        _data.setLoanPeriodsArray(PeriodsArray);
                        saveList.add(_data);
                    }
                    // Because the adapter is cleared here, ProductListHandler always creates a new
                    // adapter from this reply and replaces the rows rather than appending.
                    adapter=null;
                    PageIndex=1;
                    //交给列表处理器显示
                    ProductListHandler handler = new ProductListHandler();
                    Message message = handler.obtainMessage();
                    message.obj=saveList;
                    handler.sendMessage(message);
                }
            }
            // A failed request or a reply without a list never reaches ProductListHandler, so the
            // pull-to-refresh spinner stops here.
            if (msg.what == -1 || !(msg.obj instanceof JSONArray))
                mLists.onRefreshComplete();
        }
    }
    private class ProductListHandler extends Handler{

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The cast holds because NetProductHandler is the only sender and always puts a
            // List<product> in obj.
            productList=(List<product>)msg.obj;
            List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
            if(productList!=null){
                for (product _product : productList) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("FundsImages", _product.getFundsImages());
                    map.put("ProductName", _product.getProductName());
                    map.put("ProductComment", _product.getProductComment());
                    // The range is shown in 万, so a low of 5 and a max of 50 give "5-50万".
                    map.put("LimitMoney", _product.getLawMoney() + "-" + _product.getMaxMoney() + "万");
                    map.put("MonthInterest", GetMonthInterest(_product.getMonthInterest()));
                    map.put("LoanSpeedDay", _product.getLoanSpeedDay());
                    map.put("ProductId", _product.getProductId());
                    map.put("EarningMoney", _product.getEarningMoney());
                    data.add(map);
                }
                //没有适配器时新建，否则追加数据
                if (adapter == null) {
                    adapter = new ListViewAdapter(SelectProductActivity.this, data, R.layout.product_list, new String[]{"FundsImages", "ProductName", "ProductComment", "LimitMoney", "MonthInterest", "LoanSpeedDay", "EarningMoney"}, new int[]{R.id.FundsImages, R.id.ProductName, R.id.ProductComment, R.id.LimitMoney, R.id.MonthInterest, R.id.LoanSpeedDay, R.id.product_earning});
                    mLists.setAdapter(adapter);
                } else {
                    adapter.addDataSetChanged(data);
                }
            }
            // Stops the pull-to-refresh spinner even when the list was null.
            mLists.onRefreshComplete();
        }
    }

    /**
     * Formats the rate with at most two decimals and no trailing zeros, then appends %. For
     * example, 1.5f gives "1.5%", 1.0f gives "1%", and 0.456f gives "0.46%".
     */
    private String GetMonthInterest(float interestFee) {
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(interestFee) + "%";
    }
}
