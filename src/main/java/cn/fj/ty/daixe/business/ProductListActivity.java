/*
 * Shows a pull-to-refresh product list backed by a local ORM table of product rows, which is
 * filled from the "Product/GetProductList" request. loadProduct fetches from the network when
 * UpdateTrigger's isUpdateProduct flag is set or the table is empty, and otherwise reads locally.
 * NetProductHandler replaces the whole table with the parsed response, resets paging and then
 * reads page one. loadLocalProduct reads a 50-row page chosen by PageIndex and posts it to
 * ProductListHandler, which turns each row into display fields and either builds the adapter or
 * appends to it. Pulling down forces a network reload, pulling up reads the next local page, and
 * tapping a row opens ProductInfoActivity.
 */
package cn.fj.ty.daixe.business;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.adapter.ListViewAdapter;
import cn.fj.ty.daixe.base.BaseActivity;
import cn.fj.ty.daixe.base.UpdateTrigger;
import cn.fj.ty.daixe.business.model.product;
import cn.fj.ty.daixe.net.UnifiedRequest;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.litesuits.orm.db.assit.QueryBuilder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductListActivity extends BaseActivity {


    private PullToRefreshListView mLists;
    /**
     * Null means the next page received builds a new adapter and replaces what the list shows;
     * non-null means that page is appended. Setting it back to null is how a reload starts over.
     */
    ListViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        // initView must run first because both handlers call mLists.onRefreshComplete, so mLists
        // has to be assigned before any load.
        initView();
        loadProduct();
    }

    @Override
    public void loadData() {
        loadProduct();
    }

    @Override
    public void initView() {
        //初始化Title
        header.initTitle("产品列表").initTitleBack();
        mLists = (PullToRefreshListView) findViewById(R.id.productListView);
        // BOTH turns on pull-down (full reload) and pull-up (next page) together.
        mLists.setMode(PullToRefreshBase.Mode.BOTH);
        mLists.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                hideErrorDialog();
                // Back to page one, drop the adapter so the result replaces the rows, and raise
                // the flag so loadProduct goes to the network even when the table already has
                // rows.
                PageIndex = 1;
                adapter = null;
                UpdateTrigger.getInstant().isUpdateProduct = true;
                loadProduct();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up paging reads only the local table and never sends a request; PageIndex 2
                // reads rows 50 to 99.
                PageIndex++;
                loadLocalProduct();
            }
        });
        mLists.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is shifted down by one before indexing the adapter data, so
                // list position 1 maps to adapter item 0. ProductId was stored in the row map as
                // an int, which is why it can be cast back here.
                int ProductID = (int) adapter.getMapInstant(position - 1).get("ProductId");
                product _product = getProduct(String.valueOf(ProductID));
                Intent intent = new Intent(ProductListActivity.this, ProductInfoActivity.class);
                intent.putExtra("product_id", _product.getUuid());
                intent.putExtra("product_name", _product.getProductName());
                startActivity(intent);
            }
        });
    }

    private void loadLocalProduct() {
        // Row offset of the page: PageIndex 1 gives 0 and PageIndex 3 gives 100, passed as the
        // "offset,count" form of the limit.
        int end = ((PageIndex - 1) * 50);
        // Newest order first: OrderCode comes from the server's "sort" field. Each page holds 50 rows.
        QueryBuilder qb = new QueryBuilder(product.class).appendOrderDescBy("OrderCode").limit(end + ",50");
        List<product> productList = db.query(qb);
        // Handler() binds to the calling thread's Looper, so the rows are shown by
        // ProductListHandler after this method returns, on the thread that started the load.
        ProductListHandler handler = new ProductListHandler();
        Message message = handler.obtainMessage();
        message.obj = productList;
        handler.sendMessage(message);
    }

    private void loadProduct() {
        // Network fetch only when a refresh was asked for or nothing is cached yet; otherwise the
        // cached rows are paged locally.
        if (UpdateTrigger.getInstant().isUpdateProduct || dbProductCount() == 0)  {
            ShowDialog();
            String CityId = mSpUtil.getCityID();
            // The body is built by string concatenation with the city id from mSpUtil; the reply
            // arrives in NetProductHandler.
            UnifiedRequest request = new UnifiedRequest(new NetProductHandler(),"Product/GetProductList","{'Area':'"+CityId+"'}",this);
            request.sendRequest();
        }else {
            loadLocalProduct();
        }
    }

    private long dbProductCount(){
        QueryBuilder queryBuilder = new QueryBuilder(product.class);
        return db.queryCount(queryBuilder);
    }

    private product getProduct(String productID) {
        return db.queryById(productID, product.class);
    }

    /**
     * @return String 将月利率格式化为百分数字符串，最多保留2位小数
     */
    private String GetMonthInterest(float monthInterest) {
        // "#.##" keeps at most two decimals and drops trailing zeros, e.g. 2.0 gives "2%" and 1.25
        // gives "1.25%".
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(monthInterest) + "%";
    }


    //加载产品列表
    private class NetProductHandler extends Handler {
        /**
         * Parses the product list reply; msg.what == -1 marks a failed request and shows the error
         * view.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what!=-1) {
                // An obj that is not a JSONArray is ignored: nothing is saved or shown, but the
                // dialog and refresh indicator are still closed below.
                JSONArray array = msg.obj instanceof JSONArray ? (JSONArray) msg.obj : null;
                if(array!=null) {
                    // Collects every parsed product so the table can be replaced in one save.
                    ConcurrentLinkedQueue<product> saveList=new ConcurrentLinkedQueue<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jdata = array.optJSONObject(i);
                        product _data = new product();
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
                        _data.setEarlyRepayment(jdata.optBoolean("isEarlyRepayment",false));
                        _data.setMortgageTypeText(jdata.optString("mortgageTypeText"));
                        _data.setRepaymentType(jdata.optString("repaymentType"));
                        _data.setInterestComment(jdata.optString("interestComment"));
                        _data.setEarlyRepaymentComment(jdata.optString("earlyRepaymentComment"));
                        _data.setReplaceArea(jdata.optString("replaceArea"));
                        // A JSON null comes back from optString as the text "null", so that text
                        // is stored as an empty string.
                        _data.setOtherConditions((jdata.optString("otherCondition","").equals("null"))?"":jdata.optString("otherCondition",""));
                        _data.setEarningMoney(jdata.optString("earnings"));
                        _data.setOrderCode(jdata.optInt("sort"));
                        JSONArray loanPeriodsArray=jdata.optJSONArray("loanPeriodsArray");
                        ArrayList<String> PeriodsArray=new ArrayList<String>();
                        // A missing loanPeriodsArray leaves an empty list instead of null.
                        for(int j=0;loanPeriodsArray!=null&&j<loanPeriodsArray.length();j++){
                            PeriodsArray.add(loanPeriodsArray.optString(j));
                        }
                        _data.setLoanPeriodsArray(PeriodsArray);
                        saveList.add(_data);
                    }
                    // The old table is cleared before the size check. An empty reply therefore
                    // leaves the table empty, so the next loadProduct sees a count of 0 and goes
                    // to the network again.
                    db.deleteAll(product.class);
                    if(saveList.size()==0)
                        ShowEmpty(null);
                    else {
                        db.save(saveList);
                        adapter=null;
                        PageIndex=1;
                        // The flag is cleared only after a non-empty reply is saved, so an error
                        // or empty reply makes the next load try the network again.
                        UpdateTrigger.getInstant().isUpdateProduct=false;
                        loadLocalProduct();
                    }
                }
            }else
                ShowError(null);
            // Runs on every path, including errors and non-array replies, so the dialog and pull
            // indicator never stay open.
            DismissDialog();
            mLists.onRefreshComplete();
        }
    }

    //显示产品列表
    private class ProductListHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is the list queried in loadLocalProduct; an empty page still runs the block
            // and appends nothing.
            List<product> productList = (List<product>) msg.obj;
            List<Map<String, Object>> productData = new ArrayList<Map<String, Object>>();
            if (productList != null) {
                for (product _product : productList) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("FundsImages", _product.getFundsImages());
                    map.put("ProductName", _product.getProductName());
                    map.put("ProductComment", _product.getProductComment());
                    // Shows the money range in units of 万, e.g. lawMoney 5 and maxMoney 50 give
                    // "5-50万".
                    map.put("LimitMoney", _product.getLawMoney() + "-" + _product.getMaxMoney() + "万");
                    map.put("MonthInterest", GetMonthInterest(_product.getMonthInterest()));
                    map.put("LoanSpeedDay", _product.getLoanSpeedDay());
                    // Kept as an int, not formatted text, because onItemClick casts it back to
                    // int.
                    map.put("ProductId", _product.getProductId());
                    map.put("EarningMoney",_product.getEarningMoney());
                    productData.add(map);
                }
                if (adapter == null) {
                    // The key array and the view id array pair up by index, e.g. "EarningMoney"
                    // fills R.id.product_earning; both must keep the same order and length.
                    adapter = new ListViewAdapter(ProductListActivity.this, productData, R.layout.product_list, new String[]{
                            "FundsImages", "ProductName", "ProductComment", "LimitMoney", "MonthInterest", "LoanSpeedDay","EarningMoney"
                    }, new int[]{R.id.FundsImages, R.id.ProductName, R.id.ProductComment, R.id.LimitMoney, R.id.MonthInterest, R.id.LoanSpeedDay,R.id.product_earning});
                    mLists.setAdapter(adapter);
                } else
                    adapter.addDataSetChanged(productData);
                mLists.onRefreshComplete();
            }
        }
    }
}
