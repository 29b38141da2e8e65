/*
 * Shows two fragment pages, a gain record list and a mention record list, in a ViewPager under a
 * pair of clickable tab headers. The launching intent's "category" extra picks the starting page:
 * "UCENTER_EARNINGS" opens page 0, and any other value opens page 1. That default is also used
 * when the extra is missing or reading it throws. Tab clicks move the pager, and the pager's
 * page-selected callback restyles the tabs. InitTabHeader must run before InitViewPager, because
 * InitViewPager may restyle the tab views that InitTabHeader looks up.
 */
package cn.fj.ty.daixe.business;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.FragmentBaseActivity;
import cn.fj.ty.daixe.business.fragment.GainFragment;
import cn.fj.ty.daixe.business.fragment.MentionFragment;

import java.util.ArrayList;

/**
 * 财务流水
 *
 */
public class FinanceFlowActivity extends FragmentBaseActivity {

    /**
     * Never null once onCreate has run; any value other than "UCENTER_EARNINGS" starts on the
     * mention page.
     */
    private String category;
    //在Viewpager中需要显示的布局
    private GainFragment gainFragment;// 交易记录
    private MentionFragment mentionFragment;// 提现记录


    private ViewPager mPager;//页卡内容

    /**
     * Holds the pages in pager order, gain at 0 and mention at 1. The adapter reads it directly,
     * so the tab indices and the switch in onPageSelected depend on this order.
     */
    private ArrayList<Fragment> fragmentList; //Fragment的容器

    private LinearLayout tab1;
    private ImageView tab1_image;
    private TextView tab1_text;
    private LinearLayout tab2;
    private ImageView tab2_image;
    private TextView tab2_text;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finance_flow);
        mPager = (ViewPager) findViewById(R.id.finance_flow_vPager);
        try {
            category=this.getIntent().getStringExtra("category");
        }
        catch (Exception e)
        {
            category="UCENTER_EARNINGS";
        }
        if(category==null)
        {
            category="UCENTER_EARNINGS";
        }
        InitTabHeader();
        InitViewPager();
        //初始化标题
        header.initTitle("财务流水").initTitleBack();
    }

    private void InitTabHeader()
    {
        tab1=(LinearLayout)findViewById(R.id.tab_gain);
        tab1_image=(ImageView)findViewById(R.id.tab_gain_image);
        tab1_text=(TextView)findViewById(R.id.tab_gain_text);

        tab2=(LinearLayout)findViewById(R.id.tab_mention);
        tab2_image=(ImageView)findViewById(R.id.tab_mention_image);
        tab2_text=(TextView)findViewById(R.id.tab_mention_text);
        // The index passed here is the page position, so it must match the order fragments are
        // added to fragmentList.
        tab1.setOnClickListener(new MyOnClickListener(0));
        tab2.setOnClickListener(new MyOnClickListener(1));
    }

    /**
     * Marks the gain tab as selected: block background, white icon and white text. The mention tab
     * gets the line background, plain icon and red text (232, 17, 34). SetMentionTab is the exact
     * mirror.
     */
    private void SetGainTab()
    {
        tab1.setBackgroundResource(R.drawable.tab_block_bg);
        tab2.setBackgroundResource(R.drawable.tab_line_bg);

        tab1_image.setImageResource(R.drawable.icon_gain_record_white);
        tab2_image.setImageResource(R.drawable.icon_mention_record);

        tab1_text.setTextColor(Color.rgb(255,255,255));
        tab2_text.setTextColor(Color.rgb(232,17,34));
    }

    private void SetMentionTab()
    {
        tab1.setBackgroundResource(R.drawable.tab_line_bg);
        tab2.setBackgroundResource(R.drawable.tab_block_bg);

        tab1_image.setImageResource(R.drawable.icon_gain_record);
        tab2_image.setImageResource(R.drawable.icon_mention_record_white);

        tab1_text.setTextColor(Color.rgb(232,17,34));
        tab2_text.setTextColor(Color.rgb(255,255,255));
    }
    /**
     * 初始化ViewPager
     */
    private void InitViewPager() {
        gainFragment = new GainFragment();
        mentionFragment = new MentionFragment();

        fragmentList = new ArrayList<Fragment>();

        fragmentList.add(gainFragment);
        fragmentList.add(mentionFragment);

        // getItem hands out the instances built above, so each position always maps to the same
        // fragment object.
        mPager.setAdapter(new FinanceFlowPagerAdapter(getSupportFragmentManager()));
        if(category.equals("UCENTER_EARNINGS"))
        {
            // SetGainTab is not called on this branch, so the tabs keep the styling they were
            // inflated with.
            mPager.setCurrentItem(0);
        }
        else
        {
            // Called directly because the page-change listener is registered only after this
            // point, so this setCurrentItem never reaches onPageSelected.
            SetMentionTab();
            mPager.setCurrentItem(1);
        }
        mPager.setOnPageChangeListener(new FinancePageChangeListener());
    }

    /**
     * <p>头部Tabs点击事件</p>
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        public void onClick(View v) {
            // Moving to a different page fires onPageSelected, which restyles the tabs; tapping
            // the tab already shown changes nothing.
            mPager.setCurrentItem(index);
        }
    }

    /**
     * 页卡切换监听
     */
    public class FinancePageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageScrollStateChanged(int state) {
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Positions other than 0 and 1 fall through untouched; the adapter only ever reports two
         * pages.
         */
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    SetGainTab();
                    break;

                case 1:
                    SetMentionTab();
                    break;
            }
        }

    }

    public class FinanceFlowPagerAdapter extends FragmentPagerAdapter {
        public FinanceFlowPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            // Two, taken from fragmentList, so adding a page there also needs a tab and a case in
            // onPageSelected.
            return fragmentList.size();
        }


    }
}
