/*
 * Stand-in for the audio editor SDK's waveform callback
 * (com.huawei.hms.audioeditor.sdk.engine.audio.thumbnail), which is not served. WaveformManager
 * calls it on its own background thread, once per path.
 */
package com.huawei.hms.audioeditor.sdk.engine.audio.thumbnail;

public interface IWaveFormCallback {
    void onSuccess(String path);

    /**
     * code: WaveformManager.ERROR_DECODE_FAILED.
     */
    void onFailed(String path, int code);
}
