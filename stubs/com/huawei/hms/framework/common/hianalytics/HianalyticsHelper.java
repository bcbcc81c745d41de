/*
 * Stand-in for HMS framework's hianalytics.HianalyticsHelper (Huawei's SDK is not served here).
 * There is no analytics service in this build: reports are passed to the log.
 */
package com.huawei.hms.framework.common.hianalytics;

import android.util.Log;

public final class HianalyticsHelper {
    private static final HianalyticsHelper INSTANCE = new HianalyticsHelper();

    private HianalyticsHelper() {
    }

    public static HianalyticsHelper getInstance() {
        return INSTANCE;
    }

    public void reportException(Throwable throwable, String eventType) {
        Log.w("HianalyticsHelper", "exception event: " + eventType, throwable);
    }
}
