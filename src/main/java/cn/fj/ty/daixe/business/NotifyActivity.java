/*
 * Hosts three NotifyFragment pages for all, personal and system messages in a ViewPager, with a
 * text tab above each page. InitViewPager creates the fragments with their notifyType argument and
 * wires each tab to its page. A page listener keeps the tab colors in step with the current page
 * and calls Reload on the selected fragment. The adapter hands out the same fragment instances
 * from fragmentList.
 */
package cn.fj.ty.daixe.business;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.FragmentBaseActivity;
import cn.fj.ty.daixe.business.fragment.NotifyFragment;

import java.util.ArrayList;

/**
 * 消息中心：全部、个人、系统三类消息
 */
public class NotifyActivity extends FragmentBaseActivity {

    private ViewPager mPager;
    /**
     * Indexed by page position; the adapter and the page listener both read from it.
     */
    private ArrayList<NotifyFragment> fragmentList;
    private TextView[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify);
        header.initTitle("消息中心").initTitleBack();
        mPager = (ViewPager) findViewById(R.id.notify_pager);
        tabs = new TextView[]{(TextView) findViewById(R.id.notify_tab_all),
                (TextView) findViewById(R.id.notify_tab_person),
                (TextView) findViewById(R.id.notify_tab_system)};
        InitViewPager();
    }

    private void InitViewPager() {
        fragmentList = new ArrayList<NotifyFragment>();
        // notifyType: "0" 全部, "1" 个人, "2" 系统，与 tabs 的顺序一致
        for (int i = 0; i < tabs.length; i++) {
            NotifyFragment fragment = new NotifyFragment();
            Bundle bundle = new Bundle();
            bundle.putString("notifyType", String.valueOf(i));
            fragment.setArguments(bundle);
            fragmentList.add(fragment);
            // The listener captures a final copy, since the loop variable itself keeps changing.
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(index);
                }
            });
        }
        // 三页都常驻，切换时 Reload 的页面已经创建
        mPager.setOffscreenPageLimit(fragmentList.size() - 1);
        mPager.setAdapter(new NotifyPagerAdapter(getSupportFragmentManager()));
        mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                SetTab(position);
                // onPageSelected does not fire for the starting page, so SetTab(0) below colors
                // the first tab, and page 0 gets no Reload call at start.
                fragmentList.get(position).Reload();
            }
        });
        SetTab(0);
    }

    private void SetTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            // The selected tab gets the red and every other tab the gray, so one call restores all
            // three colors.
            tabs[i].setTextColor(i == position ? Color.rgb(232, 17, 34) : Color.rgb(102, 102, 102));
        }
    }

    public class NotifyPagerAdapter extends FragmentPagerAdapter {
        public NotifyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances built in InitViewPager, the same ones the page listener calls
            // Reload on.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }
}
