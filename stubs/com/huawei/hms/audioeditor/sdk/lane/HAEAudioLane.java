/*
 * Stand-in for the audio editor SDK's audio lane (com.huawei.hms.audioeditor.sdk.lane), which is
 * not served. A lane holds audio assets that do not overlap, sorted by start time, and a mute
 * state: 0 normal, 1 muted, 2 silenced by another lane's solo, 3 solo. Appending, splitting,
 * copying, removing an asset and setMute are recorded in the HistoryManager (labels "音乐",
 * "分割", "复制", "删除", "轨道静音") before they change the lane; the assets' own edits record
 * through recordEdit. Durations come from the host's ffprobe.
 */
package com.huawei.hms.audioeditor.sdk.lane;

import com.huawei.hms.audioeditor.sdk.HAETimeLine;
import com.huawei.hms.audioeditor.sdk.asset.HAEAsset;
import com.huawei.hms.audioeditor.sdk.asset.HAEAudioAsset;
import com.huawei.hms.audioeditor.sdk.history.HistoryManager;
import com.huawei.hms.audioeditor.sdk.util.AudioProbe;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class HAEAudioLane {
    private final HAETimeLine timeLine;
    private final List<HAEAudioAsset> assets = new ArrayList<>();
    private int index;
    private int mute;

    /**
     * Lanes are made by their timeline.
     */
    public HAEAudioLane(HAETimeLine timeLine, int index) {
        this.timeLine = timeLine;
        this.index = index;
    }

    /**
     * A copy of the assets, sorted by start time.
     */
    public List<HAEAsset> getAssets() {
        return new ArrayList<>(assets);
    }

    /**
     * Places the whole file at startTime, or at the lane's end when it would overlap an asset
     * there. Null when the file is not readable audio.
     */
    public HAEAudioAsset appendAudioAsset(String path, long startTime) {
        AudioProbe.Info info = AudioProbe.probe(path);
        if (info == null) {
            return null;
        }
        long start = Math.max(0, startTime);
        for (HAEAudioAsset asset : assets) {
            if (start < asset.getEndTime() && start + info.durationMs > asset.getStartTime()) {
                start = getEndTime();
                break;
            }
        }
        HistoryManager.getInstance().record(timeLine, "\u97f3\u4e50");
        HAEAudioAsset asset = new HAEAudioAsset(path, info, start, index);
        add(asset);
        return asset;
    }

    /**
     * Copies the asset at assetIndex with all its edits, as copyAsset(assetIndex, true).
     */
    public HAEAudioAsset copyAsset(int assetIndex) {
        return copyAsset(assetIndex, true);
    }

    /**
     * Copies the asset at assetIndex (the same part of the source; with all its edits, or none)
     * right after it when there is room up to the next asset, else at the lane's end — "复制".
     * Null when there is no such asset.
     */
    public HAEAudioAsset copyAsset(int assetIndex, boolean withEdits) {
        if (assetIndex < 0 || assetIndex >= assets.size()) {
            return null;
        }
        HAEAudioAsset original = assets.get(assetIndex);
        HAEAudioAsset copy = original.copyTo(original.getEndTime(), withEdits);
        if (assetIndex + 1 < assets.size() && assets.get(assetIndex + 1).getStartTime() < copy.getEndTime()) {
            copy.moveTo(getEndTime());
        }
        HistoryManager.getInstance().record(timeLine, "\u590d\u5236");
        add(copy);
        return copy;
    }

    /**
     * Cuts the asset at assetIndex at a timeline time strictly inside it into two assets.
     */
    public boolean splitAsset(int assetIndex, long timelineTime) {
        if (assetIndex < 0 || assetIndex >= assets.size()) {
            return false;
        }
        HAEAudioAsset asset = assets.get(assetIndex);
        if (timelineTime <= asset.getStartTime() || timelineTime >= asset.getEndTime()) {
            return false;
        }
        HistoryManager.getInstance().record(timeLine, "\u5206\u5272");
        HAEAudioAsset after = asset.splitAt(timelineTime);
        after.setLane(this);
        assets.add(assetIndex + 1, after);
        return true;
    }

    public boolean removeAsset(int assetIndex) {
        if (assetIndex < 0 || assetIndex >= assets.size()) {
            return false;
        }
        HistoryManager.getInstance().record(timeLine, "\u5220\u9664");
        assets.remove(assetIndex).setLane(null);
        return true;
    }

    /**
     * Empties the lane; not recorded in the history.
     */
    public void removeAllAssets() {
        for (HAEAudioAsset asset : assets) {
            asset.setLane(null);
        }
        assets.clear();
    }

    public int getIndex() {
        return index;
    }

    public int getMute() {
        return mute;
    }

    public void setMute(int mute) {
        if (mute == this.mute) {
            return;
        }
        HistoryManager.getInstance().record(timeLine, "\u8f68\u9053\u9759\u97f3");
        this.mute = mute;
    }

    /**
     * Sets the mute state without a history entry; the timeline's solo handling uses it as part of
     * the setMute edit that caused it.
     */
    public void setMuteUnrecorded(int mute) {
        this.mute = mute;
    }

    /**
     * The end of the last asset, 0 when empty.
     */
    public long getEndTime() {
        long end = 0;
        for (HAEAudioAsset asset : assets) {
            end = Math.max(end, asset.getEndTime());
        }
        return end;
    }

    /**
     * Used by the timeline when lanes are renumbered.
     */
    public void setIndex(int index) {
        this.index = index;
        for (HAEAudioAsset asset : assets) {
            asset.setLaneIndex(index);
        }
    }

    /**
     * Records an edit of one of this lane's assets in the history (the assets call it).
     */
    public void recordEdit(String label) {
        HistoryManager.getInstance().record(timeLine, label);
    }

    /**
     * After an asset got longer: the assets after it that it now overlaps move back, each just
     * behind the one before.
     */
    public void makeRoomAfter(HAEAudioAsset resized) {
        long end = resized.getEndTime();
        for (HAEAudioAsset asset : assets) {
            if (asset == resized || asset.getStartTime() < resized.getStartTime()) {
                continue;
            }
            if (asset.getStartTime() >= end) {
                break;
            }
            asset.moveTo(end);
            end = asset.getEndTime();
        }
    }

    private void add(HAEAudioAsset asset) {
        asset.setLane(this);
        assets.add(asset);
        assets.sort(Comparator.comparingLong(HAEAsset::getStartTime));
    }

    public JSONObject toJson() throws JSONException {
        JSONArray array = new JSONArray();
        for (HAEAudioAsset asset : assets) {
            array.put(asset.toJson());
        }
        return new JSONObject().put("mute", mute).put("assets", array);
    }

    /**
     * Replaces the lane's mute state and assets with a saved state (draft or history).
     */
    public void loadJson(JSONObject json) throws JSONException {
        mute = json.optInt("mute");
        removeAllAssets();
        JSONArray array = json.getJSONArray("assets");
        for (int i = 0; i < array.length(); i++) {
            add(HAEAudioAsset.fromJson(array.getJSONObject(i), index));
        }
    }
}
