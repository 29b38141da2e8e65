package com.yuntongxun.ecsdk;

import java.util.HashMap;

/**
 * Stand-in for the Yuntongxun IM SDK (an IM service, not rebuilt): the login parameters.
 */
public class ECInitParams {
    public enum LoginAuthType {
        NORMAL_AUTH, PASSWORD_AUTH
    }

    public enum LoginMode {
        AUTO, FORCE_LOGIN
    }

    private final HashMap<String, Object> params = new HashMap<String, Object>();

    public static ECInitParams createParams() {
        return new ECInitParams();
    }

    public void setUserid(String userId) {
        params.put("userid", userId);
    }

    public void setAppKey(String appKey) {
        params.put("appkey", appKey);
    }

    public void setToken(String token) {
        params.put("token", token);
    }

    public void setAuthType(LoginAuthType type) {
        params.put("authtype", type);
    }

    public void setMode(LoginMode mode) {
        params.put("mode", mode);
    }

    public String getUserid() {
        return (String) params.get("userid");
    }

    /** True when the user id, app key and token are all given. */
    public boolean validate() {
        return notEmpty("userid") && notEmpty("appkey") && notEmpty("token");
    }

    private boolean notEmpty(String key) {
        Object v = params.get(key);
        return v != null && v.toString().length() > 0;
    }

    public HashMap<String, Object> getInitParams() {
        return params;
    }
}
