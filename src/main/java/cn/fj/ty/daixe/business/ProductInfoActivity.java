/*
 * Shows one product, picked by the product_id intent extra, in a two-page ViewPager with an info
 * tab and a required-data tab. onCreate reads the extras and closes with a toast when no id is
 * given. Otherwise loadData posts the id to Product/GetProductInfo. The request's Handler turns
 * the returned JSONObject into a product with its product_data entries, then builds both fragments
 * and the pager adapter. Until a response parses, the pager has no adapter. Tab-header clicks
 * change the page, and page changes restyle the two tab headers.
 */
package cn.fj.ty.daixe.business;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.FragmentBaseActivity;
import cn.fj.ty.daixe.business.fragment.product_InfoFragment;
import cn.fj.ty.daixe.business.fragment.product_dataFragment;
import cn.fj.ty.daixe.business.model.product;
import cn.fj.ty.daixe.business.model.product_data;
import cn.fj.ty.daixe.net.UnifiedRequest;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductInfoActivity extends FragmentBaseActivity {

    private LinearLayout tab1, tab2;
    private ImageView tab1_image, tab2_image;
    private TextView tab1_text, tab2_text;
    private ViewPager mPager;
    private product_InfoFragment productInfoFragment;
    private product_dataFragment productDataFragment;
    private ArrayList<Fragment> fragmentList;
    String product_id, product_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_info);
        mPager = (ViewPager) findViewById(R.id.product_info_vPager);
        InitTabHeader();

        // getExtras returns null when the intent has no extras. The resulting exception is
        // swallowed, which leaves product_id null for the check below.
        try {
            product_id = getIntent().getExtras().getString("product_id");
            product_name = getIntent().getExtras().getString("product_name");
        }catch (Exception e){}

        // An empty id is rejected the same way as a missing one. The return stops onCreate from
        // loading after finish.
        if (product_id == null || product_id.length() <= 0){
            Toast.makeText(this, "未找到相应产品", Toast.LENGTH_SHORT).show();
            this.finish();
            return;
        }

        // The title from the extra is shown at once and later replaced by productName from the
        // response.
        header.initTitle(product_name).initTitleBack();

        loadData();
    }

    private void loadData(){
        // The Handler binds to the looper of the thread running onCreate. A what of -1 means
        // failure; any other value expects msg.obj to be a JSONObject. JSONObject.quote escapes
        // the id into a JSON string, so id abc sends {"SGuid":"abc"}.
        UnifiedRequest request = new UnifiedRequest(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what != -1){
                    // Any exception while parsing is swallowed, and then InitViewPager is not
                    // called.
                    try {
                        JSONObject jdata = (JSONObject)msg.obj;
                        product _data = new product();
                        _data.setUuid(jdata.optString("sguid"));
                        _data.setProductId(jdata.optInt("id"));
                        _data.setFundsImages(jdata.optString("productPortraits"));
                        _data.setProductName(jdata.optString("productName"));
                        header.initTitle(jdata.optString("productName")).initTitleBack();
                        _data.setLawTerm(jdata.optInt("lowLimitTime", 0));
                        _data.setMaxTerm(jdata.optInt("maxLimitTime"));
                        _data.setLawMoney(jdata.optInt("lowMoney"));
                        _data.setMaxMoney(jdata.optInt("maxMoney"));
                        // interestFee is read as text and parsed, so "1.5" gives 1.5f and a
                        // missing key gives 0.
                        _data.setMonthInterest(Float.parseFloat(jdata.optString("interestFee", "0")));
                        _data.setLoanSpeedDay(jdata.optString("loanTime", ""));
                        _data.setEarlyRepayment(jdata.optBoolean("isEarlyRepayment", false));
                        _data.setMortgageTypeText(jdata.optString("mortgageTypeText"));
                        _data.setRepaymentType(jdata.optString("repaymentType"));
                        _data.setInterestComment(jdata.optString("interestComment"));
                        _data.setEarlyRepaymentComment(jdata.optString("earlyRepaymentComment"));
                        _data.setReplaceArea(jdata.optString("replaceArea"));
                        // optString returns a JSON null as the text "null", which is stored as an
                        // empty string here.
                        _data.setOtherConditions(jdata.optString("otherCondition", "").equals("null") ?"":jdata.optString("otherCondition", ""));

                        _data.replayCondition = jdata.optString("replayCondition");

                        // Unlike the opt calls, getJSONArray throws when the key is missing or is
                        // not an array, which skips building the pager.
                        JSONArray data_product_datas =jdata.getJSONArray("data_product_datas");
                        // Entries are added in array order, and optString with "" fills in missing
                        // names and comments.
                        ConcurrentLinkedQueue<product_data> product_datas = new ConcurrentLinkedQueue<>();
                        for (int j = 0; j < data_product_datas.length(); j++) {
                            JSONObject jsonObject = data_product_datas.getJSONObject(j);
                            product_data data = new product_data();
                            data.setDataName(jsonObject.optString("dataName",""));
                            data.setDataComment(jsonObject.optString("dataComment",""));
                            product_datas.add(data);
                        }
                        _data.setProductData(product_datas);
                        InitViewPager(_data);
                    }catch (Exception e){
                    }
                }


            }
        }, "Product/GetProductInfo", "{\"SGuid\":" + JSONObject.quote(product_id) + "}", this);
        request.sendRequest();
    }

    private void InitTabHeader() {
        tab1 = (LinearLayout) findViewById(R.id.tab_pInfo);
        tab1_image = (ImageView) findViewById(R.id.tab_pInfo_image);
        tab1_text = (TextView) findViewById(R.id.tab_pInfo_text);

        tab2 = (LinearLayout) findViewById(R.id.tab_pData);
        tab2_image = (ImageView) findViewById(R.id.tab_pData_image);
        tab2_text = (TextView) findViewById(R.id.tab_pData_text);

        // Only the first tab's icon is set here; the starting backgrounds and text colors come
        // from the layout, because no page-change event fires for page 0.
        tab1_image.setImageResource(R.drawable.icon_product_info_select);

        // Indexes 0 and 1 match the order of fragmentList, so tab1 opens the info page and tab2
        // the data page.
        tab1.setOnClickListener(new MyOnClickListener(0));
        tab2.setOnClickListener(new MyOnClickListener(1));
    }

    /**
     * SetInfoTab and SetDataTab mirror each other. The selected tab gets the block background, the
     * selected icon and white text, and the other gets the line background and 0xe81122 text.
     */
    private void SetInfoTab() {
        tab1.setBackgroundResource(R.drawable.tab_block_bg);
        tab2.setBackgroundResource(R.drawable.tab_line_bg);

        tab1_image.setImageResource(R.drawable.icon_product_info_select);
        tab2_image.setImageResource(R.drawable.icon_apply_data);

        tab1_text.setTextColor(Color.rgb(0xff, 0xff, 0xff));
        tab2_text.setTextColor(Color.rgb(0xe8, 0x11, 0x22));
    }

    private void SetDataTab() {
        tab1.setBackgroundResource(R.drawable.tab_line_bg);
        tab2.setBackgroundResource(R.drawable.tab_block_bg);

        tab1_image.setImageResource(R.drawable.icon_product_info_new);
        tab2_image.setImageResource(R.drawable.icon_apply_data_select);

        tab1_text.setTextColor(Color.rgb(0xe8, 0x11, 0x22));
        tab2_text.setTextColor(Color.rgb(0xff, 0xff, 0xff));
    }

    /**
     * Both fragments receive the same product. The order they are added in fixes pager positions 0
     * and 1.
     */
    private void InitViewPager(product _data) {
        //构建fragment
        productInfoFragment = product_InfoFragment.newInstance(_data);
        productDataFragment = product_dataFragment.newInstance(_data);
        //加入列表
        fragmentList = new ArrayList<Fragment>();
        fragmentList.add(productInfoFragment);
        fragmentList.add(productDataFragment);

        mPager.setAdapter(new ProductPagerAdapter(getSupportFragmentManager()));
        mPager.setCurrentItem(0);
        // The listener is attached after setCurrentItem(0), so the initial page does not call
        // onPageSelected.
        mPager.setOnPageChangeListener(new ProductPageChangeListener());
    }

    /**
     * Items and count come from the activity's fragmentList, so the pager has exactly the two
     * fragments built in InitViewPager.
     */
    public class ProductPagerAdapter extends FragmentPagerAdapter {
        public ProductPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

    /**
     * Each instance keeps the page index it was built with and moves the pager there on click.
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            mPager.setCurrentItem(index);
        }
    }

    public class ProductPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Only positions 0 and 1 exist, so each selection restyles the tab headers for that
            // page.
            switch (position) {
                case 0:
                    SetInfoTab();
                    break;
                case 1:
                    SetDataTab();
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

}
