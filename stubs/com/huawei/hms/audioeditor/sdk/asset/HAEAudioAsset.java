/*
 * Stand-in for the audio editor SDK's audio asset (com.huawei.hms.audioeditor.sdk.asset), which is
 * not served: an HAEAsset with a display name, the source's format as ffprobe reported it, and the
 * edits that export renders (HuaweiAudioEditor, in this order: speed/pitch, voice type,
 * equalizer, style, environment, sound field, noise reduction, volume, fades, orientation). Each
 * setter checks its range (false when out of it), then records a history entry on the asset's
 * lane with its label ("修改音量", "变速", "淡入淡出", "均衡器", "风格", "环境", "声场",
 * "空间方位", "变声", "降噪") and stores the value. An asset not on a lane records nothing.
 * The lanes create, split, copy and (de)serialise assets; the JSON form is what drafts and
 * history store.
 */
package com.huawei.hms.audioeditor.sdk.asset;

import com.huawei.hms.audioeditor.sdk.AudioEffects;
import com.huawei.hms.audioeditor.sdk.VoiceTypeCommon;
import com.huawei.hms.audioeditor.sdk.engine.audio.OrientationPoint;
import com.huawei.hms.audioeditor.sdk.lane.HAEAudioLane;
import com.huawei.hms.audioeditor.sdk.util.AudioProbe;
import com.huawei.hms.audioeditor.sdk.util.FileUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class HAEAudioAsset extends HAEAsset {
    public static final float MIN_SPEED = 0.5f;
    public static final float MAX_SPEED = 2f;
    public static final float MAX_PITCH = 12f;
    public static final float MAX_VOLUME = 2f;
    public static final long MAX_FADE_TIME = 10000;
    public static final int EQUALIZER_BANDS = 10;
    public static final int MAX_EQUALIZER_GAIN = 10;

    private String audioName;
    private final int sampleRate;
    private final int channelCount;
    private final int bitDepth;
    private HAEAudioLane lane;
    private float volume = 1f;
    private float pitch;
    private long fadeInTime;
    private long fadeOutTime;
    private int[] equalizer;
    private int style;
    private int environment;
    private int soundField;
    private OrientationPoint orientation;
    private VoiceTypeCommon voiceType;
    private boolean noiseReduced;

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
     * 1 = unchanged.
     */
    public float getVolume() {
        return volume;
    }

    /**
     * 0..2 — "修改音量".
     */
    public boolean setVolume(float volume) {
        if (!(volume >= 0 && volume <= MAX_VOLUME)) {
            return false;
        }
        record("\u4fee\u6539\u97f3\u91cf");
        this.volume = volume;
        return true;
    }

    /**
     * 0.5..2; the timeline length is the trimmed source length divided by it.
     */
    public float getSpeed() {
        return speed;
    }

    /**
     * Semitones, −12..12.
     */
    public float getPitch() {
        return pitch;
    }

    /**
     * Speed 0.5..2 and pitch −12..12 semitones — "变速". The asset keeps its start and its length
     * changes; later assets on the lane that it would overlap move back to make room.
     */
    public boolean setSpeedAndPitch(float speed, float pitch) {
        if (!(speed >= MIN_SPEED && speed <= MAX_SPEED) || !(pitch >= -MAX_PITCH && pitch <= MAX_PITCH)) {
            return false;
        }
        record("\u53d8\u901f");
        this.speed = speed;
        this.pitch = pitch;
        updateEndTime();
        if (lane != null) {
            lane.makeRoomAfter(this);
        }
        return true;
    }

    public long getFadeInTime() {
        return fadeInTime;
    }

    public long getFadeOutTime() {
        return fadeOutTime;
    }

    /**
     * Each 0..10000 ms and at most the asset's length — "淡入淡出".
     */
    public boolean setFadeInOut(long fadeInTime, long fadeOutTime) {
        long limit = Math.min(MAX_FADE_TIME, getDuration());
        if (fadeInTime < 0 || fadeOutTime < 0 || fadeInTime > limit || fadeOutTime > limit) {
            return false;
        }
        record("\u6de1\u5165\u6de1\u51fa");
        this.fadeInTime = fadeInTime;
        this.fadeOutTime = fadeOutTime;
        return true;
    }

    /**
     * The 10 gains in dB for 31, 62, 125, 250, 500, 1k, 2k, 4k, 8k, 16k Hz (a copy), null = none.
     */
    public int[] getEqualizer() {
        return equalizer == null ? null : equalizer.clone();
    }

    /**
     * 10 gains, each −10..10 dB; null clears — "均衡器".
     */
    public boolean setEqualizer(int[] gains) {
        if (gains != null) {
            if (gains.length != EQUALIZER_BANDS) {
                return false;
            }
            for (int gain : gains) {
                if (gain < -MAX_EQUALIZER_GAIN || gain > MAX_EQUALIZER_GAIN) {
                    return false;
                }
            }
        }
        record("\u5747\u8861\u5668");
        this.equalizer = gains == null ? null : gains.clone();
        return true;
    }

    /**
     * The style type (AudioEffects: 1 bass, 2 phone, 3 underwater, 4 bright), 0 = none.
     */
    public int getStyle() {
        return style;
    }

    /**
     * A style type or 0 — "风格".
     */
    public boolean setStyle(int style) {
        if (!AudioEffects.isStyle(style)) {
            return false;
        }
        record("\u98ce\u683c");
        this.style = style;
        return true;
    }

    /**
     * The environment type (AudioEffects: 1 room, 2 hall, 3 valley), 0 = none.
     */
    public int getEnvironment() {
        return environment;
    }

    /**
     * An environment type or 0 — "环境".
     */
    public boolean setEnvironment(int environment) {
        if (!AudioEffects.isEnvironment(environment)) {
            return false;
        }
        record("\u73af\u5883");
        this.environment = environment;
        return true;
    }

    /**
     * The sound-field type (AudioEffects: 1 wide, 2 mono, 3 swap), 0 = none.
     */
    public int getSoundField() {
        return soundField;
    }

    /**
     * A sound-field type or 0 — "声场".
     */
    public boolean setSoundField(int soundField) {
        if (!AudioEffects.isSoundField(soundField)) {
            return false;
        }
        record("\u58f0\u573a");
        this.soundField = soundField;
        return true;
    }

    /**
     * Null when none.
     */
    public OrientationPoint getOrientation() {
        return orientation;
    }

    /**
     * Finite x, y, z; null clears — "空间方位".
     */
    public boolean setOrientation(OrientationPoint orientation) {
        if (orientation != null && !(Float.isFinite(orientation.getX()) && Float.isFinite(orientation.getY())
            && Float.isFinite(orientation.getZ()))) {
            return false;
        }
        record("\u7a7a\u95f4\u65b9\u4f4d");
        this.orientation = orientation;
        return true;
    }

    /**
     * Null until set.
     */
    public VoiceTypeCommon getVoiceType() {
        return voiceType;
    }

    /**
     * A voice type; NORMAL or null renders the voice unchanged — "变声".
     */
    public boolean setVoiceType(VoiceTypeCommon voiceType) {
        record("\u53d8\u58f0");
        this.voiceType = voiceType;
        return true;
    }

    public boolean isNoiseReduced() {
        return noiseReduced;
    }

    /**
     * "降噪".
     */
    public boolean setNoiseReduction(boolean noiseReduced) {
        record("\u964d\u566a");
        this.noiseReduced = noiseReduced;
        return true;
    }

    /**
     * Used by the lane that holds this asset (history, room for a longer asset).
     */
    public void setLane(HAEAudioLane lane) {
        this.lane = lane;
        if (lane != null) {
            setLaneIndex(lane.getIndex());
        }
    }

    /**
     * Used by the lane to move this asset to another start, keeping its length.
     */
    public void moveTo(long startTime) {
        long length = endTime - this.startTime;
        this.startTime = startTime;
        this.endTime = startTime + length;
    }

    /**
     * Cuts this asset at a timeline time strictly inside it: this asset keeps the part before,
     * and the part after is returned as a new asset with its own uuid and the same edits (the
     * fade-in stays on the first part, the fade-out goes to the second). Null when the time is
     * not inside.
     */
    public HAEAudioAsset splitAt(long time) {
        if (time <= startTime || time >= endTime) {
            return null;
        }
        long sourceCut = Math.min(originLength - trimOut,
            trimIn + Math.round((time - startTime) * (double) speed));
        HAEAudioAsset after = copyAt(UUID.randomUUID().toString(), time);
        after.trimIn = sourceCut;
        after.endTime = endTime;
        after.fadeInTime = 0;
        trimOut = originLength - sourceCut;
        endTime = time;
        fadeOutTime = 0;
        return after;
    }

    /**
     * A copy with a new uuid starting at startTime (not yet on a lane): the same part of the
     * source, with all edits or with none.
     */
    public HAEAudioAsset copyTo(long startTime, boolean withEdits) {
        if (withEdits) {
            return copyAt(UUID.randomUUID().toString(), startTime);
        }
        return new HAEAudioAsset(UUID.randomUUID().toString(), path, startTime, trimIn, trimOut, originLength,
            laneIndex, audioName, sampleRate, channelCount, bitDepth);
    }

    private HAEAudioAsset copyAt(String newUuid, long newStart) {
        HAEAudioAsset copy = new HAEAudioAsset(newUuid, path, newStart, trimIn, trimOut, originLength, laneIndex,
            audioName, sampleRate, channelCount, bitDepth);
        copy.speed = speed;
        copy.endTime = newStart + (endTime - startTime);
        copy.volume = volume;
        copy.pitch = pitch;
        copy.fadeInTime = fadeInTime;
        copy.fadeOutTime = fadeOutTime;
        copy.equalizer = equalizer == null ? null : equalizer.clone();
        copy.style = style;
        copy.environment = environment;
        copy.soundField = soundField;
        copy.orientation = orientation;
        copy.voiceType = voiceType;
        copy.noiseReduced = noiseReduced;
        return copy;
    }

    private void record(String label) {
        if (lane != null) {
            lane.recordEdit(label);
        }
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject().put("uuid", uuid).put("path", path).put("name", audioName)
            .put("startTime", startTime).put("endTime", endTime).put("trimIn", trimIn).put("trimOut", trimOut)
            .put("originLength", originLength).put("sampleRate", sampleRate)
            .put("channelCount", channelCount).put("bitDepth", bitDepth)
            .put("volume", volume).put("speed", speed).put("pitch", pitch)
            .put("fadeIn", fadeInTime).put("fadeOut", fadeOutTime)
            .put("style", style).put("environment", environment).put("soundField", soundField)
            .put("noiseReduced", noiseReduced);
        if (equalizer != null) {
            JSONArray gains = new JSONArray();
            for (int gain : equalizer) {
                gains.put(gain);
            }
            json.put("equalizer", gains);
        }
        if (orientation != null) {
            json.put("orientation", new JSONArray().put(orientation.getX()).put(orientation.getY())
                .put(orientation.getZ()));
        }
        if (voiceType != null) {
            json.put("voiceType", voiceType.name());
        }
        return json;
    }

    public static HAEAudioAsset fromJson(JSONObject json, int laneIndex) throws JSONException {
        HAEAudioAsset asset = new HAEAudioAsset(json.getString("uuid"), json.getString("path"),
            json.getLong("startTime"), json.getLong("trimIn"), json.getLong("trimOut"), json.getLong("originLength"),
            laneIndex, json.optString("name"), json.optInt("sampleRate"), json.optInt("channelCount"),
            json.optInt("bitDepth"));
        asset.volume = (float) json.optDouble("volume", 1);
        asset.speed = (float) json.optDouble("speed", 1);
        asset.pitch = (float) json.optDouble("pitch", 0);
        asset.updateEndTime();
        asset.endTime = json.optLong("endTime", asset.endTime);
        asset.fadeInTime = json.optLong("fadeIn");
        asset.fadeOutTime = json.optLong("fadeOut");
        asset.style = json.optInt("style");
        asset.environment = json.optInt("environment");
        asset.soundField = json.optInt("soundField");
        asset.noiseReduced = json.optBoolean("noiseReduced");
        JSONArray gains = json.optJSONArray("equalizer");
        if (gains != null) {
            asset.equalizer = new int[gains.length()];
            for (int i = 0; i < gains.length(); i++) {
                asset.equalizer[i] = gains.getInt(i);
            }
        }
        JSONArray point = json.optJSONArray("orientation");
        if (point != null) {
            asset.orientation = new OrientationPoint((float) point.getDouble(0), (float) point.getDouble(1),
                (float) point.getDouble(2));
        }
        String voice = json.optString("voiceType", null);
        if (voice != null) {
            asset.voiceType = VoiceTypeCommon.valueOf(voice);
        }
        return asset;
    }
}
