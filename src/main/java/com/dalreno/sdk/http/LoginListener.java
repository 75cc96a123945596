package com.dalreno.sdk.http;

/**
 * 商店 SDK 的登录回调。
 */
public interface LoginListener {

    /**
     * @param userName 账号名
     * @param openid   账号在商店的唯一 id
     * @param token    本次登录的凭证
     * @param nickName 昵称
     * @param avatar   头像地址
     */
    void LoginSuccess(String userName, String openid, String token, String nickName, String avatar);

    void LoginFailure(String msg);
}
