/*
 * Stand-in for HMS framework's common.Logger (Huawei's SDK is not served here): the static tag
 * loggers the HMS pieces call, passed through to android.util.Log.
 */
package com.huawei.hms.framework.common;

import android.util.Log;

import java.util.Locale;

public final class Logger {
    private Logger() {
    }

    public static void v(String tag, String format, Object... args) {
        Log.v(tag, format(format, args));
    }

    public static void d(String tag, Object message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void i(String tag, Object message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void w(String tag, Object message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void w(String tag, String format, Object... args) {
        Log.w(tag, format(format, args));
    }

    public static void e(String tag, Object message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }

    private static String format(String format, Object... args) {
        if (format == null || args == null || args.length == 0) {
            return String.valueOf(format);
        }
        return String.format(Locale.ROOT, format, args);
    }
}
