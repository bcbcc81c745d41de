package com.huawei.hms.audioeditor.ui.editor.panel.fragments;

import android.widget.SeekBar;

import com.huawei.hms.audioeditor.ui.R;
import com.huawei.hms.audioeditor.ui.common.utils.DigitalLocal;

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
        float seconds = AudioFadeInOutPanelFragment.setFadeInLevel(fragment, progress / 10f);
        AudioFadeInOutPanelFragment.setFadeInTime(fragment, progress * 100);
        String text = DigitalLocal.format((double) seconds);
        AudioFadeInOutPanelFragment.getFadeInValueView(fragment).setText(text + "s");
        String talkback = AudioFadeInOutPanelFragment.contextForFadeInTalkback(fragment).getResources()
            .getQuantityString(R.plurals.seconds_talkback, (int) seconds, text);
        AudioFadeInOutPanelFragment.getFadeInValueView(fragment).setContentDescription(talkback);
        AudioFadeInOutPanelFragment.getFadeInSeekBar(fragment).setContentDescription(String.format(
            AudioFadeInOutPanelFragment.contextForFadeInDescription(fragment).getResources()
                .getString(R.string.fade_in_speak), text));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
