/*
 * Central state holder that every editor panel and the timeline views share. It keeps the SDK
 * timeline, the selected asset as a uuid string, the selected lane index, the play and zoom flags,
 * and the LiveData the views observe. Edits look up the selected asset by uuid across all lanes
 * and call the lane or asset API. They then refresh, which re-snapshots the lanes holding assets
 * and republishes the lists and the timeline scale. Publishing goes through set, which skips equal
 * values on the main thread, or force, which always notifies; off the main thread both post.
 */
package com.huawei.hms.audioeditor.ui.audioviewmodel;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.audioeditor.sdk.HAETimeLine;
import com.huawei.hms.audioeditor.sdk.HuaweiAudioEditor;
import com.huawei.hms.audioeditor.sdk.asset.HAEAsset;
import com.huawei.hms.audioeditor.sdk.asset.HAEAudioAsset;
import com.huawei.hms.audioeditor.sdk.engine.audio.OrientationPoint;
import com.huawei.hms.audioeditor.sdk.engine.audio.thumbnail.IWaveFormCallback;
import com.huawei.hms.audioeditor.sdk.engine.audio.thumbnail.WaveformManager;
import com.huawei.hms.audioeditor.sdk.lane.HAEAudioLane;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;
import com.huawei.hms.audioeditor.ui.editor.clip.DefaultPlayControlView;
import com.huawei.hms.audioeditor.ui.editor.trackview.fragment.EditPreviewFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

/**
 * The editor's shared view model: holds the timeline, the selected asset (by uuid), the lane list
 * the timeline shows, the play/seek times and the zoom, and runs the edits the menus ask for
 * through the SDK's lane API. All times are milliseconds on the timeline.
 */
public class EditorViewModel extends AndroidViewModel {
    private static final String TAG = "EditorViewModel";

    /**
     * Null until setTimeLine or initTimeline; methods that use it check it and return empty,
     * false, null or 0 without it.
     */
    private HAETimeLine timeLine;

    /**
     * Zoom state that the preview fragment hands over. While it is null, onZoomApplied does
     * nothing and refreshTimeline sends no scale.
     */
    private TimelineScale timelineScale;

    /**
     * Lanes shown by the timeline (lanes holding assets), snapshot at the last refresh so the
     * adapters see a stable list between notifications.
     */
    private List<HAEAudioLane> shownLanes = new ArrayList<>();

    /**
     * Last play state from the preview fragment; it gates seekTo and triggers refreshPlayTime on a
     * stop.
     */
    private boolean playing;

    /**
     * -1 means no lane selected; written by LaneSelector, setSelectedIndex and setLaneSelected.
     */
    private int selectedLaneIndex = -1;

    /**
     * Between a zoom and the ruler's next layout: the time kept under the centre, and seeks from
     * the (not yet re-laid-out) scroll are ignored.
     */
    private boolean zoomPending;

    /**
     * Timeline time captured by the first onZoomApplied of a zoom; it is only meaningful while
     * zoomPending is true.
     */
    private long zoomAnchor;

    private final LaneSelector selector = new LaneSelector();

    // Selection
    private final MutableLiveData<String> selectedUuid = new MutableLiveData<>("");

    private final MutableLiveData<Boolean> selectionState = new MutableLiveData<>(false);

    // Activity state
    private final MutableLiveData<Integer> menuState = new MutableLiveData<>();

    private final MutableLiveData<List<HAEAudioLane>> laneList = new MutableLiveData<>();

    private final MutableLiveData<Boolean> fullScreen = new MutableLiveData<>(false);

    private final MutableLiveData<Integer> loadingState = new MutableLiveData<>();

    private final MutableLiveData<Boolean> popupCancelable = new MutableLiveData<>(true);

    private final MutableLiveData<String> panelType = new MutableLiveData<>();

    private final MutableLiveData<Boolean> wavePreviewShown = new MutableLiveData<>();

    private final MutableLiveData<Boolean> laneHeadShown = new MutableLiveData<>();

    // Times
    private final MutableLiveData<Long> timeData = new MutableLiveData<>();

    /**
     * Starts at 0, so the playhead has a value before any seek or playback.
     */
    private final MutableLiveData<Long> currentTimeData = new MutableLiveData<>(0L);

    private final MutableLiveData<Long> realStartTime = new MutableLiveData<>();

    private final MutableLiveData<Long> playbackTime = new MutableLiveData<>();

    /**
     * Target the timeline scrolls to; it is forced, so the same time can be republished after a
     * relayout.
     */
    private final MutableLiveData<Long> playTime = new MutableLiveData<>();

    // Timeline views
    private final MutableLiveData<TimelineScale> timelineScaleData = new MutableLiveData<>();

    private final MutableLiveData<Double> zoomRatio = new MutableLiveData<>();

    private final MutableLiveData<Double> zoom = new MutableLiveData<>();

    private final MutableLiveData<Integer> scaleLevel = new MutableLiveData<>();

    private final MutableLiveData<String> alphaReset = new MutableLiveData<>();

    private final MutableLiveData<String> invalidatedTrack = new MutableLiveData<>();

    private final MutableLiveData<List<HAEAudioAsset>> assets = new MutableLiveData<>();

    public EditorViewModel(Application application) {
        super(application);
    }

    /**
     * Selects a lane of the timeline; EditPreviewFragment calls it when a clip of lane i is tapped.
     */
    public class LaneSelector {
        /**
         * Writes the enclosing view model's field, so every holder of getSelector() acts on this
         * instance.
         */
        public void selectLane(int laneIndex) {
            selectedLaneIndex = laneIndex;
        }
    }

    // ---------------------------------------------------------------- setup

    public void setTimeLine(HAETimeLine timeLine) {
        this.timeLine = timeLine;
        // Publishes the lanes and assets at once. Unlike initTimeline it doesn't hand the timeline
        // to AudioEditorManager; addAudio does that itself before using the manager.
        refreshAudioLanes();
    }

    public HAETimeLine getTimeLine() {
        return timeLine;
    }

    /**
     * The timeline, under the name EditPreviewFragment uses for mute/solo and the current time.
     */
    public HAETimeLine getEditor() {
        return timeLine;
    }

    /**
     * Nothing here needs the editor: the timeline comes through setTimeLine / initTimeline.
     */
    public void setAudioEditor(HuaweiAudioEditor audioEditor) {
    }

    /**
     * Nothing here needs the lane: imports go to AudioEditorManager's free lane.
     */
    public void setAudioLane(HAEAudioLane audioLane) {
    }

    /**
     * After a draft is restored: takes the editor's timeline, refreshes every view, makes the
     * waveforms and moves the timeline to the editor's current time.
     */
    public void initTimeline(HuaweiAudioEditor editor) {
        // A null editor leaves every state as it was.
        if (editor == null) {
            return;
        }
        timeLine = editor.getTimeLine();
        // The singleton must know this timeline so new imports land on its lanes.
        AudioEditorManager.getInstance().setTimeLine(timeLine);
        refreshAudioLanes();
        refreshTimeline();
        // Builds waveforms for every audio asset of the restored draft, each file once.
        generateWaveforms(getAudioAssets());
        if (timeLine != null) {
            // force republishes even an unchanged time, so observers scroll to it after a restore.
            force(realStartTime, timeLine.getCurrentTime());
        }
    }

    /**
     * The fragment follows this view model through its LiveData; nothing here calls it back.
     */
    public void attachPreview(EditPreviewFragment fragment) {
    }

    /**
     * The play control follows the play controller; nothing here calls it back.
     */
    public void setPlayControlView(DefaultPlayControlView view) {
    }

    /**
     * Takes the fragment's zoom state and publishes its ratio and level to the timeline views.
     */
    public void setTimelineScale(TimelineScale scale) {
        this.timelineScale = scale;
        // Level and ratio go through set, so handing over an unchanged scale publishes nothing new
        // on the main thread.
        if (scale != null) {
            set(scaleLevel, scale.getScaleLevel());
            set(zoom, scale.getZoomRatio());
        }
    }

    public TimelineScale getTimelineScale() {
        return timelineScale;
    }

    public LaneSelector getSelector() {
        return selector;
    }

    /**
     * Set by the preview fragment from the play state: while playing, scroll-driven seeks are
     * ignored because the scroll follows the playback.
     */
    public void setPlaying(boolean playing) {
        // Only a change from playing to not playing counts as a stop; starting playback or
        // repeating the same state does nothing else.
        boolean stopped = this.playing && !playing;
        this.playing = playing;
        if (stopped) {
            // Back to where the editor stopped (e.g. the start time after playback finished).
            refreshPlayTime();
        }
    }

    // ---------------------------------------------------------------- selection

    public void setSelectedUuid(String uuid) {
        set(selectedUuid, uuid == null ? "" : uuid);
        // The wave preview shows only the selected asset, so it is re-fed after every change.
        force(assets, getAudioAssets());
    }

    public MutableLiveData<String> getSelectedUuidLiveData() {
        return selectedUuid;
    }

    /**
     * Selects an asset from the timeline and opens the matching menu: the edit menu for an asset,
     * the main menu for none.
     */
    public void selectAsset(String uuid) {
        setSelectedUuid(uuid);
        // A null or empty uuid selects nothing and opens menu state 0; any other uuid opens 1.
        setMenuState(AudioMathUtils.isEmpty(uuid) ? 0 : 1);
    }

    public LiveData<String> selectedAsset() {
        return selectedUuid;
    }

    /**
     * All these aliases read or write the same selectedUuid LiveData, so observers see one
     * selection whichever name a caller uses.
     */
    public MutableLiveData<String> getSelectedId() {
        return selectedUuid;
    }

    public boolean hasSelectedId() {
        return !AudioMathUtils.isEmpty(selectedUuid.getValue());
    }

    public void setSelectedId(String uuid) {
        setSelectedUuid(uuid);
    }

    public MutableLiveData<String> getSelectedTrack() {
        return selectedUuid;
    }

    public boolean hasSelection() {
        return hasSelectedId();
    }

    public void setSelection(String uuid) {
        setSelectedUuid(uuid);
    }

    public boolean hasSelectedItem() {
        return hasSelectedId();
    }

    public void setSelectedItemId(String uuid) {
        setSelectedUuid(uuid);
    }

    /**
     * True while a lane, rather than a clip, holds the selection.
     */
    public LiveData<Boolean> selectionState() {
        return selectionState;
    }

    /**
     * Drops the lane selection and redraws the timeline.
     */
    public void refreshSelection() {
        // Only the lane selection is dropped; the selected asset uuid stays.
        selectedLaneIndex = -1;
        set(selectionState, false);
        refreshTimeline();
    }

    public void setSelectedIndex(int laneIndex) {
        selectedLaneIndex = laneIndex;
    }

    public int getSelectedLaneIndex() {
        return selectedLaneIndex;
    }

    public void setLaneSelected(HAEAudioLane lane, boolean selected) {
        if (lane == null) {
            return;
        }
        // Deselecting clears the index only when that lane is the selected one, but selectionState
        // follows the flag either way.
        if (selected) {
            selectedLaneIndex = lane.getIndex();
        } else if (selectedLaneIndex == lane.getIndex()) {
            selectedLaneIndex = -1;
        }
        set(selectionState, selected);
    }

    public HAEAsset getSelectedAsset() {
        // Looked up on every call, so an asset removed from its lane yields null even while its
        // uuid is still selected.
        return findAssetById(selectedUuid.getValue());
    }

    public HAEAsset findAssetById(String uuid) {
        if (AudioMathUtils.isEmpty(uuid)) {
            return null;
        }
        // Linear scan in lane order; the first asset with this uuid wins.
        for (HAEAsset asset : getAllAssets()) {
            if (uuid.equals(asset.getUuid())) {
                return asset;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- assets

    /**
     * Every asset of every audio lane, lane by lane.
     */
    public List<HAEAsset> getAllAssets() {
        // A new list on every call, empty without a timeline; changing the list does not change
        // the lanes.
        List<HAEAsset> list = new ArrayList<>();
        if (timeLine == null) {
            return list;
        }
        for (HAEAudioLane lane : timeLine.getAllAudioLane()) {
            list.addAll(lane.getAssets());
        }
        return list;
    }

    public List<HAEAsset> getAssets() {
        return getAllAssets();
    }

    public List<HAEAudioAsset> getAudioAssets() {
        List<HAEAudioAsset> list = new ArrayList<>();
        for (HAEAsset asset : getAllAssets()) {
            if (asset instanceof HAEAudioAsset) {
                list.add((HAEAudioAsset) asset);
            }
        }
        return list;
    }

    public LiveData<List<HAEAudioAsset>> assets() {
        return assets;
    }

    /**
     * Adds an audio file (a material or a sound effect) at the current time on a free lane and
     * selects it. Returns the new asset, or null when the SDK refused the file.
     */
    public HAEAudioAsset addAudio(String name, String path, boolean select) {
        // A missing timeline or an empty path fails before any lane is chosen, so scrollPosition
        // is not touched.
        if (timeLine == null || AudioMathUtils.isEmpty(path)) {
            return null;
        }
        // The manager is a singleton that may hold another timeline; pointing it at this one first
        // makes the free lane come from the timeline being edited.
        AudioEditorManager.getInstance().setTimeLine(timeLine);
        HAEAudioLane lane = AudioEditorManager.getInstance().getAudioLane();
        // The asset starts at the current playhead time; a null lane and a refused file both end
        // in the null return below.
        HAEAudioAsset asset = lane == null ? null : lane.appendAudioAsset(path, timeLine.getCurrentTime());
        if (asset == null) {
            SmartLog.e(TAG, "addAudio failed: " + path);
            return null;
        }
        // Without a name, the asset keeps whatever name the SDK gave it.
        if (!AudioMathUtils.isEmpty(name)) {
            asset.setAudioName(name);
        }
        generateWaveforms(Collections.singletonList(asset));
        // Lanes are refreshed before the selection is published, so observers of the selection
        // already see the new asset in the lane list.
        refreshAudioLanes();
        refreshTimeline();
        setSelectedUuid(asset.getUuid());
        setMenuState(1);
        return asset;
    }

    public HAEAudioAsset addAudioMaterial(String name, String path, boolean select) {
        return addAudio(name, path, select);
    }

    // ---------------------------------------------------------------- edits

    /**
     * Splits the selected asset at the playhead. False without a selection or when the playhead
     * is not strictly inside the asset.
     */
    public boolean splitSelected() {
        HAEAsset asset = getSelectedAsset();
        if (asset == null || timeLine == null) {
            return false;
        }
        long time = timeLine.getCurrentTime();
        // The playhead must lie strictly inside the asset. For an asset from 1000 to 5000 ms,
        // times 1000 and 5000 are refused and 3000 splits it.
        if (time <= asset.getStartTime() || time >= asset.getEndTime()) {
            return false;
        }
        HAEAudioLane lane = timeLine.getAudioLane(asset.getLaneIndex());
        int index = indexOf(lane, asset);
        if (index < 0 || !lane.splitAsset(index, time)) {
            return false;
        }
        // Only the lanes and assets are republished here; the timeline scale is not.
        refreshAudioLanes();
        return true;
    }

    /**
     * Removes the selected asset from its lane. The caller clears the selection.
     */
    public boolean deleteSelected() {
        HAEAsset asset = getSelectedAsset();
        if (asset == null || timeLine == null) {
            return false;
        }
        HAEAudioLane lane = timeLine.getAudioLane(asset.getLaneIndex());
        int index = indexOf(lane, asset);
        // index < 0 covers a missing lane or an asset no longer on it, and it short-circuits
        // before the lane call.
        if (index < 0 || !lane.removeAsset(index)) {
            return false;
        }
        refreshAudioLanes();
        return true;
    }

    /**
     * Position of the asset in its lane, found by uuid. It is -1 for a null lane or when the asset
     * isn't there, which split and delete treat as failure.
     */
    private static int indexOf(HAEAudioLane lane, HAEAsset asset) {
        if (lane == null) {
            return -1;
        }
        List<HAEAsset> laneAssets = lane.getAssets();
        for (int i = 0; i < laneAssets.size(); i++) {
            if (Objects.equals(laneAssets.get(i).getUuid(), asset.getUuid())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Fade in / out (ms) of the selected asset (fade panel); nothing without a selection or when
     * the asset has these fades already.
     */
    public void setFadeInOut(int fadeInMs, int fadeOutMs) {
        HAEAudioAsset asset = selectedAudioAsset();
        if (asset == null || (asset.getFadeInTime() == fadeInMs && asset.getFadeOutTime() == fadeOutMs)) {
            return;
        }
        // A refusal is only logged; the caller gets no result.
        if (!asset.setFadeInOut(fadeInMs, fadeOutMs)) {
            SmartLog.e(TAG, "setFadeInOut refused " + fadeInMs + "/" + fadeOutMs);
        }
    }

    /**
     * Effect of the selected asset (effects panel): tab 0 style, 1 environment, 2 sound field; the
     * type as the tab's view model names it, 0 none. False without a selection, for another tab,
     * when the asset has this effect already or the SDK refuses it.
     */
    public boolean applyEffect(int tab, int type) {
        HAEAudioAsset asset = selectedAudioAsset();
        if (asset == null) {
            return false;
        }
        switch (tab) {
            case 0:
                // && stops before the setter when the asset already has this value, so no SDK call
                // is made.
                return asset.getStyle() != type && asset.setStyle(type);
            case 1:
                return asset.getEnvironment() != type && asset.setEnvironment(type);
            case 2:
                return asset.getSoundField() != type && asset.setSoundField(type);
            default:
                return false;
        }
    }

    // ---------------------------------------------------------------- refresh

    /**
     * Re-snapshots the shown lanes and publishes the lanes and the assets, even an equal list: a
     * clip's length may have changed, and the play control's total follows the assets.
     */
    public void refreshAudioLanes() {
        // laneList goes through set and so only notifies when the lane list changed. The assets
        // are forced, so observers of assets hear of every refresh.
        snapshotLanes();
        force(assets, getAudioAssets());
    }

    /**
     * Takes the lanes holding assets as the shown lanes and publishes them.
     */
    private void snapshotLanes() {
        List<HAEAudioLane> lanes = new ArrayList<>();
        if (timeLine != null) {
            // Lanes without assets are left out, so an empty lane picked for import only appears
            // once something is added to it.
            for (HAEAudioLane lane : timeLine.getAllAudioLane()) {
                if (!lane.getAssets().isEmpty()) {
                    lanes.add(lane);
                }
            }
        }
        // shownLanes is replaced, never mutated, so a list returned earlier by getShownLanes keeps
        // its old contents; laneList gets a separate copy.
        shownLanes = lanes;
        set(laneList, new ArrayList<>(lanes));
    }

    /**
     * Effect lanes are not drawn by the timeline; kept for the activity's refresh sequence.
     */
    public void refreshEffectLanes() {
    }

    /**
     * Redraws the timeline: the lane snapshot is taken again and the views re-bind through the
     * timeline scale LiveData.
     */
    public void refreshTimeline() {
        snapshotLanes();
        if (timelineScale != null) {
            // The same scale object is forced so its observers re-bind even though nothing in it
            // changed; without a scale nothing is sent.
            force(timelineScaleData, timelineScale);
        }
        // The value never changes, so only force can make it notify; each refresh fires it once.
        force(alphaReset, "");
    }

    public void refreshTimeLine() {
        refreshTimeline();
    }

    /**
     * Assets first, then the timeline. The lanes are snapshotted twice, and the second snapshot
     * only re-sends laneList if the lanes changed in between.
     */
    public void refresh() {
        refreshAudioLanes();
        refreshTimeline();
    }

    /**
     * notifyAssetChanged and refreshAfterEdit are plain aliases of refresh: lanes and assets, then
     * the timeline.
     */
    public void notifyAssetChanged() {
        refresh();
    }

    public void refreshAfterEdit() {
        refresh();
    }

    /**
     * The lanes the timeline shows, as of the last refresh.
     */
    public List<HAEAudioLane> getShownLanes() {
        // The snapshot list itself, not a copy; it is replaced on each refresh.
        return shownLanes;
    }

    // ---------------------------------------------------------------- time

    /**
     * Moves the timeline to a time picked on the timeline (scroll). Ignored while playing, when
     * the scroll only follows the playback.
     */
    public void seekTo(long time) {
        if (playing || zoomPending) {
            return;
        }
        // Negative times become 0, so a scroll to -200 ms seeks to 0. The SDK is told only when
        // its time differs, and the three time LiveData still pass through set.
        long clamped = Math.max(0, time);
        if (timeLine != null && timeLine.getCurrentTime() != clamped) {
            timeLine.setCurrentTime(clamped);
        }
        set(currentTimeData, clamped);
        set(playbackTime, clamped);
        set(timeData, clamped);
    }

    /**
     * Playback progress from the play controller: moves the playhead.
     */
    public void updateTime(long time) {
        set(currentTimeData, time);
        set(playbackTime, time);
    }

    /**
     * Re-publishes the current time (or the time kept over a zoom) so the timeline scrolls back
     * to it; the ruler calls it after it was laid out anew.
     */
    public void refreshPlayTime() {
        // Takes the anchor while a zoom is pending, else the timeline time, or 0 without a
        // timeline. Clearing zoomPending lets scroll seeks work again, and forcing makes the
        // timeline scroll back even to an unchanged time.
        long time = zoomPending ? zoomAnchor : (timeLine == null ? 0 : timeLine.getCurrentTime());
        zoomPending = false;
        force(playTime, time);
    }

    public LiveData<Long> getCurrentTimeData() {
        return currentTimeData;
    }

    public LiveData<Long> getTimeLiveData() {
        return timeData;
    }

    // ---------------------------------------------------------------- activity LiveData

    public void setMenuState(int state) {
        // Forced, so observers are notified again even for the same state.
        force(menuState, state);
    }

    public MutableLiveData<Integer> getMenuStateLiveData() {
        return menuState;
    }

    public LiveData<List<HAEAudioLane>> getLaneListLiveData() {
        return laneList;
    }

    public MutableLiveData<Boolean> getFullScreenLiveData() {
        return fullScreen;
    }

    public MutableLiveData<Integer> getLoadingStateLiveData() {
        return loadingState;
    }

    public MutableLiveData<Boolean> getPopupCancelableLiveData() {
        return popupCancelable;
    }

    public MutableLiveData<String> getPanelTypeLiveData() {
        return panelType;
    }

    public LiveData<Boolean> getWavePreviewShownLiveData() {
        return wavePreviewShown;
    }

    /**
     * Shows or hides the wave preview above the timeline.
     */
    public void setWavePreviewShown(boolean shown) {
        set(wavePreviewShown, shown);
    }

    public LiveData<Boolean> getLaneHeadShownLiveData() {
        return laneHeadShown;
    }

    /**
     * Shows or hides the lane heads (the mute/solo list).
     */
    public void setLaneHeadShown(boolean shown) {
        set(laneHeadShown, shown);
    }

    // ---------------------------------------------------------------- timeline view LiveData

    public LiveData<Long> realStartTime() {
        return realStartTime;
    }

    public LiveData<Long> playbackTime() {
        return playbackTime;
    }

    public LiveData<Long> playTime() {
        return playTime;
    }

    public LiveData<TimelineScale> timelineScale() {
        return timelineScaleData;
    }

    public LiveData<Double> zoomRatio() {
        return zoomRatio;
    }

    public LiveData<Double> zoom() {
        return zoom;
    }

    public LiveData<Integer> scaleLevel() {
        return scaleLevel;
    }

    public LiveData<String> alphaReset() {
        return alphaReset;
    }

    public LiveData<String> invalidatedTrack() {
        return invalidatedTrack;
    }

    /**
     * Same LiveData as getLaneHeadShownLiveData.
     */
    public LiveData<Boolean> muteRecyclerVisible() {
        return laneHeadShown;
    }

    /**
     * Same LiveData as getWavePreviewShownLiveData.
     */
    public LiveData<Boolean> playbackLayout() {
        return wavePreviewShown;
    }

    /**
     * Called by the timeline ruler once it took a new zoom ratio: the scale keeps the ratio and a
     * new tick level is published when the ratio crossed into another level.
     */
    public void onZoomApplied(double ratio) {
        // Without a scale nothing happens, not even the pending-zoom bookkeeping.
        if (timelineScale == null) {
            return;
        }
        // Only the first ratio of a zoom sequence captures the anchor, 0 without a timeline;
        // further ratios before refreshPlayTime keep it.
        if (!zoomPending) {
            zoomPending = true;
            zoomAnchor = timeLine == null ? 0 : timeLine.getCurrentTime();
        }
        timelineScale.setZoomRatio(ratio);
        // Example: a ratio that stays inside the current tick level only updates the scale.
        // Crossing into another level republishes playTime and then scaleLevel, in that order, so
        // the time is in place when the level observer re-binds.
        Integer level = timelineScale.getScaleLevel();
        if (!level.equals(scaleLevel.getValue())) {
            // The preview fragment re-binds on a new level and scrolls to the play time's value.
            force(playTime, zoomAnchor);
            set(scaleLevel, level);
        }
    }

    // ---------------------------------------------------------------- helpers

    /**
     * Makes the waveforms of the given assets in the background; each one redraws its clip.
     */
    private void generateWaveforms(List<? extends HAEAsset> list) {
        List<String> paths = new ArrayList<>();
        for (HAEAsset asset : list) {
            // Null assets, assets without a path and repeated paths are skipped, so a file used by
            // several clips is generated once.
            if (asset != null && asset.getPath() != null && !paths.contains(asset.getPath())) {
                paths.add(asset.getPath());
            }
        }
        if (paths.isEmpty()) {
            return;
        }
        // The latch is sized to the path count and handed to the SDK; nothing here waits on it.
        WaveformManager.getInstance().generateWaveThumbnailCache(paths, new CountDownLatch(paths.size()),
            new IWaveFormCallback() {
                @Override
                public void onSuccess(String path) {
                    // Each finished waveform forces the scale again so clips redraw; if the
                    // callback runs off the main thread, force posts it.
                    force(timelineScaleData, timelineScale);
                }

                @Override
                public void onFailed(String path, int code) {
                    SmartLog.e(TAG, "waveform failed " + code);
                }
            });
    }

    private static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Sets the value when it differs (no re-entrant loops through observers that set it back).
     */
    private static <T> void set(MutableLiveData<T> data, T value) {
        // Off the main thread the current value may lag behind pending posts, so equality is not
        // trusted there and the value is always posted.
        if (isMainThread() && Objects.equals(data.getValue(), value)) {
            return;
        }
        force(data, value);
    }

    /**
     * Sets the value, on the main thread directly, from other threads through postValue.
     */
    private static <T> void force(MutableLiveData<T> data, T value) {
        // A null is never sent while the value is still unset; otherwise setValue notifies even
        // for an equal value.
        if (value == null && data.getValue() == null) {
            return;
        }
        if (isMainThread()) {
            data.setValue(value);
        } else {
            // postValue delivers on the main thread later, and of several posts before delivery
            // only the last one arrives.
            data.postValue(value);
        }
    }

    // ---------------------------------------------------------------- separation and 3D remix panels (H)

    /**
     * Adds an audio file on a free lane at the given timeline time and selects it, like addAudio
     * (which adds at the current time); the current time is kept. Null when the SDK refused the file.
     */
    public HAEAudioAsset addAudioAt(String name, String path, long startTime) {
        if (timeLine == null) {
            return null;
        }
        // The playhead moves to startTime only for the duration of addAudio and is put back even
        // when the add fails. For example, current 8000 and start 2000 give an asset at 2000 and
        // leave the playhead at 8000.
        long currentTime = timeLine.getCurrentTime();
        timeLine.setCurrentTime(startTime);
        HAEAudioAsset asset = addAudio(name, path, true);
        timeLine.setCurrentTime(currentTime);
        return asset;
    }

    // ---------------------------------------------------------------- spatial orientation, fade, effects panels (F)

    /**
     * Position of the selected asset around the listener (spatial orientation panel); null clears
     * it. False without a selection, when the asset has this position already or the SDK refuses.
     */
    public boolean setOrientation(OrientationPoint point) {
        HAEAudioAsset asset = selectedAudioAsset();
        // Equal points make no SDK call and report false, the same as a refusal.
        if (asset == null || samePoint(asset.getOrientation(), point)) {
            return false;
        }
        return asset.setOrientation(point);
    }

    /**
     * The selected asset's position around the listener, or null (none, or no selection).
     */
    public OrientationPoint getOrientationPoint() {
        HAEAudioAsset asset = selectedAudioAsset();
        return asset == null ? null : asset.getOrientation();
    }

    /**
     * Null without a selection or when the selected asset is not an audio asset; fade, effect and
     * orientation calls then do nothing.
     */
    private HAEAudioAsset selectedAudioAsset() {
        HAEAsset asset = getSelectedAsset();
        return asset instanceof HAEAudioAsset ? (HAEAudioAsset) asset : null;
    }

    private static boolean samePoint(OrientationPoint a, OrientationPoint b) {
        if (a == null || b == null) {
            // Two nulls count as equal and one null as different; otherwise all three coordinates
            // must match exactly.
            return a == b;
        }
        return a.getX() == b.getX() && a.getY() == b.getY() && a.getZ() == b.getZ();
    }
}
