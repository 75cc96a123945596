/*
 * Debug logging under one fixed tag; a null message is written as "null".
 */
package com.velvonex.h5shellsdk.utils;

import android.util.Log;

/**
 * 壳的日志。
 */
public class LogUtil {

    private static final String TAG = "H5Shell";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
