/*
 * Handles a click by recording COPY_ONLY_AUDIO as the fragment's copy type and selecting the
 * audio-only button. It also deselects the copy-all button, so only one option shows as chosen.
 */
package com.huawei.hms.audioeditor.ui.editor.panel.fragments;

import android.view.View;

import com.huawei.hms.audioeditor.ui.audioviewmodel.AudioCopyViewModel;

/**
 * Chooses "copy the audio only" in the copy panel and highlights that option.
 */
class OnlyCopyClickListener implements View.OnClickListener {
    final AudioCopyPanelFragment fragment;

    OnlyCopyClickListener(AudioCopyPanelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        AudioCopyPanelFragment.setCopyType(fragment, AudioCopyViewModel.COPY_ONLY_AUDIO);
        AudioCopyPanelFragment.getOnlyCopyButton(fragment).setSelected(true);
        // The accessibility delegates read these selected flags for the checked state.
        AudioCopyPanelFragment.getCopyAllButton(fragment).setSelected(false);
    }
}
