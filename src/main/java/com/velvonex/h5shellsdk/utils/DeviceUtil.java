/*
 * Collects device facts into one JSON object, logs it and returns its text. Brand, model,
 * manufacturer, OS release and SDK level come from Build, and width, height and density come from
 * the current display metrics.
 */
package com.velvonex.h5shellsdk.utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息。
 */
public class DeviceUtil {

    /**
     * 设备信息 (品牌、型号、厂商、系统版本、屏幕尺寸)
     *
     * @param context 上下文
     * @return json 字符串
     */
    public static String getDevice(Context context) {
        JSONObject device = new JSONObject();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        try {
            device.put("brand", Build.BRAND);
            device.put("model", Build.MODEL);
            device.put("manufacturer", Build.MANUFACTURER);
            device.put("os_version", Build.VERSION.RELEASE);
            device.put("sdk_int", Build.VERSION.SDK_INT);
            device.put("screen_width", dm.widthPixels);
            device.put("screen_height", dm.heightPixels);
            device.put("density", dm.density);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.d("getDevice = " + device);
        return device.toString();
    }
}
