package cn.fj.ty.daixe.business.callback;

import cn.fj.ty.daixe.business.model.locationCity;

/**
 * 开放定位回调
 */
public interface LocationRequest {

    /**
     * 定位成功回调
     */
    void OnLocationSuccess(locationCity city);

    /**
     * 定位失败回调
     * @param message
     */
    void OnLocationFail(String message);

}
