/*
 * Configures the shared separation panel with its title and leaves separation waiting until the
 * user chooses the parts and starts.
 */
package com.huawei.hms.audioeditor.ui.editor.panel.fragments;

import com.huawei.hms.audioeditor.ui.R;

/**
 * Sound separation (209): the user checks which parts of the selected clip to extract (vocals,
 * accompaniment), starts, and adds the extracted parts marked "use" as lanes.
 */
public class AudioSoundSeparationPanelFragment extends SeparationPanelFragment {
    @Override
    int getTitleId() {
        return R.string.menu_segregated;
    }

    @Override
    boolean separatesAtOnce() {
        return false;
    }
}
