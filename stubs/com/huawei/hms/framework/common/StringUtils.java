/*
 * Stand-in for HMS framework's common.StringUtils (Huawei's SDK is not served here): the string
 * helpers the HMS pieces call.
 */
package com.huawei.hms.framework.common;

import java.util.Locale;

import unnamed.MaskUtils;

public final class StringUtils {
    private StringUtils() {
    }

    public static String toLowerCase(String str) {
        return str == null ? null : str.toLowerCase(Locale.ROOT);
    }

    /**
     * "true" and "false" (any case) are read as such; anything else gives defaultValue.
     */
    public static boolean stringToBoolean(String str, boolean defaultValue) {
        if ("true".equalsIgnoreCase(str)) {
            return true;
        }
        if ("false".equalsIgnoreCase(str)) {
            return false;
        }
        return defaultValue;
    }

    /**
     * Masks a message before it is logged or reported, with the tree's log anonymizer.
     */
    public static String anonymizeMessage(String message) {
        return MaskUtils.maskString(message);
    }
}
