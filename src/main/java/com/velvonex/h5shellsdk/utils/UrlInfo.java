/*
 * Returns the game_server_url setting, or null if it is absent; SdkInfo.load must have run first.
 */
package com.velvonex.h5shellsdk.utils;

import com.ijunhai.sdk.common.util.SdkInfo;

/**
 * 游戏服务器的地址，来自配置。
 */
public class UrlInfo {

    /**
     * @return 获取 H5 游戏地址的请求地址
     */
    public static String getGetH5gameUrl() {
        return SdkInfo.getInstance().getSettings().getProperty("game_server_url");
    }
}
