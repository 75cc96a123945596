/*
 * Null-or-empty test over CharSequence, Collection, Map and arrays, checked in that order; any
 * other non-null object, such as an Integer 0, counts as not empty.
 */
package com.dalreno.sdk.utils;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * 通用工具。
 */
public final class OtherUtils {

    private OtherUtils() {
    }

    /**
     * null，或空的 CharSequence、集合、Map、数组时为 true。
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() == 0;
        }
        if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return ((Map<?, ?>) obj).isEmpty();
        }
        // Reflection reads the length of any array type, primitive arrays included.
        if (obj.getClass().isArray()) {
            return Array.getLength(obj) == 0;
        }
        return false;
    }
}
