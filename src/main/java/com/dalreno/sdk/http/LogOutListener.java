package com.dalreno.sdk.http;

/**
 * 商店 SDK 内注销账号的回调。
 */
public interface LogOutListener {

    void LogOut(String msg);
}
