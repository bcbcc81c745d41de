/*
 * Seek bar listener for the fade-out length that writes each move back into the fragment through
 * its static accessors. It stores a level in seconds and a time in milliseconds, then updates the
 * label and spoken description through showFadeLength.
 */
package com.huawei.hms.audioeditor.ui.editor.panel.fragments;

import android.widget.SeekBar;

import com.huawei.hms.audioeditor.ui.R;

/**
 * Fade-out bar of the fade panel: a step is 0.1 s. Keeps the pending fade-out time (ms) and the
 * value label and spoken descriptions in step with the bar.
 */
class FadeOutSeekListener implements SeekBar.OnSeekBarChangeListener {
    final AudioFadeInOutPanelFragment fragment;

    FadeOutSeekListener(AudioFadeInOutPanelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 15 is 1.5 s. The label shows the value setFadeOutLevel returns, not progress /
        // 10 directly.
        float seconds = AudioFadeInOutPanelFragment.setFadeOutLevel(fragment, progress / 10f);
        // Progress 15 gives 1500 ms, the same length as the level.
        AudioFadeInOutPanelFragment.setFadeOutTime(fragment, progress * 100);
        AudioFadeInOutPanelFragment.showFadeLength(seekBar, AudioFadeInOutPanelFragment.getFadeOutValueView(fragment),
            seconds, R.string.fade_out_speak);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
