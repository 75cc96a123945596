/*
 * Per-vendor checks for a screen notch, plus notch heights in pixels. The checks that go through
 * vendor classes use invokeStatic, which turns any failure into null, and Boolean.TRUE.equals then
 * turns null or a non-Boolean result into false. The check based on a system feature asks the
 * package manager instead. Each height is a fixed pixel constant, a value read from a vendor
 * method, or a dp constant scaled by screen density.
 */
package com.velvonex.h5shellsdk.utils;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Android P 之前各厂商的刘海屏接口。
 * 没有这些厂商特性的设备一律按 "没有刘海" 回答。
 */
public class NotchScreenUtil {

    /** 华为: 刘海屏工具类 */
    private static final String HUAWEI_NOTCH_CLASS = "com.huawei.android.util.HwNotchSizeUtil";
    /** oppo: 异形屏特性名 */
    private static final String OPPO_NOTCH_FEATURE = "com.oppo.feature.screen.heteromorphism";
    /** oppo: 刘海高度 (px) */
    private static final int OPPO_NOTCH_HEIGHT = 80;
    /** vivo: 特性类与刘海特性 */
    private static final String VIVO_FEATURE_CLASS = "android.util.FtFeature";
    private static final int VIVO_NOTCH = 0x00000020;
    /** vivo: 刘海高度 (dp) */
    private static final int VIVO_NOTCH_HEIGHT_DP = 27;
    /** 锤子: 特性类与刘海特性 */
    private static final String SMARTISAN_FEATURE_CLASS = "smartisanos.api.DisplayUtilsSmt";
    private static final int SMARTISAN_NOTCH = 0x00000001;
    /** 锤子: 刘海高度 (px) */
    private static final int SMARTISAN_NOTCH_HEIGHT = 82;

    /**
     * 调用厂商类的静态方法, 没有该类或方法时为 null
     */
    private static Object invokeStatic(Context context, String className, String method,
                                       Class<?>[] types, Object... args) {
        try {
            // The class is loaded through the context's class loader and getMethod finds public
            // methods only; a missing class, a missing method or anything the method throws all
            // end in the catch.
            Class<?> cls = context.getClassLoader().loadClass(className);
            Method m = cls.getMethod(method, types);
            return m.invoke(null, args);
        } catch (Throwable e) {
            LogUtil.d("notch " + className + "." + method + ": " + e);
            return null;
        }
    }

    /**
     * 华为是否刘海屏
     */
    public static boolean hasNotchInScreenAtHuawei(Context context) {
        // An empty parameter-type array selects the no-argument method.
        return Boolean.TRUE.equals(invokeStatic(context, HUAWEI_NOTCH_CLASS, "hasNotchInScreen", new Class<?>[0]));
    }

    /**
     * 华为刘海高度 (px)
     */
    public static int getNotchSizeAtHuawei(Context context) {
        Object size = invokeStatic(context, HUAWEI_NOTCH_CLASS, "getNotchSize", new Class<?>[0]);
        // 返回 {宽, 高}
        if (size instanceof int[] && ((int[]) size).length > 1)
            return ((int[]) size)[1];
        // Reached when the call failed or did not return an int array of at least two values.
        return 0;
    }

    /**
     * oppo 是否刘海屏
     */
    public static boolean hasNotchInScreenAtOppo(Context context) {
        return context.getPackageManager().hasSystemFeature(OPPO_NOTCH_FEATURE);
    }

    /**
     * oppo 刘海高度 (px)
     */
    public static int getNotchSizeAtOppo() {
        return OPPO_NOTCH_HEIGHT;
    }

    /**
     * vivo 是否刘海屏
     */
    public static boolean hasNotchInScreenAtVivo(Context context) {
        // The feature constant is autoboxed to Integer and passed as the single int argument of
        // isFeatureSupport.
        return Boolean.TRUE.equals(invokeStatic(context, VIVO_FEATURE_CLASS, "isFeatureSupport",
                new Class<?>[]{int.class}, VIVO_NOTCH));
    }

    /**
     * vivo 刘海高度 (px)
     */
    public static int getNotchSizeAtVivo(Context context) {
        // 27 dp times density, e.g. a density of 3.0 gives 81 px, and 2.75 gives 74.25, which
        // rounds to 74.
        return Math.round(VIVO_NOTCH_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
    }

    /**
     * 锤子是否刘海屏
     */
    public static boolean hasNotchInScreenAtSmartisan(Context context) {
        return Boolean.TRUE.equals(invokeStatic(context, SMARTISAN_FEATURE_CLASS, "isFeatureSupport",
                new Class<?>[]{int.class}, SMARTISAN_NOTCH));
    }

    /**
     * 锤子刘海高度 (px)
     */
    public static int getNotchSizeAtSmartisan() {
        return SMARTISAN_NOTCH_HEIGHT;
    }
}
