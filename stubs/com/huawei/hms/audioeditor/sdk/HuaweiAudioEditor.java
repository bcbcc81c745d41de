/*
 * Stand-in for the audio editor SDK's editor (com.huawei.hms.audioeditor.sdk), which is not served.
 * What it does instead of the real engine:
 * - Playback is a plain clock, no sound: a main-looper Handler ticks every 40 ms, measuring time
 *   with SystemClock (so Robolectric's idleFor drives it), sets the timeline's current time and
 *   calls onPlayProgress; at the end of the range it calls onPlayFinished. pauseTimeLine stops it
 *   and calls onPlayStopped; a seek stops it without a callback.
 * - Export renders the timeline with the host's ffmpeg on a background thread: every audible lane
 *   (mute 0 or 3; only the solo lanes when a lane is solo), each asset trimmed to its part, made
 *   44.1 kHz stereo, then its edits in this order: rubberband=tempo=<speed>:pitch=<2^(st/12)>
 *   (when either is changed), the voice type's rule (VoiceTypeCommon), one
 *   equalizer=f=<F>:t=o:w=1:g=<G> per non-zero band, the style, environment and sound-field rules
 *   (AudioEffects), afftdn=tn=1:tr=1 (noise reduction), volume=<v>, afade=t=in / afade=t=out,
 *   the orientation's pan (OrientationPoint); then cut or padded to its timeline length, delayed
 *   to its start and mixed with amix (normalize=0); the format follows the file extension.
 *   Its callbacks run on the main looper.
 * - Drafts are JSON files under filesDir/hae_drafts/<id>/ (DraftStore); ids are 32 lowercase hex
 *   characters. Draft callbacks run on the caller's thread. Error codes: 9001 bad draft id, 9002
 *   draft not found, 9003 draft not written.
 */
package com.huawei.hms.audioeditor.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.huawei.hms.audioeditor.common.agc.HAEApplication;
import com.huawei.hms.audioeditor.sdk.asset.HAEAsset;
import com.huawei.hms.audioeditor.sdk.asset.HAEAudioAsset;
import com.huawei.hms.audioeditor.sdk.history.HistoryManager;
import com.huawei.hms.audioeditor.sdk.lane.HAEAudioLane;
import com.huawei.hms.audioeditor.sdk.store.DraftStore;
import com.huawei.hms.audioeditor.sdk.store.file.bean.project.HAEDataProject;
import com.huawei.hms.audioeditor.sdk.util.FFmpegRunner;
import com.huawei.hms.audioeditor.sdk.util.FileUtil;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class HuaweiAudioEditor {
    public static final int ERROR_INVALID_DRAFT_ID = 9001;
    public static final int ERROR_DRAFT_NOT_FOUND = 9002;
    public static final int ERROR_DRAFT_NOT_WRITTEN = 9003;
    // exportAudio: nothing audible on the timeline.
    public static final int ERROR_EXPORT_EMPTY = 4001;
    // exportAudio: ffmpeg failed (the message is its last line).
    public static final int ERROR_EXPORT_FAILED = 4002;

    private static final String TAG = "HuaweiAudioEditor";
    private static final long TICK_MS = 40;
    // The equalizer's band centres, Hz.
    private static final int[] EQ_BANDS = {31, 62, 125, 250, 500, 1000, 2000, 4000, 8000, 16000};

    public interface PlayCallback {
        void onPlayProgress(long position);

        void onPlayFinished();

        void onPlayStopped();

        void onPlayFailed();
    }

    public interface SeekCallback {
        void onSeekFinished();
    }

    public interface ExportCallback {
        void onProgress(int percent);

        void onSuccess(String outputPath);

        void onFailed(int code, String msg);
    }

    private final Context context;
    private final HAETimeLine timeLine = new HAETimeLine();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::onTick;
    private String projectId;
    private PlayCallback playCallback;
    private boolean playing;
    private long playFrom;
    private long playEnd;
    private long clockStart;

    private HuaweiAudioEditor(Context context, String projectId) {
        if (HAEApplication.getInstance().getAppContext() == null) {
            HAEApplication.getInstance().setAppContext(context);
        }
        this.context = context.getApplicationContext();
        this.projectId = projectId;
    }

    /**
     * A new, empty project with a fresh id.
     */
    public static HuaweiAudioEditor create(Context context) {
        return new HuaweiAudioEditor(context, newProjectId());
    }

    /**
     * An empty project that saves as the given draft (a fresh id when it is not valid). The draft
     * is not loaded: use getProjectData and restoreProject.
     */
    public static HuaweiAudioEditor create(Context context, String draftId) {
        return new HuaweiAudioEditor(context, FileUtil.isValidProjectId(draftId) ? draftId : newProjectId());
    }

    /**
     * Copies a draft under a new id and name. Returns the new id, or null after cb.onFailed.
     */
    public static String copyProjectById(String id, String name, DraftCallback cb) {
        Context appContext = HAEApplication.getInstance().getAppContext();
        JSONObject project = checkDraft(appContext, id, cb);
        if (project == null) {
            return null;
        }
        String newId = newProjectId();
        long now = System.currentTimeMillis();
        try {
            project.put("id", newId).put("name", name).put("createTime", now).put("updateTime", now);
        } catch (JSONException e) {
            fail(cb, id, e.getMessage(), ERROR_DRAFT_NOT_WRITTEN);
            return null;
        }
        return writeDraft(appContext, project, id, newId, cb) ? newId : null;
    }

    public static boolean updateProjectName(String id, String name, DraftCallback cb) {
        Context appContext = HAEApplication.getInstance().getAppContext();
        JSONObject project = checkDraft(appContext, id, cb);
        if (project == null) {
            return false;
        }
        try {
            project.put("name", name).put("updateTime", System.currentTimeMillis());
        } catch (JSONException e) {
            fail(cb, id, e.getMessage(), ERROR_DRAFT_NOT_WRITTEN);
            return false;
        }
        return writeDraft(appContext, project, id, id, cb);
    }

    /**
     * Deletes each draft; cb.onSuccess or cb.onFailed once per id.
     */
    public static void deleteProject(List<String> ids, DraftCallback cb) {
        Context appContext = HAEApplication.getInstance().getAppContext();
        for (String id : ids) {
            if (checkDraft(appContext, id, cb) == null) {
                continue;
            }
            if (!DraftStore.delete(appContext, id)) {
                fail(cb, id, "draft not deleted", ERROR_DRAFT_NOT_WRITTEN);
            } else if (cb != null) {
                cb.onSuccess(id);
            }
        }
    }

    /**
     * The saved drafts, newest first.
     */
    public static List<HAEDataProject> getDraftProjects() {
        return DraftStore.list(HAEApplication.getInstance().getAppContext());
    }

    /**
     * The saved draft, or null when there is none with that id.
     */
    public HAEDataProject getProjectData(String id) {
        JSONObject project = DraftStore.read(context, id);
        return project == null ? null : new HAEDataProject(project);
    }

    /**
     * Starts a fresh edit history for this editor.
     */
    public void initEnvironment() {
        HistoryManager.getInstance().clearHistory();
    }

    public HAETimeLine getTimeLine() {
        return timeLine;
    }

    /**
     * Replaces the timeline's lanes with the draft's and takes its id; the history is cleared.
     */
    public void restoreProject(HAEDataProject project) {
        try {
            timeLine.loadJson(project.getTimeLineJson());
        } catch (JSONException | NullPointerException e) {
            SmartLog.e(TAG, "draft " + project.getId() + " has no readable timeline");
            return;
        }
        projectId = project.getId();
        HistoryManager.getInstance().clearHistory();
    }

    public String getProjectId() {
        return projectId;
    }

    /**
     * Writes the draft. A project without a name is named after the current date and time.
     */
    public void saveProject(LaunchCallback cb) {
        long now = System.currentTimeMillis();
        // A draft saved before keeps its name (it may have been renamed since) and creation time.
        JSONObject saved = DraftStore.read(context, projectId);
        String name = saved != null ? saved.optString("name")
            : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(now));
        long createTime = saved != null ? saved.optLong("createTime", now) : now;
        boolean written;
        try {
            JSONObject project = new JSONObject().put("id", projectId).put("name", name)
                .put("createTime", createTime).put("updateTime", now)
                .put("duration", timeLine.getEndTime()).put("timeline", timeLine.toJson());
            written = DraftStore.write(context, project);
        } catch (JSONException e) {
            written = false;
        }
        if (cb == null) {
            return;
        }
        if (written) {
            cb.onSuccess();
        } else {
            cb.onFailed(ERROR_DRAFT_NOT_WRITTEN, "draft not written");
        }
    }

    /**
     * Stops playback without callbacks and forgets the play callback.
     */
    public void stopEditor() {
        stopClock();
        playCallback = null;
    }

    /**
     * Moves the play position; playback, if running, stops without a callback.
     */
    public void seekTimeLine(long time) {
        stopClock();
        timeLine.setCurrentTime(time);
    }

    /**
     * As seekTimeLine(long), then calls cb on the main looper.
     */
    public void seekTimeLine(long time, SeekCallback cb) {
        seekTimeLine(time);
        if (cb != null) {
            onMain(cb::onSeekFinished);
        }
    }

    /**
     * Plays from start to end (at most the timeline's end). An empty range calls onPlayFailed.
     */
    public void playTimeLine(long start, long end) {
        long timelineEnd = timeLine.getEndTime();
        long to = end <= 0 || end > timelineEnd ? timelineEnd : end;
        long from = Math.max(0, start);
        stopClock();
        if (from >= to) {
            onMain(() -> {
                if (playCallback != null) {
                    playCallback.onPlayFailed();
                }
            });
            return;
        }
        playing = true;
        playFrom = from;
        playEnd = to;
        clockStart = SystemClock.uptimeMillis();
        timeLine.setCurrentTime(from);
        handler.postDelayed(tick, TICK_MS);
    }

    /**
     * Stops playback and calls onPlayStopped; does nothing when not playing.
     */
    public void pauseTimeLine() {
        if (!playing) {
            return;
        }
        stopClock();
        onMain(() -> {
            if (playCallback != null) {
                playCallback.onPlayStopped();
            }
        });
    }

    public void setPlayCallback(PlayCallback playCallback) {
        this.playCallback = playCallback;
    }

    /**
     * Renders the whole timeline to outputPath with ffmpeg (see the top of this file).
     */
    public void exportAudio(String outputPath, ExportCallback cb) {
        boolean solo = timeLine.hasSoloLane();
        List<HAEAsset> parts = new ArrayList<>();
        for (HAEAudioLane lane : timeLine.getAllAudioLane()) {
            int mute = lane.getMute();
            if (solo ? mute == 3 : mute == 0 || mute == 3) {
                parts.addAll(lane.getAssets());
            }
        }
        long total = timeLine.getEndTime();
        new Thread(() -> export(parts, total, outputPath, cb), "AudioExport").start();
    }

    private void export(List<HAEAsset> parts, long total, String outputPath, ExportCallback cb) {
        if (parts.isEmpty() || total <= 0) {
            onMain(() -> cb.onFailed(ERROR_EXPORT_EMPTY, "nothing audible to export"));
            return;
        }
        File out = new File(outputPath);
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        List<String> args = new ArrayList<>();
        args.add("-y");
        StringBuilder filter = new StringBuilder();
        for (int i = 0; i < parts.size(); i++) {
            HAEAsset part = parts.get(i);
            args.add("-i");
            args.add(part.getPath());
            filter.append(String.format(Locale.ROOT, "[%d:a]atrim=start=%.3f:duration=%.3f,asetpts=PTS-STARTPTS,"
                    + "aformat=sample_rates=44100:channel_layouts=stereo,", i, part.getTrimIn() / 1000.0,
                (part.getOriginLength() - part.getTrimIn() - part.getTrimOut()) / 1000.0));
            if (part instanceof HAEAudioAsset) {
                appendEdits(filter, (HAEAudioAsset) part);
            }
            filter.append(String.format(Locale.ROOT, "aformat=sample_rates=44100:channel_layouts=stereo,"
                    + "apad=whole_dur=%.3f,atrim=duration=%.3f,adelay=delays=%d:all=1[a%d];",
                part.getDuration() / 1000.0, part.getDuration() / 1000.0, part.getStartTime(), i));
        }
        for (int i = 0; i < parts.size(); i++) {
            filter.append("[a").append(i).append(']');
        }
        filter.append("amix=inputs=").append(parts.size()).append(":normalize=0:duration=longest[out]");
        args.add("-filter_complex");
        args.add(filter.toString());
        args.add("-map");
        args.add("[out]");
        args.add("-t");
        args.add(String.format(Locale.ROOT, "%.3f", total / 1000.0));
        args.add(out.getAbsolutePath());
        FFmpegRunner runner = new FFmpegRunner();
        int code = runner.run(args, total, percent -> onMain(() -> cb.onProgress(percent)));
        if (code != 0 || out.length() == 0) {
            out.delete();
            String msg = runner.getLastLine();
            onMain(() -> cb.onFailed(ERROR_EXPORT_FAILED, msg));
            return;
        }
        onMain(() -> {
            cb.onProgress(100);
            cb.onSuccess(out.getAbsolutePath());
        });
    }

    // The asset's edits as filters, each followed by a comma (order: see the top of this file).
    private static void appendEdits(StringBuilder filter, HAEAudioAsset asset) {
        if (asset.getSpeed() != 1f || asset.getPitch() != 0f) {
            filter.append(String.format(Locale.ROOT, "rubberband=tempo=%.4f:pitch=%.6f,", asset.getSpeed(),
                Math.pow(2, asset.getPitch() / 12.0)));
        }
        VoiceTypeCommon voiceType = asset.getVoiceType();
        if (voiceType != null && voiceType.getFilter() != null) {
            filter.append(voiceType.getFilter()).append(',');
        }
        int[] gains = asset.getEqualizer();
        if (gains != null) {
            for (int i = 0; i < gains.length && i < EQ_BANDS.length; i++) {
                if (gains[i] != 0) {
                    filter.append(String.format(Locale.ROOT, "equalizer=f=%d:t=o:w=1:g=%d,", EQ_BANDS[i], gains[i]));
                }
            }
        }
        for (String effect : new String[] {AudioEffects.styleFilter(asset.getStyle()),
            AudioEffects.environmentFilter(asset.getEnvironment()), AudioEffects.soundFieldFilter(asset.getSoundField())}) {
            if (effect != null) {
                filter.append(effect).append(',');
            }
        }
        if (asset.isNoiseReduced()) {
            filter.append("afftdn=tn=1:tr=1,");
        }
        if (asset.getVolume() != 1f) {
            filter.append(String.format(Locale.ROOT, "volume=%.4f,", asset.getVolume()));
        }
        long length = asset.getDuration();
        long fadeIn = Math.min(asset.getFadeInTime(), length);
        long fadeOut = Math.min(asset.getFadeOutTime(), length);
        if (fadeIn > 0) {
            filter.append(String.format(Locale.ROOT, "afade=t=in:st=0:d=%.3f,", fadeIn / 1000.0));
        }
        if (fadeOut > 0) {
            filter.append(String.format(Locale.ROOT, "afade=t=out:st=%.3f:d=%.3f,", (length - fadeOut) / 1000.0,
                fadeOut / 1000.0));
        }
        if (asset.getOrientation() != null) {
            filter.append(asset.getOrientation().getFilter()).append(',');
        }
    }

    private void onTick() {
        if (!playing) {
            return;
        }
        long position = playFrom + SystemClock.uptimeMillis() - clockStart;
        if (position >= playEnd) {
            playing = false;
            timeLine.setCurrentTime(playEnd);
            if (playCallback != null) {
                playCallback.onPlayProgress(playEnd);
                playCallback.onPlayFinished();
            }
            return;
        }
        timeLine.setCurrentTime(position);
        if (playCallback != null) {
            playCallback.onPlayProgress(position);
        }
        handler.postDelayed(tick, TICK_MS);
    }

    private void stopClock() {
        playing = false;
        handler.removeCallbacks(tick);
    }

    // Runs at once on the main thread, else posts to the main looper.
    private void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    private static String newProjectId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    // The draft as JSON, or null after reporting 9001 / 9002.
    private static JSONObject checkDraft(Context appContext, String id, DraftCallback cb) {
        if (!FileUtil.isValidProjectId(id)) {
            fail(cb, id, "the draft id is not certified", ERROR_INVALID_DRAFT_ID);
            return null;
        }
        JSONObject project = DraftStore.read(appContext, id);
        if (project == null) {
            fail(cb, id, "draft not exist", ERROR_DRAFT_NOT_FOUND);
        }
        return project;
    }

    // Writes the changed draft (of id), then cb.onSuccess(resultId); 9003 when it is not written.
    private static boolean writeDraft(Context appContext, JSONObject project, String id, String resultId,
        DraftCallback cb) {
        if (!DraftStore.write(appContext, project)) {
            fail(cb, id, "draft not written", ERROR_DRAFT_NOT_WRITTEN);
            return false;
        }
        if (cb != null) {
            cb.onSuccess(resultId);
        }
        return true;
    }

    private static void fail(DraftCallback cb, String id, String msg, int code) {
        if (cb != null) {
            cb.onFailed(new FailContent(id, msg, code));
        }
    }
}
