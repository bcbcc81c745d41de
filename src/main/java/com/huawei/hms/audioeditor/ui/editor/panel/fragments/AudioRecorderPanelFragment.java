/*
 * Drives an AudioRecorder from one toggle button. The first press checks the microphone permission
 * and starts recording into a new file; the next press stops it and adds the file through
 * EditorViewModel. The recording flag is the shared state: the button's look follows it, and
 * AudioRecorderCallback updates the time, the level meter and the flag through the static
 * accessors. Leaving by cancel, by hiding or by destruction while recording stops the recorder and
 * deletes the partial file.
 */
package com.huawei.hms.audioeditor.ui.editor.panel.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.audioeditor.ui.R;
import com.huawei.hms.audioeditor.ui.audioviewmodel.EditorViewModel;
import com.huawei.hms.audioeditor.ui.common.BaseFragment;
import com.huawei.hms.audioeditor.ui.common.recorder.AudioRecorder;
import com.huawei.hms.audioeditor.ui.common.recorder.VolumeWaveView;
import com.huawei.hms.audioeditor.ui.common.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Recording (101): the record button starts the kit's recorder (the microphone through
 * AudioRecord, into a WAV file) and shows the time and the level; pressed again it stops, and the
 * recording is added on a new lane at the playhead. Without the microphone permission the panel
 * asks for it and records nothing.
 */
public class AudioRecorderPanelFragment extends BaseFragment {
    /**
     * Request code passed with the permission request.
     */
    private static final int REQUEST_RECORD_AUDIO = 1101;

    /**
     * A stopped recording whose recorder.getDuration() is below this value is refused as failed.
     */
    private static final long MIN_RECORDING_MS = 100;

    private ImageView cancelButton;

    private TextView titleView;

    private TextView timeView;

    private ImageView recordButton;

    private VolumeWaveView volumeView;

    private EditorViewModel editorViewModel;

    private AudioRecorder recorder;

    /**
     * Volatile, so a write from any thread is seen by the next read.
     */
    private volatile boolean recording;

    /**
     * What the time and the level meter show once a recording has stopped: the idle panel.
     */
    private long savedRecordingTime = 0L;

    private ArrayList<Integer> savedWaveformState = new ArrayList<>();

    /**
     * Counts accepted recordings for their names; it only grows, and it grows even when adding the
     * clip then fails.
     */
    private int recordingCount;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_audio_recorder_panel;
    }

    @Override
    public void bindViews(View view) {
        cancelButton = view.findViewById(R.id.iv_panel_cancel);
        titleView = view.findViewById(R.id.tv_panel_nav_title);
        timeView = view.findViewById(R.id.tv_record_time);
        recordButton = view.findViewById(R.id.iv_record);
        volumeView = view.findViewById(R.id.volume_wave);
    }

    @Override
    public void initViews() {
        titleView.setText(R.string.recording);
        editorViewModel = new ViewModelProvider(requireActivity(), viewModelFactory).get(EditorViewModel.class);
        recorder = new AudioRecorder(new AudioRecorderCallback(this));
    }

    @Override
    public void setupListeners() {
        recordButton.setOnClickListener(v -> onRecordClick());
        cancelButton.setOnClickListener(v -> onCancelClick());
    }

    @Override
    public void initData() {
        // Starts the panel at 00:00, the value of savedRecordingTime, with the button in its idle
        // look.
        setRecordingTime(this, savedRecordingTime);
        showRecordButton();
    }

    private void onRecordClick() {
        if (recording) {
            stopAndAdd();
            return;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
            != PackageManager.PERMISSION_GRANTED) {
            ToastUtil.makeText(context, getString(R.string.hae_record_permission)).show();
            // This press only asks for permission; recording starts on a later press once
            // permission is granted.
            requestPermissions(new String[] {Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
            return;
        }
        // A new file for each recording, under hae_records in the app's files directory and named
        // by the current time.
        File file = new File(new File(context.getFilesDir(), "hae_records"), "record_" + System.currentTimeMillis() + ".wav");
        // Clears the previous recording's levels before a new one starts.
        volumeView.setLevels(null);
        // If the start fails, recording stays false, so the next press tries to start again.
        if (!recorder.start(file.getAbsolutePath())) {
            ToastUtil.makeText(context, getString(R.string.hae_record_failed)).show();
            return;
        }
        recording = true;
        showRecordButton();
    }

    /**
     * Stops the recorder (waiting for its file) and adds the recording at the playhead.
     */
    private void stopAndAdd() {
        String path = recorder.stop();
        // The flag is cleared before any check, so the button returns to idle even when the
        // recording is refused.
        recording = false;
        showRecordButton();
        // A null path or a too-short duration both count as failure.
        if (path == null || recorder.getDuration() < MIN_RECORDING_MS) {
            ToastUtil.makeText(context, getString(R.string.hae_record_failed)).show();
            return;
        }
        recordingCount++;
        // The name comes from the format string with the count, so the third accepted recording
        // gets 3.
        if (editorViewModel.addAudio(getString(R.string.hae_record_name, recordingCount), path, true) == null) {
            ToastUtil.makeText(context, getString(R.string.hae_record_failed)).show();
            return;
        }
        // Adding it may have shown the edit menu already.
        if (navController.getCurrentDestination().getId() != R.id.audioEditMenuFragment) {
            navController.navigate(R.id.audioEditMenuFragment);
        }
    }

    private void onCancelClick() {
        discardRecording();
        navController.navigate(R.id.audioEditMenuFragment);
    }

    /**
     * Leaving while recording drops the recording.
     */
    private void discardRecording() {
        // Does nothing when idle, so cancel, hiding and destruction can all call it in any order.
        if (recording) {
            String path = recorder.stop();
            recording = false;
            showRecordButton();
            if (path != null) {
                new File(path).delete();
            }
        }
    }

    private void showRecordButton() {
        recordButton.setSelected(recording);
        recordButton.setContentDescription(getString(recording ? R.string.hae_record_stop : R.string.hae_record_start));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only hiding discards; showing the panel again just leaves the idle state in place.
        if (hidden) {
            discardRecording();
        }
    }

    @Override
    public void onDestroy() {
        discardRecording();
        super.onDestroy();
    }

    /**
     * Static accessors for AudioRecorderCallback.
     */
    public static void setRecordingTime(AudioRecorderPanelFragment fragment, long seconds) {
        // Formats a count of seconds as minutes and seconds: 125 gives 02:05 and 6000 gives
        // 100:00. Locale.ROOT keeps the digits ASCII.
        fragment.timeView.setText(String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60));
    }

    public static VolumeWaveView getVolumeView(AudioRecorderPanelFragment fragment) {
        return fragment.volumeView;
    }

    /**
     * Sets the flag without touching the button, which keeps its old look until showRecordButton
     * runs.
     */
    public static boolean setRecording(AudioRecorderPanelFragment fragment, boolean recording) {
        fragment.recording = recording;
        return recording;
    }

    public static long getSavedRecordingTime(AudioRecorderPanelFragment fragment) {
        return fragment.savedRecordingTime;
    }

    public static void setWaveformState(AudioRecorderPanelFragment fragment, List<Integer> state) {
        fragment.volumeView.setLevels(state);
    }

    /**
     * Returns the field itself, so a caller's changes alter the saved state.
     */
    public static ArrayList<Integer> getSavedWaveformState(AudioRecorderPanelFragment fragment) {
        return fragment.savedWaveformState;
    }
}
