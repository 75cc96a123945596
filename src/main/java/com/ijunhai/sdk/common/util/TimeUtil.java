package com.ijunhai.sdk.common.util;

/**
 * 时间工具。
 */
public class TimeUtil {

    /**
     * @return 当前的 unix 时间，秒
     */
    public static long unixTime() {
        return System.currentTimeMillis() / 1000;
    }
}
