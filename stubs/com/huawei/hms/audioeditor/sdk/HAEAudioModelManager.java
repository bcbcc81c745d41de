/*
 * Stand-in for the audio editor SDK's model manager (com.huawei.hms.audioeditor.sdk), which is not
 * served. The voice-change model cannot be had here: the "download" only reports start, progress
 * and success on the main looper and marks the model present (see LocalModelManager).
 */
package com.huawei.hms.audioeditor.sdk;

import com.huawei.hms.audioeditor.sdk.engine.model.LocalModelManager;
import com.huawei.hms.audioeditor.sdk.engine.model.VoiceMorphBgmModel;

public final class HAEAudioModelManager {
    private HAEAudioModelManager() {
    }

    public static void downloadVoiceChangeModel(DownloadCallback callback) {
        new LocalModelManager(new VoiceMorphBgmModel()).initEngine(callback);
    }
}
