/*
 * Keeps one process-wide record of open activities plus the home activity, so any screen can close
 * a single activity or end all of them. getInstance creates the shared instance on first use;
 * screens register through addActivity and setHomeActivity, and exit finishes each registered one
 * and forgets them.
 */
package cn.fj.ty.daixe.base;

import android.app.Activity;

import cn.fj.ty.daixe.business.HomeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面管理：记录打开的界面，用于关闭指定界面或退出应用
 */
public class ActivityManager {
    private static ActivityManager instance;
    private final List<Activity> activityList = new ArrayList<Activity>();
    private HomeActivity homeActivity;

    public ActivityManager() {
    }

    /**
     * Synchronized so that two threads calling at once cannot both see null and create two
     * instances.
     */
    public static synchronized ActivityManager getInstance() {
        if (instance == null)
            instance = new ActivityManager();
        return instance;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void closeActivity(Activity activity) {
        activityList.remove(activity);
        activity.finish();
    }

    public void setHomeActivity(HomeActivity activity) {
        homeActivity = activity;
    }

    /**
     * 关闭所有界面
     */
    public void exit() {
        for (Activity activity : activityList)
            activity.finish();
        activityList.clear();
        if (homeActivity != null)
            homeActivity.finish();
        homeActivity = null;
    }
}
