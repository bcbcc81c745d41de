/*
 * Receives the result of a waveform job. Success posts a timeline refresh through runOnUiThread,
 * so the view model is touched on the UI thread whichever thread calls back. Failure only logs the
 * code and leaves the timeline as it is.
 */
package com.huawei.hms.audioeditor.ui.editor.clip;

import com.huawei.hms.audioeditor.sdk.engine.audio.thumbnail.IWaveFormCallback;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;

/**
 * Redraws the timeline on the UI thread once a file's waveform is ready.
 */
class ClipWaveformCallback implements IWaveFormCallback {
    final AudioClipsActivity activity;

    ClipWaveformCallback(AudioClipsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String path) {
        activity.runOnUiThread(() -> AudioClipsActivity.getTimelineViewModel(activity).refreshTimeline());
    }

    @Override
    public void onFailed(String path, int code) {
        SmartLog.e("ClipWaveformCallback", "waveform failed: " + code);
    }
}
