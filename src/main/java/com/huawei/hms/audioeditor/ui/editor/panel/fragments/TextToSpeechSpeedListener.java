/*
 * Seek bar listener for the text-to-speech speed. Each change shifts progress by 50, stores that
 * value on the fragment and shows it divided by 100 as a multiplier with an x sign. It also sets
 * accessibility descriptions on the speed text and the label. Touch start and stop are ignored.
 */
package com.huawei.hms.audioeditor.ui.editor.panel.fragments;

import android.widget.SeekBar;

import com.huawei.hms.audioeditor.ui.R;
import com.huawei.hms.audioeditor.ui.audioviewmodel.AudioMathUtils;
import com.huawei.hms.audioeditor.ui.audioviewmodel.LogBuilder;
import com.huawei.hms.audioeditor.ui.common.utils.DigitalLocal;

class TextToSpeechSpeedListener implements SeekBar.OnSeekBarChangeListener {
    final AudioTextToSpeechPanelFragment fragment;

    public TextToSpeechSpeedListener(AudioTextToSpeechPanelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 0 maps to 50 and 0.5x, and progress 100 maps to 150 and 1.5x.
        int intValue = progress + 50;
        float totalValue = intValue / 100.0f;
        AudioTextToSpeechPanelFragment.setSpeedProgress(fragment, intValue);
        // In right-to-left layouts the x goes before the number; otherwise it follows it, e.g.
        // 1.5x.
        if (AudioMathUtils.isRtl()) {
            AudioTextToSpeechPanelFragment.getSpeedText(fragment)
                .setText(LogBuilder.create("x").append(DigitalLocal.format(totalValue)).toString());
        } else {
            AudioTextToSpeechPanelFragment.getSpeedText(fragment).setText(DigitalLocal.format(totalValue) + "x");
        }
        // The plural form is chosen by the truncated multiplier, so 1.9x uses the quantity for 1
        // and 0.5x the quantity for 0.
        String speedStr = fragment.getContext().getResources().getQuantityString(R.plurals.show_times, (int) totalValue, DigitalLocal.format(totalValue));
        AudioTextToSpeechPanelFragment.getSpeedText(fragment).setContentDescription(speedStr);
        AudioTextToSpeechPanelFragment.getSpeedLabelView(fragment)
            .setContentDescription(String.format(fragment.getContext().getResources().getString(R.string.bar_times_state), speedStr));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
