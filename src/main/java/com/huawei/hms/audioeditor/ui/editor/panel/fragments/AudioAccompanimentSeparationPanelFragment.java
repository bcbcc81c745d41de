/*
 * Configures the shared separation panel with its title and has it separate the selected clip
 * right away, without waiting for a start.
 */
package com.huawei.hms.audioeditor.ui.editor.panel.fragments;

import com.huawei.hms.audioeditor.ui.R;

/**
 * Accompaniment separation (210): the selected clip is split into vocals and accompaniment as soon
 * as the panel shows; the parts marked "use" are added as lanes.
 */
public class AudioAccompanimentSeparationPanelFragment extends SeparationPanelFragment {
    @Override
    int getTitleId() {
        return R.string.accompaniment_separation;
    }

    @Override
    boolean separatesAtOnce() {
        return true;
    }
}
