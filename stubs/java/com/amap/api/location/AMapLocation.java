/*
 * Holds one location fix as plain fields. getLocationType has no setter and always returns
 * LOCATION_TYPE_FIX_CACHE, whereas the real SDK reports the source of each fix.
 */
package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for the AMap location SDK (a device service, not rebuilt): one fix, or an error
 * (error code other than 0) when no position is known.
 */
public class AMapLocation extends Location {
    public static final int ERROR_CODE_FAILURE_LOCATION = 12;
    public static final int LOCATION_TYPE_FIX_CACHE = 4;

    private int errorCode;
    private String errorInfo = "success";
    private int locationType = LOCATION_TYPE_FIX_CACHE;
    private String country;
    private String province;
    private String city;
    private String cityCode;

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public int getLocationType() {
        return locationType;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }
}
