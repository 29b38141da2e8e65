/*
 * Shows the first-launch guide as a ViewPager of text pages built from PAGES, with the start
 * button shown only on the last page. Tapping that button returns RESULT_OK to the caller and
 * closes the guide.
 */
package cn.fj.ty.daixe.business;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 首次启动的引导页，最后一页的按钮关闭引导
 */
@ContentView(R.layout.activity_guide)
public class GuideActivity extends BaseActivity {

    /**
     * The length of this array sets both the page count and which page counts as the last, so
     * adding a page moves the start button with it.
     */
    private static final String[] PAGES = {
            "客户管理\n\n随时随地管理您的客户和贷款申请",
            "抢单淘客户\n\n优质客户实时推送，积分兑换马上跟进",
            "同行圈\n\n结识同行，交流展业经验"};

    @ViewInject(R.id.guide_pager)
    private ViewPager guide_pager;
    @ViewInject(R.id.guide_start)
    private Button guide_start;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void initView() {
        guide_pager.setAdapter(new GuidePagerAdapter());
        // onPageSelected fires only when the page changes, so the button's state on the first page
        // comes from the layout.
        guide_pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 只有最后一页显示“立即体验”
                guide_start.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void loadData() {
    }

    /**
     * The caller sees RESULT_OK only when the guide ends through this button; leaving by Back
     * keeps the default canceled result.
     */
    @Event(R.id.guide_start)
    private void OnStartClick(View view) {
        setResult(RESULT_OK);
        finish();
    }

    private class GuidePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return PAGES.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page view is itself the key returned by instantiateItem, so an identity check
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each call builds a fresh centered white TextView, and destroyItem removes it again,
            // so pages are rebuilt whenever they come back into range.
            TextView page = new TextView(GuideActivity.this);
            page.setText(PAGES[position]);
            page.setTextSize(20);
            page.setTextColor(Color.WHITE);
            page.setGravity(Gravity.CENTER);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
