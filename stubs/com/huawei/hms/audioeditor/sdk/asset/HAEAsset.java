/*
 * Stand-in for the audio editor SDK's timeline asset (com.huawei.hms.audioeditor.sdk.asset), which
 * is not served. An asset is a part of a source file placed on a lane: it plays the source from
 * trimIn to originLength - trimOut, starting at startTime on the timeline (all in milliseconds),
 * at a speed (HAEAudioAsset.setSpeedAndPitch), so endTime - startTime =
 * (originLength - trimIn - trimOut) / speed.
 */
package com.huawei.hms.audioeditor.sdk.asset;

public abstract class HAEAsset {
    String uuid;
    String path;
    long startTime;
    long endTime;
    long trimIn;
    long trimOut;
    long originLength;
    int laneIndex;
    float speed = 1f;

    HAEAsset(String uuid, String path, long startTime, long trimIn, long trimOut, long originLength,
        int laneIndex) {
        this.uuid = uuid;
        this.path = path;
        this.startTime = startTime;
        this.trimIn = trimIn;
        this.trimOut = trimOut;
        this.originLength = originLength;
        this.laneIndex = laneIndex;
        updateEndTime();
    }

    // endTime from the start, the trimmed source length and the speed.
    void updateEndTime() {
        endTime = startTime + Math.round((originLength - trimIn - trimOut) / (double) speed);
    }

    public String getPath() {
        return path;
    }

    public String getUuid() {
        return uuid;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * The length on the timeline (the trimmed source length divided by the speed).
     */
    public long getDuration() {
        return endTime - startTime;
    }

    /**
     * Milliseconds cut off the start of the source.
     */
    public long getTrimIn() {
        return trimIn;
    }

    /**
     * Milliseconds cut off the end of the source.
     */
    public long getTrimOut() {
        return trimOut;
    }

    /**
     * The length of the whole source file.
     */
    public long getOriginLength() {
        return originLength;
    }

    public int getLaneIndex() {
        return laneIndex;
    }

    /**
     * Used by the lane when lanes are renumbered.
     */
    public void setLaneIndex(int laneIndex) {
        this.laneIndex = laneIndex;
    }
}
