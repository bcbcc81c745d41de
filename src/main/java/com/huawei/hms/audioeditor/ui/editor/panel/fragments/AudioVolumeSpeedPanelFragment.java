/*
 * Edits the selected clip's speed and pitch with two seek bars that share one listener. Bar
 * positions are offsets from the real values: loadSelection converts clip values to progress,
 * speed() and pitch() convert progress back, and showValues redraws both labels after any move.
 * Confirm hands both values to confirmEdit together, so they are written by a single
 * setSpeedAndPitch call.
 */
package com.huawei.hms.audioeditor.ui.editor.panel.fragments;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.huawei.hms.audioeditor.sdk.asset.HAEAudioAsset;
import com.huawei.hms.audioeditor.ui.R;
import com.huawei.hms.audioeditor.ui.common.utils.DigitalLocal;

/**
 * Speed and pitch (203) of the selected clip: speed 0.5x to 2x in steps of 0.01 (bar progress + 50
 * = percent) and pitch -12 to +12 semitones (bar progress - 12). Both are written on confirm as
 * one undoable edit; cancel drops what was moved.
 */
public class AudioVolumeSpeedPanelFragment extends SelectedClipPanelFragment {
    private TextView speedValueView;

    private TextView pitchValueView;

    private SeekBar speedSeekBar;

    private SeekBar pitchSeekBar;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_audio_volume_speed_panel;
    }

    @Override
    int getTitleId() {
        return R.string.sonic_pitch;
    }

    @Override
    public void bindViews(View view) {
        super.bindViews(view);
        speedValueView = view.findViewById(R.id.tv_speed_value);
        pitchValueView = view.findViewById(R.id.tv_pitch_value);
        speedSeekBar = view.findViewById(R.id.sb_speed);
        pitchSeekBar = view.findViewById(R.id.sb_pitch);
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        // One listener serves both bars; it ignores which bar moved and redraws both labels.
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showValues();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        speedSeekBar.setOnSeekBarChangeListener(listener);
        pitchSeekBar.setOnSeekBarChangeListener(listener);
    }

    /**
     * The bars start at the selected clip's values (1x and 0 without a selection).
     */
    @Override
    void loadSelection() {
        HAEAudioAsset audioAsset = selectedAudioAsset();
        // Speed 1.25 gives round(125) - 50 = 75. Without a clip, 50 stands for 1x.
        speedSeekBar.setProgress(audioAsset == null ? 50 : Math.round(audioAsset.getSpeed() * 100) - 50);
        // Pitch -3.4 rounds to -3 and gives progress 9. Progress 12 is the middle, 0 semitones.
        pitchSeekBar.setProgress(audioAsset == null ? 12 : Math.round(audioAsset.getPitch()) + 12);
        showValues();
    }

    private float speed() {
        // Progress 75 gives (75 + 50) / 100 = 1.25; the float division keeps the hundredths.
        return (speedSeekBar.getProgress() + 50) / 100f;
    }

    private float pitch() {
        return pitchSeekBar.getProgress() - 12;
    }

    private void showValues() {
        speedValueView.setText(DigitalLocal.format(speed()) + "x");
        speedSeekBar.setContentDescription(speedValueView.getText());
        pitchValueView.setText(getString(R.string.hae_semitones, pitchSeekBar.getProgress() - 12));
        pitchSeekBar.setContentDescription(pitchValueView.getText());
    }

    /**
     * Unchanged values close without an edit.
     */
    @Override
    void onSureClick() {
        // Read before confirmEdit so the lambdas capture fixed values.
        float speed = speed();
        float pitch = pitch();
        // Compares at the bars' precision, hundredths of speed and whole semitones. A stored
        // 1.2499999 rounds to 125 like 1.25, so float noise does not count as a change.
        confirmEdit(asset -> Math.round(asset.getSpeed() * 100) == Math.round(speed * 100)
                && Math.round(asset.getPitch()) == Math.round(pitch),
            asset -> asset.setSpeedAndPitch(speed, pitch));
    }
}
