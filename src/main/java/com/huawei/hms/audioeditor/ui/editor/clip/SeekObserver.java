/*
 * Seeks that arrive while playing are ignored. Otherwise the time becomes the controller's start
 * time, which a -1 progress returns to. The control view also shows it against the current total.
 */
package com.huawei.hms.audioeditor.ui.editor.clip;

import androidx.lifecycle.Observer;

/**
 * A seek while not playing moves the start time playback returns to, and the shown time.
 */
class SeekObserver implements Observer<Long> {
    final AudioClipsPlayController controller;

    SeekObserver(AudioClipsPlayController controller) {
        this.controller = controller;
    }

    @Override
    public void onChanged(Long time) {
        if (time == null || AudioClipsPlayController.isPlaying(controller)) {
            return;
        }
        AudioClipsPlayController.setStartTime(controller, time);
        DefaultPlayControlView view = AudioClipsPlayController.getPlayControlView(controller);
        if (view != null) {
            view.updateTime(time);
        }
    }
}
