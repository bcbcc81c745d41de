/*
 * Links DefaultPlayControlView's callbacks to an AudioClipsPlayController, reading and writing its
 * state only through its static accessors. A play tap either asks for a pause or starts playback
 * over [start, end]. It then marks the playback view model as playing, and that view model's
 * observers switch the icon. Undo and redo share applyHistory, which pauses first and refreshes
 * the UI only when the history step returns a label.
 */
package com.huawei.hms.audioeditor.ui.editor.clip;

import com.huawei.hms.audioeditor.sdk.HAETimeLine;
import com.huawei.hms.audioeditor.sdk.HuaweiAudioEditor;
import com.huawei.hms.audioeditor.sdk.history.HistoryManager;

/**
 * Handles the play control's taps: play/pause through the editor, undo/redo through the
 * HistoryManager with a toast naming the edit.
 */
class PlayControlListener implements DefaultPlayControlView.Callback {
    final AudioClipsPlayController controller;

    PlayControlListener(AudioClipsPlayController controller) {
        this.controller = controller;
    }

    /**
     * Pauses while playing; otherwise plays from the playhead to the timeline's end, or from 0 when
     * the playhead is at the end.
     */
    @Override
    public void onPlayClick() {
        HuaweiAudioEditor editor = AudioClipsPlayController.getEditor(controller);
        // With no editor or activity yet, taps do nothing.
        if (editor == null || AudioClipsPlayController.getActivity(controller) == null) {
            return;
        }
        if (AudioClipsPlayController.isPlaying(controller)) {
            AudioClipsPlayController.requestPauseTimeLine(controller);
            return;
        }
        HAETimeLine timeLine = editor.getTimeLine();
        long end = timeLine.getEndTime();
        long start = timeLine.getCurrentTime();
        // An empty timeline, with end 0, starts nothing.
        if (end <= 0) {
            return;
        }
        // Rewinds when the playhead sits at or past the end; e.g. current 30000 with end 30000
        // plays 0 to 30000.
        if (start >= end) {
            start = 0;
        }
        AudioClipsPlayController.setRangePlayback(controller, false);
        // Stored so that ProgressObserver can show it again when playback reports -1.
        AudioClipsPlayController.setStartTime(controller, start);
        editor.playTimeLine(start, end);
        AudioClipsPlayController.getPlaybackViewModel(controller).setPlaying(true);
    }

    @Override
    public void onUndo() {
        applyHistory(true);
    }

    @Override
    public void onRedo() {
        applyHistory(false);
    }

    /**
     * Called by TimeLineUpdater with the time the view shows while playing.
     */
    public void onTimeUpdate(long time) {
        // Keeps the controller's last position in step with the view's time between progress
        // events.
        AudioClipsPlayController.setLastPosition(controller, time);
    }

    /**
     * Playback is paused first; after a step the selection is cleared, the main menu shown and the
     * timeline refreshed.
     */
    private void applyHistory(boolean isUndo) {
        AudioClipsActivity activity = AudioClipsPlayController.getActivity(controller);
        if (activity == null) {
            return;
        }
        // Pausing comes before the history step so playback does not run over a timeline that is
        // changing.
        controller.pause();
        String label = isUndo ? HistoryManager.getInstance().undo() : HistoryManager.getInstance().redo();
        // A null label means there was nothing to undo or redo; playback stays paused and no toast
        // or refresh follows.
        if (label == null) {
            return;
        }
        AudioClipsPlayController.requestHistoryToast(controller, label, isUndo);
        // The empty uuid clears the selection, menu state 0 shows the main menu, and the refresh
        // redraws the timeline with the restored edits.
        controller.timeLineViewModel.setSelectedUuid("");
        activity.onMenuStateChanged(0);
        controller.timeLineViewModel.refreshTimeline();
    }
}
