package com.huawei.hms.audioeditor.ui.editor.panel.fragments;

import android.widget.SeekBar;

import com.huawei.hms.audioeditor.ui.R;
import com.huawei.hms.audioeditor.ui.common.utils.DigitalLocal;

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
        float seconds = AudioFadeInOutPanelFragment.setFadeOutLevel(fragment, progress / 10f);
        AudioFadeInOutPanelFragment.setFadeOutTime(fragment, progress * 100);
        String text = DigitalLocal.format((double) seconds);
        AudioFadeInOutPanelFragment.getFadeOutValueView(fragment).setText(text + "s");
        String talkback = AudioFadeInOutPanelFragment.contextForFadeOutTalkback(fragment).getResources()
            .getQuantityString(R.plurals.seconds_talkback, (int) seconds, text);
        AudioFadeInOutPanelFragment.getFadeOutValueView(fragment).setContentDescription(talkback);
        AudioFadeInOutPanelFragment.getFadeOutSeekBar(fragment).setContentDescription(String.format(
            AudioFadeInOutPanelFragment.contextForFadeOutDescription(fragment).getResources()
                .getString(R.string.fade_out_speak), text));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
