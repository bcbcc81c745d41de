/*
 * Stand-in for the audio editor SDK's edit history (com.huawei.hms.audioeditor.sdk.history), which
 * is not served. The lanes call record(timeline, label) before each edit; an entry is the label
 * and a JSON snapshot of the timeline's lanes before the edit. undo/redo swap the timeline's lanes
 * with the snapshot. One history is kept, for the timeline that recorded last. Edits between
 * startGroup and endGroup (one edit applied to every clip) are a single entry, labelled by the
 * first.
 */
package com.huawei.hms.audioeditor.sdk.history;

import com.huawei.hms.audioeditor.sdk.HAETimeLine;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayDeque;
import java.util.Deque;

public final class HistoryManager {
    private static final HistoryManager INSTANCE = new HistoryManager();

    private static final class Entry {
        final String label;
        final JSONObject lanes;

        Entry(String label, JSONObject lanes) {
            this.label = label;
            this.lanes = lanes;
        }
    }

    private final Deque<Entry> undoEntries = new ArrayDeque<>();
    private final Deque<Entry> redoEntries = new ArrayDeque<>();
    private HAETimeLine timeLine;
    private boolean grouping;
    private boolean groupRecorded;

    private HistoryManager() {
    }

    public static HistoryManager getInstance() {
        return INSTANCE;
    }

    public synchronized void clearHistory() {
        undoEntries.clear();
        redoEntries.clear();
    }

    /**
     * Called by the SDK before an edit of the timeline; drops the redo entries. An edit of another
     * timeline than the last one starts a new history.
     */
    public synchronized void record(HAETimeLine editedTimeLine, String label) {
        if (grouping && groupRecorded && editedTimeLine == timeLine) {
            return;
        }
        groupRecorded = grouping;
        if (editedTimeLine != timeLine) {
            clearHistory();
            timeLine = editedTimeLine;
        }
        undoEntries.push(new Entry(label, editedTimeLine.toJson()));
        redoEntries.clear();
    }

    /**
     * The edits from now until endGroup are recorded as one entry.
     */
    public synchronized void startGroup() {
        grouping = true;
        groupRecorded = false;
    }

    public synchronized void endGroup() {
        grouping = false;
    }

    /**
     * Restores the lanes as they were before the last edit. Returns that edit's label, or null
     * when there is nothing to undo.
     */
    public synchronized String undo() {
        return swap(undoEntries, redoEntries);
    }

    /**
     * Applies the last undone edit again. Returns its label, or null when there is nothing to redo.
     */
    public synchronized String redo() {
        return swap(redoEntries, undoEntries);
    }

    public synchronized boolean canUndo() {
        return !undoEntries.isEmpty();
    }

    public synchronized boolean canRedo() {
        return !redoEntries.isEmpty();
    }

    private String swap(Deque<Entry> from, Deque<Entry> to) {
        if (from.isEmpty()) {
            return null;
        }
        Entry entry = from.pop();
        to.push(new Entry(entry.label, timeLine.toJson()));
        try {
            timeLine.loadJson(entry.lanes);
        } catch (JSONException e) {
            SmartLog.e("HistoryManager", "bad snapshot: " + e.getMessage());
        }
        return entry.label;
    }
}
