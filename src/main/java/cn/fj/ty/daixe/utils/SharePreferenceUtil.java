/*
 * Reads and writes app settings as keys in one private SharedPreferences file. Each getter gives a
 * fixed default when its key is missing. Each setter writes its value at once. Every instance
 * opens the same file, so a value written through one instance can be read through any other.
 */
package cn.fj.ty.daixe.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置：登录用户、所选城市、认证状态和提示开关
 */
public class SharePreferenceUtil {
    private SharedPreferences sp;

    private SharePreferenceUtil(Context context) {
        // The application context is used, so no activity is held; the file name comes from
        // Constants.
        sp = context.getApplicationContext().getSharedPreferences(Constants.getInstance().PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each call builds a new wrapper, but every wrapper shares the same backing file.
     */
    public static SharePreferenceUtil getInstant(Context context) {
        return new SharePreferenceUtil(context);
    }

    private String get(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    private void set(String key, String value) {
        // commit() writes before it returns, so a getter called right after the set sees the new
        // value.
        sp.edit().putString(key, value).commit();
    }

    /** 未登录时为 "-1" */
    public String getLoginId() {
        return get("LoginId", "-1");
    }

    public void setLoginId(String loginId) {
        set("LoginId", loginId);
    }

    public void setUserName(String userName) {
        set("UserName", userName);
    }

    public String getCityID() {
        return get("CityID", "");
    }

    public void setCityID(String cityID) {
        set("CityID", cityID);
    }

    public String getCityName() {
        return get("CityName", "");
    }

    public void setCityName(String cityName) {
        set("CityName", cityName);
    }

    public String getLoanCityID() {
        return get("LoanCityID", "");
    }

    public void setLoanCityID(String loanCityID) {
        set("LoanCityID", loanCityID);
    }

    public String getLoanCityName() {
        return get("LoanCityName", "");
    }

    public void setLoanCityName(String loanCityName) {
        set("LoanCityName", loanCityName);
    }

    /** 认证状态：0 未认证，1 审核中，2 已通过，3 未通过 */
    public int getVerify() {
        // An int key with a default of 0, so a user with no stored state counts as not yet
        // verified.
        return sp.getInt("Verify", 0);
    }

    public void setVerify(int verify) {
        sp.edit().putInt("Verify", verify).commit();
    }

    public String getImproInfoTip() {
        return get("ImproInfoTip", "");
    }

    public void setImproInfoTip(String tip) {
        set("ImproInfoTip", tip);
    }

    public String getMyCustomersTip() {
        return get("MyCustomersTip", "");
    }

    public void setMyCustomersTip(String tip) {
        set("MyCustomersTip", tip);
    }

    /**
     * Free-form keys share the file with the named ones, so a key such as "LoginId" would change
     * those values too.
     */
    public String getKey(String key) {
        return get(key, "");
    }

    public void addKey(String key, String value) {
        set(key, value);
    }

    /**
     * This wipes every key, including LoginId, so getLoginId gives "-1" afterwards.
     */
    public void clear() {
        sp.edit().clear().commit();
    }
}
