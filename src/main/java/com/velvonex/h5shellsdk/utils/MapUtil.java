/*
 * Signs request parameters by joining them as key=value pairs in the map's iteration order and
 * hashing the text with MD5.
 */
package com.velvonex.h5shellsdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * 请求参数签名。
 */
public class MapUtil {

    /**
     * 按 map 的迭代顺序拼成 k1=v1&k2=v2，取其 MD5（小写十六进制）。
     * 传入 TreeMap 即为按键排序后的签名。
     */
    public static String getSign(Map<?, ?> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<?, ?> entry : params.entrySet()) {
            // The separator goes only between entries, e.g. a TreeMap {b=2, a=1} gives a=1&b=2;
            // keys and values are not URL-encoded, and a null value prints as null.
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff and %02x give two lowercase hex digits per byte, e.g. byte -1
                // gives ff and byte 10 gives 0a, so the result is 32 characters long.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
