/*
 * Null-tolerant emptiness check for strings; a string of spaces does not count as empty.
 */
package com.huawei.hms.audioeditor.ui.audioviewmodel;

/**
 * String helpers of the kit.
 */
public final class StringUtil {
    private StringUtil() {
    }

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
