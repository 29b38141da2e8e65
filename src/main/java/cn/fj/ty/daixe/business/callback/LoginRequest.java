package cn.fj.ty.daixe.business.callback;

import cn.fj.ty.daixe.business.model.sso_user;

/**
 * 登录请求开放
 */
public interface LoginRequest {

    /**
     * 登录成功回调
     * @param user
     */
    public void OnLoginSuccess(sso_user user);

    /**
     * 登录失败回调
     */
    public void OnLoginFail();


}
