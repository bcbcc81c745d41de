/*
 * Stand-in for the audio editor SDK's audio lane (com.huawei.hms.audioeditor.sdk.lane), which is
 * not served. A lane holds audio assets that do not overlap, sorted by start time, and a mute
 * state: 0 normal, 1 muted, 2 silenced by another lane's solo, 3 solo. Appending, splitting,
 * removing an asset and setMute are recorded in the HistoryManager (labels "音乐", "分割",
 * "删除", "轨道静音") before they change the lane. Durations come from the host's ffprobe.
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
        assets.add(asset);
        assets.sort(Comparator.comparingLong(HAEAsset::getStartTime));
        return asset;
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
        assets.add(assetIndex + 1, asset.splitAt(timelineTime));
        return true;
    }

    public boolean removeAsset(int assetIndex) {
        if (assetIndex < 0 || assetIndex >= assets.size()) {
            return false;
        }
        HistoryManager.getInstance().record(timeLine, "\u5220\u9664");
        assets.remove(assetIndex);
        return true;
    }

    /**
     * Empties the lane; not recorded in the history.
     */
    public void removeAllAssets() {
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
        assets.clear();
        JSONArray array = json.getJSONArray("assets");
        for (int i = 0; i < array.length(); i++) {
            assets.add(HAEAudioAsset.fromJson(array.getJSONObject(i), index));
        }
        assets.sort(Comparator.comparingLong(HAEAsset::getStartTime));
    }
}
