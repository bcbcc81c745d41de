/*
 * Stand-in for the audio editor SDK's model download callback (com.huawei.hms.audioeditor.sdk),
 * which is not served. The stand-in's "downloads" (LocalModelManager.initEngine,
 * HAEAudioModelManager.downloadVoiceChangeModel) call it on the main looper.
 */
package com.huawei.hms.audioeditor.sdk;

public interface DownloadCallback {
    void onDownloadStart();

    void onDownloadSuccess();

    /**
     * Percent done, 0..100.
     */
    void onDownloadProgress(int progress);

    void onError(String errorCode, String errorMessage);
}
