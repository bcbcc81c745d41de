/*
 * Sets the selected clip's volume with one seek bar whose progress is a percentage, and uses the
 * header and confirm flow of SelectedClipPanelFragment. loadSelection turns the clip's volume
 * factor into progress. The bar's listener only redraws the label. onSureClick passes the bar's
 * value to confirmEdit, so the clip changes only there.
 */
package com.huawei.hms.audioeditor.ui.editor.panel.fragments;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.huawei.hms.audioeditor.sdk.asset.HAEAudioAsset;
import com.huawei.hms.audioeditor.ui.R;

/**
 * Volume (202) of the selected clip: a bar from 0 to 200 % (100 % leaves the clip as it is). The
 * value is written to the clip only on confirm, as one undoable edit.
 */
public class AudioVolumePanelFragment extends SelectedClipPanelFragment {
    private TextView valueView;

    private SeekBar volumeSeekBar;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_audio_volume_panel;
    }

    @Override
    int getTitleId() {
        return R.string.volume;
    }

    @Override
    public void bindViews(View view) {
        super.bindViews(view);
        valueView = view.findViewById(R.id.tv_volume_value);
        volumeSeekBar = view.findViewById(R.id.sb_volume);
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for changes made in code as well, since fromUser is not checked, so
                // setProgress in loadSelection also refreshes the label.
                showValue(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * The bar starts at the selected clip's volume (100 % without a selection).
     */
    @Override
    void loadSelection() {
        HAEAudioAsset asset = selectedAudioAsset();
        float volume = asset != null ? asset.getVolume() : 1f;
        // The clip stores a factor: 1.35 becomes progress 135. SeekBar clamps values outside its
        // range.
        volumeSeekBar.setProgress(Math.round(volume * 100));
        // Reads the progress back instead of reusing the computed value, so the label shows the
        // clamped value.
        showValue(volumeSeekBar.getProgress());
    }

    private void showValue(int progress) {
        valueView.setText(getString(R.string.hae_percent, progress));
        // The label text doubles as the bar's content description, so a screen reader announces
        // the same percentage.
        volumeSeekBar.setContentDescription(valueView.getText());
    }

    /**
     * An unchanged value closes without an edit.
     */
    @Override
    void onSureClick() {
        int progress = volumeSeekBar.getProgress();
        // Rounds the clip's factor the same way loadSelection did. A clip at 0.994 loads as 99,
        // and with the bar untouched it compares equal, so no edit is made.
        confirmEdit(asset -> Math.round(asset.getVolume() * 100) == progress,
            asset -> asset.setVolume(progress / 100f));
    }
}
