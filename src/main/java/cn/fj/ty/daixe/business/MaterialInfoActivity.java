/*
 * Manages the photos of one material of a loan in two ViewPager tabs: a LOCAL list at index 0 and
 * a NET list at index 1. Taking a photo always goes through a location fix first. The add button,
 * or the header's "拍照" button, shows a dialog and asks AMap for a single location. On success it
 * stores the address, coordinates and accuracy and opens the camera on a new file under
 * xdy/loanId/materialId. Each successful shot is saved as a material record with those location
 * values, the local tab is reloaded, an IsUpdate result is set once, and the camera opens again,
 * so photos can be taken in a row until the camera is cancelled. Tapping a photo in a tab opens
 * MaterialDetialyActivity.
 */
package cn.fj.ty.daixe.business;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.FragmentBaseActivity;
import cn.fj.ty.daixe.business.fragment.MaterialFragment;
import cn.fj.ty.daixe.business.model.material;
import cn.fj.ty.daixe.utils.DecodeNewBitmap;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 材料详细信息管理类
 **/
public class MaterialInfoActivity extends FragmentBaseActivity implements MaterialFragment.OnFragmentInteractionListener {
    LinearLayout tab_un_upload;
    TextView tab_un_upload_text;
    ImageView button_add_picture;

    LinearLayout tab_upload;
    TextView tab_upload_text;
    ImageView image_split;

    private ViewPager mPager;
    private ArrayList<Fragment> fragmentList;
    private MaterialFragment uploadFragment;
    private MaterialFragment unUploadFragment;
    private String LoadID;//贷件Id
    private String MaterialID;//材料Id
    private String MaterialName;//材料名称
    private String Address;
    private String Lat;
    private String Lng;
    private String LeeWay;
    /**
     * Half the screen width; the tab cursor image shifts by this amount for each tab index.
     */
    int ivCursorWidth;
    /**
     * Start position for the next cursor animation; it is updated on every page change.
     */
    int currentIndex = 0;//用于记录前一个位置
    private static final int REQUES_CODE_PICTURE = 1;
    private File currentImageFile = null;
    /**
     * Makes sure the IsUpdate result is set only once, however many photos are taken.
     */
    private boolean hasResult = false;
    private String RecordId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_info);
        mPager = (ViewPager) findViewById(R.id.material_info_vPager);
        // A missing extra gives null rather than an exception, so these fields may simply stay
        // null.
        try {
            LoadID = getIntent().getStringExtra("LoadID");
            MaterialID = getIntent().getStringExtra("MaterialID");
            MaterialName = getIntent().getStringExtra("MaterialName");
            RecordId=getIntent().getStringExtra("RecordId");
        } catch (Exception e) {
        }
        header.initTitle(MaterialName)
                .initTitleBack()
                .initRightButton("拍照", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the add button's listener, so both buttons go through the location
                        // step before the camera opens.
                        button_add_picture.performClick();
                    }
                });
        InitTabHeader();
        InitViewPager();
    }

    private void initImageView () {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenW = dm.widthPixels;
        // With a 1080-pixel-wide screen the cursor width is 540, so the cursor for tab 1 sits at x
        // 540.
        ivCursorWidth = screenW/2;
    }

    private void InitTabHeader() {
        tab_un_upload = (LinearLayout) findViewById(R.id.tab_un_upload);
        tab_un_upload_text = (TextView) findViewById(R.id.tab_un_upload_text);
        button_add_picture = (ImageView)findViewById(R.id.button_add_picture);
        tab_upload = (LinearLayout) findViewById(R.id.tab_upload);
        tab_upload_text = (TextView) findViewById(R.id.tab_upload_text);
        tab_un_upload.setOnClickListener(new MaterialClickListener(0));
        tab_upload.setOnClickListener(new MaterialClickListener(1));
        image_split = (ImageView) findViewById(R.id.image_split);
        initImageView();
        button_add_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed in LocationListener when either a fix or an error arrives.
                dialog.SetConfirmText("定位中... ...").SetConfirmTitle("定位").show();
                initLocation();
            }
        });
    }

    LocationListener listener;
    private void initLocation() {
        listener = new LocationListener();
        AMapLocationClient client = new AMapLocationClient(getApplicationContext());
        client.setLocationListener(listener);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setNeedAddress(true);
        // A one-time request, so each button press leads to at most one onLocationChanged call.
        option.setOnceLocation(true);
        client.setLocationOption(option);
        client.startLocation();
    }

    public class LocationListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            dialog.dismiss();
            // A nonzero error code shows the message and opens no camera; Address, Lat, Lng and
            // LeeWay keep whatever values they had before.
            if (aMapLocation.getErrorCode() != 0) {
                ShowMessage(aMapLocation.getErrorInfo());
                return;
            }
            // The address is the province followed directly by the city, with no separator.
            Address = aMapLocation.getProvince() + aMapLocation.getCity();
            Lat = String.valueOf(aMapLocation.getLatitude());
            Lng = String.valueOf(aMapLocation.getLongitude());
            LeeWay = String.valueOf(aMapLocation.getAccuracy());
            // The camera opens only after a successful fix, so each saved photo carries the
            // location from the fix that came just before it.
            PickImage();
        }
    }

    /**
     * 拍照片并保存到对应的文件夹
     */
    protected void PickImage() {
        String SavePath;
        // External storage is used when it is mounted; otherwise the path falls back to the system
        // root directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            SavePath = Environment.getExternalStorageDirectory().getPath() + "/xdy/";
            SavePath = SavePath + LoadID + "/" + MaterialID + "/";
        } else {
            SavePath = Environment.getRootDirectory().getPath() + "/xdy/";
            SavePath = SavePath + LoadID + "/" + MaterialID + "/";
        }
        //建立文件夹
        File dir = new File(SavePath);//定义文件路径
        if (!dir.exists()) {//判断文件夹是否存在
            dir.mkdirs();//创建文件夹
        }
        // Named after the current time in milliseconds; the else branch below covers a file that
        // already has that name by deleting it and creating it again.
        currentImageFile = new File(dir, System.currentTimeMillis() + ".jpg");
        if (!currentImageFile.exists()) {
            try {
                currentImageFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            currentImageFile.delete();
            try {
                currentImageFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the picture into currentImageFile, and SaveMaterial reads that same
        // field when the result comes back.
        pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(currentImageFile));
        startActivityForResult(pictureIntent, REQUES_CODE_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUES_CODE_PICTURE:
                if (resultCode == RESULT_OK) {
                    // The record must be saved before PickImage replaces currentImageFile with the
                    // next empty file.
                    SaveMaterial();
                    // Reopens the camera right away; the loop stops when the user cancels, because
                    // resultCode is then not RESULT_OK.
                    PickImage();
                    // Reloads the LOCAL tab so that the saved photo appears.
                    unUploadFragment.Reload();
                    if (!hasResult) {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("IsUpdate", true);
                        // The result code here is 0, but MaterialActivity checks only the request
                        // code and the IsUpdate extra, so it still reloads.
                        setResult(0, returnIntent);
                        hasResult = true;
                    }
                }
                break;
        }
    }

    private void SaveMaterial() {
        // Nothing is saved when no file was prepared for this shot.
        if (currentImageFile != null && currentImageFile.exists()) {
            try {
                Time t = new Time();
                t.setToNow();
                material _material = new material();
                // Time.month is zero-based
                _material.AddTime = t.year + "-" + (t.month + 1) + "-" + t.monthDay
                        + " " + t.hour + ":" + t.minute + ":" + t.second;
                _material.MaterialId = MaterialID;
                // A null or empty RecordId becomes 0; a non-numeric value throws, which the catch
                // below absorbs, and then no record is saved.
                _material.RecordId = TextUtils.isEmpty(RecordId) ? 0 : Integer.parseInt(RecordId);
                _material.ImageArea = Address;
                _material.leeway = LeeWay;
                // Builds a thumbnail from the full image and stores the path the helper returns.
                _material.ImageThumbnailPath = DecodeNewBitmap.buildThum(currentImageFile);
                _material.lat = Lat;
                _material.lng = Lng;
                _material.FileName = currentImageFile.getName();
                _material.loanId = LoadID;
                _material.ImagePath = currentImageFile.getPath();
                // MaterialActivity's upload queue later selects records like this one by loanId
                // and IsUpload.
                db.save(_material);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onFragmentInteraction(material _material, ArrayList<material> materialList) {
        // Opens the list's photos in MaterialDetialyActivity at the tapped one.
        Intent intent = new Intent(this, MaterialDetialyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("MaterialList", materialList);
        // The id is narrowed to int; MaterialDetialyActivity compares each record's id to it to
        // pick the starting page.
        bundle.putInt("focusOne", (int) _material.id);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void InitViewPager() {
        // Index 0 is LOCAL and index 1 is NET; the tab click listeners and
        // MaterialPageChangeListener rely on these same indices.
        unUploadFragment = MaterialFragment.newInstance(LoadID, MaterialID, "LOCAL");
        uploadFragment = MaterialFragment.newInstance(LoadID, MaterialID, "NET");
        fragmentList = new ArrayList<>();
        fragmentList.add(unUploadFragment);
        fragmentList.add(uploadFragment);
        mPager.setAdapter(new MaterialPagerAdapter(getSupportFragmentManager()));
        mPager.setOnPageChangeListener(new MaterialPageChangeListener());
    }

    private void SetUnUploadTab() {
        // The selected tab's text gets banner_color and the other tab's text gets
        // title_font_color.
        tab_un_upload_text.setTextColor(getResources().getColor(R.color.banner_color));
        tab_upload_text.setTextColor(getResources().getColor(R.color.title_font_color));
    }

    private void SetUploadTab() {
        tab_un_upload_text.setTextColor(getResources().getColor(R.color.title_font_color));
        tab_upload_text.setTextColor(getResources().getColor(R.color.banner_color));
    }

    public class MaterialPagerAdapter extends FragmentPagerAdapter {

        public MaterialPagerAdapter(FragmentManager fm) {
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

    private class MaterialClickListener implements View.OnClickListener {
        private int index = 0;

        public MaterialClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // Changing the page triggers MaterialPageChangeListener, which recolours the tabs and
            // moves the cursor.
            mPager.setCurrentItem(index);
        }
    }

    public class MaterialPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    SetUnUploadTab();
                    break;
                case 1:
                    SetUploadTab();
                    break;
            }
            // Moving from tab 0 to tab 1 with a cursor width of 540 animates x from 0 to 540;
            // setFillAfter keeps the image at its end position, because the view itself is not
            // moved.
            Animation animation = new TranslateAnimation(ivCursorWidth * currentIndex, ivCursorWidth * position, 0, 0);
            currentIndex = position;
            //添加动画
            animation.setFillAfter(true);
            animation.setDuration(200);
            image_split.startAnimation(animation);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
