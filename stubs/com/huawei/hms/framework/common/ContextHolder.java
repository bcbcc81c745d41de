/*
 * Stand-in for HMS framework's common.ContextHolder (Huawei's SDK is not served here): holds the
 * application context that the HMS pieces read.
 */
package com.huawei.hms.framework.common;

import android.content.Context;

public final class ContextHolder {
    private static volatile Context appContext;

    private ContextHolder() {
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static Context getAppContext() {
        return appContext;
    }
}
