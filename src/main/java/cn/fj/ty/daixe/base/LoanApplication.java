/*
 * Sets up process-wide services at app start: xUtils, the image loader and an avatar display
 * option, the local LiteOrm database, the device's Android ID and push registration through
 * MiPushClient. Activities reach these through getInstance and the public fields, which hold
 * values only once onCreate has run.
 */
package cn.fj.ty.daixe.base;

import android.app.Application;
import android.provider.Settings;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.business.model.sso_user;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.xutils.x;

/**
 * 应用入口：初始化 xUtils、图片加载、本地数据库和推送
 */
public class LoanApplication extends Application {
    private static final String MIPUSH_APP_ID = "YOUR_MIPUSH_APP_ID";
    private static final String MIPUSH_APP_KEY = "YOUR_MIPUSH_APP_KEY";
    private static LoanApplication instance;

    public DataBase db;
    public sso_user CurrentUser;
    public String PhoneCode;
    public DisplayImageOptions headImageOption;

    /**
     * Returns null until the platform has called onCreate on the application.
     */
    public static LoanApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Shared options for user avatars: default_user is shown while loading, for an empty URI
        // and on failure, and loaded images are cached both in memory and on disk.
        headImageOption = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_user)
                .showImageForEmptyUri(R.drawable.default_user)
                .showImageOnFail(R.drawable.default_user)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        db = LiteOrm.newSingleInstance(this, "daixe.db");
        // ANDROID_ID serves as the device code kept in PhoneCode.
        PhoneCode = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        MiPushClient.registerPush(this, MIPUSH_APP_ID, MIPUSH_APP_KEY);
    }
}
