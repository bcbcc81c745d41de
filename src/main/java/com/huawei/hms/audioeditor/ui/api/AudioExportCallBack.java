package com.huawei.hms.audioeditor.ui.api;

/**
 * Export result callback the host registers through HAEUIManager.setCallback. The export screen
 * calls it on the main thread once an export ends.
 */
public interface AudioExportCallBack {
    /**
     * The export finished.
     *
     * @param outputPath absolute path of the written file
     */
    void onAudioExportSuccess(String outputPath);

    /**
     * The export failed.
     *
     * @param errorCode SDK error code
     * @param errorMsg  SDK error message
     */
    default void onAudioExportFailed(int errorCode, String errorMsg) {
    }
}
