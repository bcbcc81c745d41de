/*
 * A true value clears the controller's playing flag; false or null are ignored rather than treated
 * as playing, so this observer never sets the flag.
 */
package com.huawei.hms.audioeditor.ui.editor.clip;

import androidx.lifecycle.Observer;

/**
 * A paused state clears the controller's playing flag.
 */
class PausedObserver implements Observer<Boolean> {
    final AudioClipsPlayController controller;

    PausedObserver(AudioClipsPlayController controller) {
        this.controller = controller;
    }

    @Override
    public void onChanged(Boolean paused) {
        if (Boolean.TRUE.equals(paused)) {
            AudioClipsPlayController.setPlaying(controller, false);
        }
    }
}
