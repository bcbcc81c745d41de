/*
 * Stand-in for the audio editor SDK's audio-import analytics event
 * (com.huawei.hms.audioeditor.sdk.hianalytics.impl), which is not served. Nothing is reported:
 * the event is only logged.
 */
package com.huawei.hms.audioeditor.sdk.hianalytics.impl;

import com.huawei.hms.audioeditor.sdk.hianalytics.info.EventImportAudioInfo;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;

public final class HianalyticsEventImportAudio {
    private HianalyticsEventImportAudio() {
    }

    public static void postEvent(EventImportAudioInfo info) {
        SmartLog.d("Hianalytics", "import audio " + info);
    }
}
