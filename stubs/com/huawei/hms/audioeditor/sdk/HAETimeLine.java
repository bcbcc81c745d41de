/*
 * Stand-in for the audio editor SDK's timeline (com.huawei.hms.audioeditor.sdk), which is not
 * served. A timeline is a list of audio lanes and the play position, in milliseconds; it has no
 * effect lanes (the stand-in renders no timeline effects). Its JSON form (toJson / loadJson) is what
 * drafts save and the HistoryManager snapshots.
 */
package com.huawei.hms.audioeditor.sdk;

import com.huawei.hms.audioeditor.sdk.asset.HAEAsset;
import com.huawei.hms.audioeditor.sdk.lane.HAEAudioLane;
import com.huawei.hms.audioeditor.sdk.lane.HAEEffectLane;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class HAETimeLine {
    private final List<HAEAudioLane> audioLanes = new ArrayList<>();
    private volatile long currentTime;

    HAETimeLine() {
    }

    /**
     * A copy of the audio lanes, by index.
     */
    public List<HAEAudioLane> getAllAudioLane() {
        return new ArrayList<>(audioLanes);
    }

    /**
     * Always empty: the stand-in has no effect lanes.
     */
    public List<HAEEffectLane> getAllEffectLane() {
        return new ArrayList<>();
    }

    /**
     * The lane with that index, or null.
     */
    public HAEAudioLane getAudioLane(int index) {
        return index >= 0 && index < audioLanes.size() ? audioLanes.get(index) : null;
    }

    /**
     * Adds an empty lane after the last one.
     */
    public HAEAudioLane appendAudioLane() {
        HAEAudioLane lane = new HAEAudioLane(this, audioLanes.size());
        audioLanes.add(lane);
        return lane;
    }

    /**
     * Removes the lane with that index; the lanes after it move up one index.
     */
    public boolean removeAudioLane(int index) {
        if (index < 0 || index >= audioLanes.size()) {
            return false;
        }
        audioLanes.remove(index);
        renumber();
        return true;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = Math.max(0, currentTime);
    }

    /**
     * The end of the last asset on any lane, 0 when the timeline is empty.
     */
    public long getEndTime() {
        long end = 0;
        for (HAEAudioLane lane : audioLanes) {
            end = Math.max(end, lane.getEndTime());
        }
        return end;
    }

    /**
     * When no lane is solo any more, lanes silenced by a solo (2) become normal (0) again.
     */
    public void resetSolo() {
        if (hasSoloLane()) {
            return;
        }
        for (HAEAudioLane lane : audioLanes) {
            if (lane.getMute() == 2) {
                lane.setMuteUnrecorded(0);
            }
        }
    }

    /**
     * Normal lanes (0) are silenced by the solo (2).
     */
    public void setSolo() {
        for (HAEAudioLane lane : audioLanes) {
            if (lane.getMute() == 0) {
                lane.setMuteUnrecorded(2);
            }
        }
    }

    public boolean hasSoloLane() {
        for (HAEAudioLane lane : audioLanes) {
            if (lane.getMute() == 3) {
                return true;
            }
        }
        return false;
    }

    /**
     * The asset with that uuid on any lane, or null.
     */
    public HAEAsset getAssetByUuid(String uuid) {
        for (HAEAudioLane lane : audioLanes) {
            for (HAEAsset asset : lane.getAssets()) {
                if (asset.getUuid().equals(uuid)) {
                    return asset;
                }
            }
        }
        return null;
    }

    /**
     * The lanes as JSON: {"audioLanes": [lane...]}.
     */
    public JSONObject toJson() {
        try {
            JSONArray lanes = new JSONArray();
            for (HAEAudioLane lane : audioLanes) {
                lanes.put(lane.toJson());
            }
            return new JSONObject().put("audioLanes", lanes);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Replaces the lanes with a saved state. Existing lane objects are kept for the indexes the
     * state still has, so callers holding a lane keep a live one.
     */
    public void loadJson(JSONObject json) throws JSONException {
        JSONArray lanes = json.getJSONArray("audioLanes");
        while (audioLanes.size() > lanes.length()) {
            audioLanes.remove(audioLanes.size() - 1);
        }
        for (int i = 0; i < lanes.length(); i++) {
            HAEAudioLane lane = i < audioLanes.size() ? audioLanes.get(i) : appendAudioLane();
            lane.loadJson(lanes.getJSONObject(i));
        }
    }

    private void renumber() {
        for (int i = 0; i < audioLanes.size(); i++) {
            audioLanes.get(i).setIndex(i);
        }
    }
}
