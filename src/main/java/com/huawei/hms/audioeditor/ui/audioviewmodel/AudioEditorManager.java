/*
 * Process-wide singleton that works on whichever timeline setTimeLine gave it last. getAudioLane
 * both picks the lane and writes scrollPosition as a side effect.
 */
package com.huawei.hms.audioeditor.ui.audioviewmodel;

import com.huawei.hms.audioeditor.sdk.HAETimeLine;
import com.huawei.hms.audioeditor.sdk.lane.HAEAudioLane;

/**
 * Hands out the lane an imported file goes to, and carries a pending scroll request for the lane
 * list (the row EditPreviewFragment scrolls to on its next refresh, -1 for none).
 */
public final class AudioEditorManager {
    private static final AudioEditorManager INSTANCE = new AudioEditorManager();

    /**
     * Row of the lane list to scroll to on the next refresh, -1 for none.
     */
    public int scrollPosition = -1;

    private HAETimeLine timeLine;

    private AudioEditorManager() {
    }

    public static AudioEditorManager getInstance() {
        return INSTANCE;
    }

    public void setTimeLine(HAETimeLine timeLine) {
        this.timeLine = timeLine;
    }

    /**
     * The first lane without assets, or a new lane when every lane holds some; null without a
     * timeline. The lane's row in the shown list becomes the pending scroll position.
     */
    public HAEAudioLane getAudioLane() {
        if (timeLine == null) {
            return null;
        }
        // Rows count every lane in timeline order. With lanes [full, empty, full] the result is
        // the second lane and scrollPosition is 1; with three full lanes a fourth lane is appended
        // and scrollPosition is 3.
        int row = 0;
        for (HAEAudioLane lane : timeLine.getAllAudioLane()) {
            if (lane.getAssets().isEmpty()) {
                scrollPosition = row;
                return lane;
            }
            row++;
        }
        scrollPosition = row;
        return timeLine.appendAudioLane();
    }
}
