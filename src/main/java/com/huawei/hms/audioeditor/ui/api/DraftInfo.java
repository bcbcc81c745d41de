/*
 * Read-only record of one saved draft; all fields are set once in the constructor and only read
 * through the getters.
 */
package com.huawei.hms.audioeditor.ui.api;

/**
 * One saved draft as HAEUIManager.getDraftList reports it. Times are epoch milliseconds, the
 * duration is the timeline length in milliseconds.
 */
public class DraftInfo {
    private final String draftId;

    private final String draftName;

    private final long draftCreateTime;

    private final long draftUpdateTime;

    private final long draftDuration;

    /**
     * Three adjacent long parameters: passing create time, update time and duration in another
     * order still compiles, so callers must keep this order.
     */
    public DraftInfo(String draftId, String draftName, long draftCreateTime, long draftUpdateTime,
        long draftDuration) {
        this.draftId = draftId;
        this.draftName = draftName;
        this.draftCreateTime = draftCreateTime;
        this.draftUpdateTime = draftUpdateTime;
        this.draftDuration = draftDuration;
    }

    public String getDraftId() {
        return draftId;
    }

    public String getDraftName() {
        return draftName;
    }

    public long getDraftCreateTime() {
        return draftCreateTime;
    }

    public long getDraftUpdateTime() {
        return draftUpdateTime;
    }

    public long getDraftDuration() {
        return draftDuration;
    }
}
