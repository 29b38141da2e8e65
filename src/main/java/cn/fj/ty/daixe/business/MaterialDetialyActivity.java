/*
 * Swipes through the photos of a list of material records passed as "MaterialList", with one
 * MaterialImageFragment per record. It opens on the record whose id equals "focusOne". The title
 * shows the page as "n/total" whenever a page is selected. On destroy, each fragment's bitmap is
 * recycled.
 */
package cn.fj.ty.daixe.business;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.FragmentBaseActivity;
import cn.fj.ty.daixe.business.fragment.MaterialImageFragment;
import cn.fj.ty.daixe.business.model.material;

import java.util.ArrayList;

/**
 * 资料管理图片浏览页面
 **/
public class MaterialDetialyActivity extends FragmentBaseActivity {

    ViewPager viewPager;
    ArrayList<material> data;
    private int focusOne;
    private int focusIndex;
    private ArrayList<Fragment> fragmentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_detialy);
        Bundle bundle = getIntent().getExtras();
        // Without extras initView never runs, so fragmentList stays null and onDestroy skips the
        // recycling.
        if (bundle != null) {
            data = (ArrayList<material>) bundle.getSerializable("MaterialList");
            focusOne = bundle.getInt("focusOne");
            // Stays 0, the first page, when no record matches focusOne.
            focusIndex = 0;
            initView();
        }
    }

    @Override
    protected void onDestroy() {
        /*
         * 回收图片资源
         */
        if (fragmentList != null) {
            for (Fragment frag : fragmentList) {
                MaterialImageFragment _frag = (MaterialImageFragment) frag;
                _frag.RecycleBitmap();
            }
        }
        super.onDestroy();
    }

    public void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        fragmentList = new ArrayList<>();
        int idx = 0;
        for (material _material : data) {
            MaterialImageFragment fragment = MaterialImageFragment.newInstance(_material);
            // If focusOne is 42 and the third record has id 42, focusIndex becomes 2; when several
            // records match, the last one wins.
            if (_material.id == focusOne)
                focusIndex = idx;
            idx++;
            fragmentList.add(fragment);
        }
        viewPager.setAdapter(new MaterialDetialyAdapter(getSupportFragmentManager()));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int pixelOffset) {

            }

            @Override
            public void onPageSelected(int i) {
                // Pages are counted from one: page index 0 of 5 shows "1/5".
                header.initTitle(String.valueOf(i + 1) + "/" + String.valueOf(data.size()));
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // The page listener is registered before this jump, so moving to focusIndex can update the
        // title.
        viewPager.setCurrentItem(focusIndex);

        header.initTitleBack();
    }

    public class MaterialDetialyAdapter extends FragmentPagerAdapter {

        public MaterialDetialyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Every fragment is created up front in initView, and the adapter only hands them out
            // by position.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }
}
