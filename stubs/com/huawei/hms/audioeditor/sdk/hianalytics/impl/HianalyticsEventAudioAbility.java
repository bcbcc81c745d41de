/*
 * Stand-in for the audio editor SDK's ability-usage analytics event
 * (com.huawei.hms.audioeditor.sdk.hianalytics.impl), which is not served. Nothing is reported:
 * the event is only logged.
 */
package com.huawei.hms.audioeditor.sdk.hianalytics.impl;

import com.huawei.hms.audioeditor.sdk.util.SmartLog;

public final class HianalyticsEventAudioAbility {
    private HianalyticsEventAudioAbility() {
    }

    public static void postEvent(String ability, String type, boolean success) {
        SmartLog.d("Hianalytics", ability + " " + type + " success=" + success);
    }
}
