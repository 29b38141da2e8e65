package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK (a device service, not rebuilt): receives a fix.
 */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
