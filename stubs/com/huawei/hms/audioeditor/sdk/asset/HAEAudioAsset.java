/*
 * Stand-in for the audio editor SDK's audio asset (com.huawei.hms.audioeditor.sdk.asset), which is
 * not served: an HAEAsset with a display name and the source's format as ffprobe reported it. The
 * lanes create, split and (de)serialise assets; the JSON form is what drafts and history store.
 */
package com.huawei.hms.audioeditor.sdk.asset;

import com.huawei.hms.audioeditor.sdk.util.AudioProbe;
import com.huawei.hms.audioeditor.sdk.util.FileUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class HAEAudioAsset extends HAEAsset {
    private String audioName;
    private final int sampleRate;
    private final int channelCount;
    private final int bitDepth;

    /**
     * A new asset that plays the whole file from startTime; the name is the file name.
     */
    public HAEAudioAsset(String path, AudioProbe.Info info, long startTime, int laneIndex) {
        super(UUID.randomUUID().toString(), path, startTime, 0, 0, info.durationMs, laneIndex);
        this.audioName = FileUtil.getFileName(path);
        this.sampleRate = info.sampleRate;
        this.channelCount = info.channelCount;
        this.bitDepth = info.bitDepth;
    }

    private HAEAudioAsset(String uuid, String path, long startTime, long trimIn, long trimOut, long originLength,
        int laneIndex, String audioName, int sampleRate, int channelCount, int bitDepth) {
        super(uuid, path, startTime, trimIn, trimOut, originLength, laneIndex);
        this.audioName = audioName;
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.bitDepth = bitDepth;
    }

    public String getAudioName() {
        return audioName;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public int getBitDepth() {
        return bitDepth;
    }

    /**
     * Cuts this asset at a timeline time strictly inside it: this asset keeps the part before,
     * and the part after is returned as a new asset with its own uuid. Null when the time is not
     * inside.
     */
    public HAEAudioAsset splitAt(long time) {
        if (time <= startTime || time >= endTime) {
            return null;
        }
        HAEAudioAsset after = new HAEAudioAsset(UUID.randomUUID().toString(), path, time,
            trimIn + (time - startTime), trimOut, originLength, laneIndex, audioName, sampleRate, channelCount,
            bitDepth);
        trimOut += endTime - time;
        endTime = time;
        return after;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("uuid", uuid).put("path", path).put("name", audioName)
            .put("startTime", startTime).put("trimIn", trimIn).put("trimOut", trimOut)
            .put("originLength", originLength).put("sampleRate", sampleRate)
            .put("channelCount", channelCount).put("bitDepth", bitDepth);
    }

    public static HAEAudioAsset fromJson(JSONObject json, int laneIndex) throws JSONException {
        return new HAEAudioAsset(json.getString("uuid"), json.getString("path"), json.getLong("startTime"),
            json.getLong("trimIn"), json.getLong("trimOut"), json.getLong("originLength"), laneIndex,
            json.optString("name"), json.optInt("sampleRate"), json.optInt("channelCount"),
            json.optInt("bitDepth"));
    }
}
