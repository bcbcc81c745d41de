/*
 * Seek bar listener for the fade-in length that writes each move back into the fragment through
 * its static accessors. It stores a level in seconds and a time in milliseconds, then updates the
 * label and spoken description through showFadeLength.
 */
package com.huawei.hms.audioeditor.ui.editor.panel.fragments;

import android.widget.SeekBar;

import com.huawei.hms.audioeditor.ui.R;

/**
 * Fade-in bar of the fade panel: a step is 0.1 s. Keeps the pending fade-in time (ms) and the
 * value label and spoken descriptions in step with the bar.
 */
class FadeInSeekListener implements SeekBar.OnSeekBarChangeListener {
    final AudioFadeInOutPanelFragment fragment;

    FadeInSeekListener(AudioFadeInOutPanelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 25 is 2.5 s. The label shows the value setFadeInLevel returns, not progress /
        // 10 directly.
        float seconds = AudioFadeInOutPanelFragment.setFadeInLevel(fragment, progress / 10f);
        // Progress 25 gives 2500 ms, the same length as the level.
        AudioFadeInOutPanelFragment.setFadeInTime(fragment, progress * 100);
        AudioFadeInOutPanelFragment.showFadeLength(seekBar, AudioFadeInOutPanelFragment.getFadeInValueView(fragment),
            seconds, R.string.fade_in_speak);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
