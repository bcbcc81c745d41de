/*
 * Each playing value, null treated as false, is written to the controller's flag. When the control
 * view exists it also goes to setPlaying, which swaps the icon and starts or stops the 100 ms time
 * updater.
 */
package com.huawei.hms.audioeditor.ui.editor.clip;

import androidx.lifecycle.Observer;

/**
 * Keeps the controller's playing flag and the play/pause icon in step with the view model.
 */
class PlayingObserver implements Observer<Boolean> {
    final AudioClipsPlayController controller;

    PlayingObserver(AudioClipsPlayController controller) {
        this.controller = controller;
    }

    @Override
    public void onChanged(Boolean playing) {
        boolean isPlaying = Boolean.TRUE.equals(playing);
        AudioClipsPlayController.setPlaying(controller, isPlaying);
        DefaultPlayControlView view = AudioClipsPlayController.getPlayControlView(controller);
        if (view != null) {
            view.setPlaying(isPlaying);
        }
    }
}
