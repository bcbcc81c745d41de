/*
 * Forwards the play control view's current time to its callback, which must be a
 * PlayControlListener, and re-posts itself on the view's handler 100 ms later after each run.
 */
package com.huawei.hms.audioeditor.ui.editor.clip;

class TimeLineUpdater implements Runnable {
    final PlayControlOwner owner;

    public TimeLineUpdater(PlayControlOwner owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        DefaultPlayControlView.Callback callback = DefaultPlayControlView.getCallback(owner.playControlView);
        long time = DefaultPlayControlView.getCurrentTime(owner.playControlView);
        ((PlayControlListener) callback).onTimeUpdate(time);
        owner.playControlView.handler.postDelayed(this, 100);
    }
}
