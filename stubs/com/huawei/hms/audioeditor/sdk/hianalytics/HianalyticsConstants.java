/*
 * Stand-in for the audio editor SDK's analytics constants (com.huawei.hms.audioeditor.sdk.hianalytics),
 * which are not served. Only the SDK type the kit switches between.
 */
package com.huawei.hms.audioeditor.sdk.hianalytics;

public final class HianalyticsConstants {
    private HianalyticsConstants() {
    }

    public enum HaSdkType {
        HA_SDK, HA_UISDK
    }
}
