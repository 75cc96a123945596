/*
 * Debug logging under one fixed tag; the two-argument form puts its tag text in front of the
 * message instead of using it as the log tag.
 */
package com.ijunhai.sdk.common.util;

/**
 * 公共日志，统一 tag。
 */
public class Log {

    private static final String TAG = "junhai";

    public static void d(String msg) {
        android.util.Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(TAG, tag + msg);
    }
}
