/*
 * Reports the active network's type name, such as WIFI, or unavailable when there is no
 * connectivity service, no active network, or that network is not connected.
 */
package com.velvonex.h5shellsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态。
 */
public class NetWorkUtil {

    /**
     * @return 当前网络类型（如 "WIFI"、"MOBILE"），没有可用网络时为 "unavailable"
     */
    public static String getCurrentNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "unavailable";
        }
        return info.getTypeName();
    }
}
