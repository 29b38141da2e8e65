/*
 * Obtains one device position through the AMap location client, reports it to a LocationRequest
 * callback as a locationCity, and posts it to the server for the logged-in user. startLocation
 * configures and starts the client and arms a 10-second timeout. mLocationListener receives the
 * fix, sets the shared isSuccess flag that the timeout reads, calls back, then calls
 * updateLocation. Call SetLocationRequest before startLocation, since a null callback makes both
 * outcomes silent.
 */
package cn.fj.ty.daixe.business.core;

import android.content.Context;
import android.os.Handler;

import cn.fj.ty.daixe.base.LoanApplication;
import cn.fj.ty.daixe.business.callback.LocationRequest;
import cn.fj.ty.daixe.business.model.locationCity;
import cn.fj.ty.daixe.business.model.sso_user;
import cn.fj.ty.daixe.business.net.DecodeParams;
import cn.fj.ty.daixe.business.net.HttpPost;
import cn.fj.ty.daixe.business.net.Response;
import cn.fj.ty.daixe.business.net.xRequestCallBack;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import org.xutils.common.Callback;

/**
 * 定位管理
 */
public class LocationManager {

    private Context ctx;
    private LocationRequest locationRequest; //定位回调
    //是否已收到定位结果
    private boolean isSuccess = false;

    /**
     * Only stores the context; the listener field is already created by its initializer, and a new
     * location client is built on each startLocation call.
     */
    public LocationManager(Context ctx) {
        this.ctx = ctx;

    }

    /**
     * 设置定位回调
     *
     * @param locationRequest
     */
    public void SetLocationRequest(LocationRequest locationRequest) {
        // Replaces any previous callback; results arriving after that go to the new one.
        this.locationRequest = locationRequest;
    }


    /**
     * 位置信息提交
     *
     * @param lat
     * @param lng
     */
    private void updateLocation(double lat, double lng, String cityCode) {
        // Only a logged-in CurrentUser's position is sent, with its xdy_uuid.
        sso_user _user = LoanApplication.getInstance().CurrentUser;
        if (_user == null) return;
        DecodeParams params = DecodeParams.Builder("User/UpdateRegion")
                .addPostParams("XdyGuid", _user.xdy_uuid)
                .addPostParams("CityCode", cityCode)
                .addPostParams("Latitude", lat)
                .addPostParams("Longitude", lng);

        // The server response is ignored: every callback below is empty, so a failed upload is
        // neither retried nor reported.
        HttpPost.SendDecodePost(params, new xRequestCallBack() {
            @Override
            public void onSuccess(Response result) {

            }

            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * 开始定位
     */
    public void startLocation() {
        /*声明AMapLocationClient类对象*/
        mLocationClient = new AMapLocationClient(ctx.getApplicationContext());
        /*声明定位回调监听器*/
        mLocationClient.setLocationListener(mLocationListener);
        /*初始化AMapLocationClientOption对象*/
        mLocationOption = new AMapLocationClientOption();
        /*设置定位模式为高精度模式*/
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        /*设置返回地址信息*/
        mLocationOption.setNeedAddress(true);
        // Once mode asks for a single fix instead of continuous updates.
        mLocationOption.setOnceLocation(true);
        mLocationOption.setWifiActiveScan(true);
        // Simulated positions are not accepted.
        mLocationOption.setMockEnable(false);
        mLocationOption.setInterval(5000);
        /*给定位客户端对象设置定位参数*/
        mLocationClient.setLocationOption(mLocationOption);
        /*启动定位*/
        mLocationClient.startLocation();


        //10秒后若仍未收到定位结果，则回调定位失败
        final Handler handler = new Handler();
        // new Handler() binds to the calling thread's Looper, so startLocation must run on a
        // thread that has one, usually the main thread; the timeout runs there 10000 ms later.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // isSuccess is set by any non-null result, error codes included, so a failed fix
                // is reported once and not again by the timeout. The flag is never reset, so after
                // a first result, later startLocation calls get no timeout report.
                if (isSuccess == false && locationRequest != null) {
                    locationRequest.OnLocationFail("定位失败！");
                }
            }
        }, 10000);

    }


    /**
     * 声明定位回调监听器
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // A null result leaves isSuccess false, so the timeout can still report failure.
            if (aMapLocation != null) {
                isSuccess = true;
                // Error code 0 marks a valid fix. Only then is a locationCity built, the callback
                // fired and the position uploaded, in that order.
                if (aMapLocation.getErrorCode() == 0) {
                    locationCity city = new locationCity();
                    // Every located city gets the fixed id "LocationCity".
                    city.setId("LocationCity");
                    //可在其中解析amapLocation获取相应内容。
                    aMapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                    city.setLat(aMapLocation.getLatitude());//获取纬度
                    city.setLng(aMapLocation.getLongitude());//获取经度
                    city.setAccuracy(aMapLocation.getAccuracy());//获取精度信息
                    city.setCountry(aMapLocation.getCountry());//国家信息
                    city.setProvince(aMapLocation.getProvince());//省信息
                    city.setCityName(aMapLocation.getCity());//城市信息
                    city.setCityCode(aMapLocation.getCityCode());//城市编码
                    //*****************定位成功*****************//
                    if (locationRequest != null)
                        locationRequest.OnLocationSuccess(city);
                    /**************  更新位置信息********************/
                    updateLocation(aMapLocation.getLatitude(), aMapLocation.getLongitude(), aMapLocation.getCityCode());
                    //*******************结束*******************//
                } else {
                    //定位失败,例如网络不好。可以稍后再试,或者网络状态正常的情况下,查看错误码,找到错误原因
                    if (locationRequest != null)
                        locationRequest.OnLocationFail(aMapLocation.getErrorInfo());
                }
            }
        }
    };

    /*声明AMapLocationClient类对象*/
    public AMapLocationClient mLocationClient = null;
    /*声明AMapLocationClientOption对象*/
    public AMapLocationClientOption mLocationOption = null;
}
