/*
 * Wraps the play control view for TimeLineUpdater; DefaultPlayControlView builds one around itself
 * when it creates its updater.
 */
package com.huawei.hms.audioeditor.ui.editor.clip;

/**
 * Gives TimeLineUpdater the play control view it reads and reposts on.
 */
class PlayControlOwner {
    final DefaultPlayControlView playControlView;

    PlayControlOwner(DefaultPlayControlView playControlView) {
        this.playControlView = playControlView;
    }
}
