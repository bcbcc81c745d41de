/*
 * Handles a click by recording COPY_ALL as the fragment's copy type and selecting the copy-all
 * button. It also deselects the audio-only button, so only one option shows as chosen.
 */
package com.huawei.hms.audioeditor.ui.editor.panel.fragments;

import android.view.View;

import com.huawei.hms.audioeditor.ui.audioviewmodel.AudioCopyViewModel;

/**
 * Chooses "copy the audio with its effects" in the copy panel and highlights that option.
 */
class CopyAllClickListener implements View.OnClickListener {
    final AudioCopyPanelFragment fragment;

    CopyAllClickListener(AudioCopyPanelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        AudioCopyPanelFragment.setCopyType(fragment, AudioCopyViewModel.COPY_ALL);
        AudioCopyPanelFragment.getCopyAllButton(fragment).setSelected(true);
        // The accessibility delegates read these selected flags for the checked state.
        AudioCopyPanelFragment.getOnlyCopyButton(fragment).setSelected(false);
    }
}
