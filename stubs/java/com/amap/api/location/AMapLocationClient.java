package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the AMap location SDK (a device service, not rebuilt). Each startLocation() reads
 * one fix from system properties: amap.latitude and amap.longitude (required), amap.accuracy,
 * amap.country, amap.province, amap.city, amap.cityCode, and hands it to the listener on the main
 * looper. Without a latitude/longitude the listener gets an AMapLocation whose error code is
 * ERROR_CODE_FAILURE_LOCATION.
 */
public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        final AMapLocation fix = readFix();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onLocationChanged(fix);
            }
        });
    }

    private static AMapLocation readFix() {
        AMapLocation l = new AMapLocation("lbs");
        try {
            l.setLatitude(Double.parseDouble(System.getProperty("amap.latitude")));
            l.setLongitude(Double.parseDouble(System.getProperty("amap.longitude")));
        } catch (RuntimeException e) {
            l.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
            l.setErrorInfo("定位失败：没有可用的位置");
            return l;
        }
        l.setAccuracy(Float.parseFloat(System.getProperty("amap.accuracy", "30")));
        l.setCountry(System.getProperty("amap.country", "中国"));
        l.setProvince(System.getProperty("amap.province", ""));
        l.setCity(System.getProperty("amap.city", ""));
        l.setCityCode(System.getProperty("amap.cityCode", ""));
        return l;
    }
}
