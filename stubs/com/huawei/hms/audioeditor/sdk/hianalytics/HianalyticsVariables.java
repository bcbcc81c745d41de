/*
 * Stand-in for the audio editor SDK's analytics settings (com.huawei.hms.audioeditor.sdk.hianalytics),
 * which are not served. No analytics are sent anywhere, so the SDK type is only logged.
 */
package com.huawei.hms.audioeditor.sdk.hianalytics;

import com.huawei.hms.audioeditor.sdk.util.SmartLog;

public final class HianalyticsVariables {
    private HianalyticsVariables() {
    }

    public static void setSdkType(HianalyticsConstants.HaSdkType type) {
        SmartLog.d("Hianalytics", "sdk type " + type);
    }
}
