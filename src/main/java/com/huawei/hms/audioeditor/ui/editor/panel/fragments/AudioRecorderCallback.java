/*
 * Recorder callback for the recorder panel fragment. Volume updates are logged and then pushed to
 * the fragment on the UI thread as a recording time and a meter level. A stop clears the recording
 * flag and then restores the saved time and waveform state on the UI thread.
 */
package com.huawei.hms.audioeditor.ui.editor.panel.fragments;

import com.huawei.hms.audioeditor.sdk.util.SmartLog;
import com.huawei.hms.audioeditor.ui.common.recorder.RecorderCallback;

class AudioRecorderCallback implements RecorderCallback {
    final AudioRecorderPanelFragment fragment;

    public AudioRecorderCallback(AudioRecorderPanelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onVolumeChanged(int volDb, float durBySec) {
        SmartLog.d("AudioRecorderPanelFragment", "play volDb--->" + volDb);
        if (fragment.getActivity() != null) {
            // View updates are posted to the UI thread; with no attached activity the update is
            // dropped.
            fragment.getActivity().runOnUiThread(() -> updateVolumeMeter(durBySec, volDb));
        }
    }

    private void updateVolumeMeter(float durBySec, int volDb) {
        // The cast truncates seconds, e.g. 3.9 becomes 3.
        AudioRecorderPanelFragment.setRecordingTime(fragment, (long) durBySec);
        AudioRecorderPanelFragment.getVolumeView(fragment).setVolumeDb(volDb);
    }

    @Override
    public void onRecordingStopped() {
        // The flag is cleared at once on the calling thread, before the posted restore runs.
        AudioRecorderPanelFragment.setRecording(fragment, false);
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(this::restoreRecordingState);
        }
    }

    private void restoreRecordingState() {
        AudioRecorderPanelFragment.setRecordingTime(fragment, AudioRecorderPanelFragment.getSavedRecordingTime(fragment));
        AudioRecorderPanelFragment.setWaveformState(fragment, AudioRecorderPanelFragment.getSavedWaveformState(fragment));
    }
}
