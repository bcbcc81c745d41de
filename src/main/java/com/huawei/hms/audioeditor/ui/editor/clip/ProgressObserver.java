/*
 * Each position is stored as the controller's last position and passed to its updateTime. -1 is
 * replaced by the stored start time, e.g. after playing from 12000 the finish signal shows 12000
 * again.
 */
package com.huawei.hms.audioeditor.ui.editor.clip;

import androidx.lifecycle.Observer;

/**
 * Moves the shown time and the timeline's playhead with playback; -1 (finished) shows the start
 * time again.
 */
class ProgressObserver implements Observer<Long> {
    final AudioClipsPlayController controller;

    ProgressObserver(AudioClipsPlayController controller) {
        this.controller = controller;
    }

    @Override
    public void onChanged(Long position) {
        // Positions arriving before the control view exists are dropped, not stored.
        if (position == null || AudioClipsPlayController.getPlayControlView(controller) == null) {
            return;
        }
        long time = position == -1 ? AudioClipsPlayController.getStartTime(controller) : position;
        AudioClipsPlayController.setLastPosition(controller, time);
        AudioClipsPlayController.updateTime(controller, time);
    }
}
