/*
 * Shows the editor's track preview: a timeline ruler, a horizontally scrolled list of lane tracks,
 * a mute/solo list, a waveform list and a play-control bar. onViewCreated binds the views and
 * setupTrackViews wires the adapters and listeners. setupData subscribes to view-model LiveData
 * streams, and each observer pushes play time, zoom ratio, scale level, selection or alpha resets
 * into the BaseTrackView children currently laid out in the recyclers. User scrolling runs the
 * other way: onTimelineScrolled turns the scroll offset into a time and seeks the view model. The
 * timeLinePaused flag, written by setPlaying, is shared by the touch, scroll and layout paths to
 * decide whether playback gets paused.
 */
package com.huawei.hms.audioeditor.ui.editor.trackview.fragment;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.audioeditor.sdk.asset.HAEAsset;
import com.huawei.hms.audioeditor.sdk.asset.HAEAudioAsset;
import com.huawei.hms.audioeditor.sdk.lane.HAEAudioLane;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;
import com.huawei.hms.audioeditor.ui.R;
import com.huawei.hms.audioeditor.ui.audioviewmodel.AudioEditorManager;
import com.huawei.hms.audioeditor.ui.audioviewmodel.AudioMathUtils;
import com.huawei.hms.audioeditor.ui.audioviewmodel.TimelineScale;
import com.huawei.hms.audioeditor.ui.common.BaseEditFragment;
import com.huawei.hms.audioeditor.ui.common.utils.DateTimeUtil;
import com.huawei.hms.audioeditor.ui.common.utils.ToastUtil;
import com.huawei.hms.audioeditor.ui.common.widget.AudioLayoutManager;
import com.huawei.hms.audioeditor.ui.editor.clip.AudioClipsPlayController;
import com.huawei.hms.audioeditor.ui.editor.clip.DefaultPlayControlView;
import com.huawei.hms.audioeditor.ui.editor.trackview.adapter.MainLineRecyclerViewAdapter;
import com.huawei.hms.audioeditor.ui.editor.trackview.adapter.SoundRecyclerViewAdapter;
import com.huawei.hms.audioeditor.ui.editor.trackview.adapter.WaveTrackRecyclerViewAdapter;
import com.huawei.hms.audioeditor.ui.editor.trackview.view.BaseTrackView;
import com.huawei.hms.audioeditor.ui.editor.trackview.view.MLTimelineView;
import com.huawei.hms.audioeditor.ui.editor.trackview.view.MainHorizontalScrollView;
import com.huawei.hms.audioeditor.ui.editor.trackview.view.MainRecyclerView;
import com.huawei.hms.audioeditor.ui.editor.trackview.view.TrackViewFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import unnamed.LayoutUtils;

/**
 * Registers itself as the OnTouchListener of the main recycler, the scroll view and the waveform
 * recycler, so one onTouch handles the tap-to-deselect gesture for all of them.
 */
public class EditPreviewFragment extends BaseEditFragment implements View.OnTouchListener {

    private final static String TAG = "EditPreviewFragment";

    private ConstraintLayout fatherConstraint;

    private ConstraintLayout constraintLayoutChild;

    private MLTimelineView timeLine;

    private MainHorizontalScrollView mainScrollView;

    private MainRecyclerView mainRecycler;

    private DefaultPlayControlView playControlView;

    private View trackView;

    private View timelineAccessibilityView;

    private View virtualPreview;

    /**
     * Created in setupTrackViews and handed to the view model and to both lane adapters;
     * refreshMainData replaces this field with each scale the timelineScale stream emits.
     */
    private TimelineScale zoomState;

    public MainLineRecyclerViewAdapter mainLineAdapter;

    private WaveTrackRecyclerViewAdapter waveTrackAdapter;

    private SoundRecyclerViewAdapter soundAdapter;

    private RecyclerView muteRecycler;

    private RecyclerView waveTrackRecycler;

    private AudioLayoutManager audioLayoutManager;

    /**
     * Holds the value last given to setPlaying. While true, touch-down, applyPlaybackLayout and
     * pauseIfPlaying call pauseTimeLine, and onTimelineScrolled does not push the scrolled time to
     * the activity.
     */
    private boolean timeLinePaused;

    private AudioClipsPlayController playbackController;

    /**
     * While true, onLayoutChanged re-scrolls to the position saved in durationRatio, and
     * updateTracksTime stops calling scrollToTime.
     */
    private boolean followPlayhead = false;

    /**
     * An empty value means nothing is selected; onAssetsChanged then shows every asset in the
     * waveform list instead of only the selected one.
     */
    private String selectedAssetUuid = "";

    /**
     * Written to the saved-state bundle under "mCurrentTime" and read back under the same key in
     * onCreate.
     */
    private long currentTime = 0;

    /**
     * Refreshed from the editor in scrollToTime and used only to build the spoken timeline
     * description.
     */
    private long currentPlayTime = 0;

    /**
     * Fraction of the scrollable width last reported by onTimelineScrolled; onLayoutChanged uses
     * it to restore the scroll position after the timeline is resized.
     */
    private double durationRatio = 0;

    /**
     * Factor passed to AudioMathUtils.scaleDuration when a scroll offset is converted to a time.
     */
    private double durationScale = 1;

    /**
     * Last scale level applied by applyScaleLevel. For example, going from 1 to 3 rebinds the
     * adapters, but a second update with 3 only touches the visible track views unless force is
     * set.
     */
    private int trackZoomLevel = 1;

    /**
     * Recorded on ACTION_DOWN together with touchDownPoint, so ACTION_UP can tell a short tap from
     * a drag.
     */
    private long touchDownTime = 0;

    private final Point touchDownPoint = new Point();

    /**
     * Kept in a field so that onDestroyView can remove the same instance that setupAccessibility
     * added.
     */
    private AccessibilityManager.TouchExplorationStateChangeListener touchExplorationListener = null;

    /**
     * While true, onTouch consumes every event without acting on it.
     */
    boolean touchBlocked = false;

    /**
     * Clears touchBlocked when run, letting onTouch handle events again.
     */
    Runnable resumeRunnable =  () -> unblockTouch();

    private void unblockTouch() {
        touchBlocked = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_audio_edit_preview, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Reads back the time that onSaveInstanceState stored under the same key.
            currentTime = savedInstanceState.getLong("mCurrentTime");
            // The quantity strings choose their plural form from the minute and second counts; the
            // two results fill the control_timeline template, minutes first and seconds second.
            String minutes = getResources().getQuantityString(R.plurals.minutes_talkback, (int) DateTimeUtil.getLocalLongTimeMinutes(currentTime),
                    DateTimeUtil.getLocalTimeMinutes(currentTime));
            String second = getResources().getQuantityString(R.plurals.seconds_talkback, DateTimeUtil.milli2Secs(currentTime),
                    DateTimeUtil.getLocalTimeSeconds(currentTime, true));
            // Views are bound only in onViewCreated, so timelineAccessibilityView is checked before use here.
            if (timelineAccessibilityView != null) {
                timelineAccessibilityView.setContentDescription(
                        String.format(getResources().getString(R.string.control_timeline), minutes, second));
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        timeLine = view.findViewById(R.id.mainTimeLine);
        mainScrollView = view.findViewById(R.id.mainLayout);
        mainRecycler = view.findViewById(R.id.list_view);
        playControlView = view.findViewById(R.id.top_play_control_view);
        waveTrackRecycler = view.findViewById(R.id.waveTrack_layout);
        muteRecycler = view.findViewById(R.id.mute_recycler);
        fatherConstraint = view.findViewById(R.id.father_constraint);
        trackView = view.findViewById(R.id.track_view);
        timelineAccessibilityView = view.findViewById(R.id.virtual_view2);
        virtualPreview = view.findViewById(R.id.virtual_preview);
        constraintLayoutChild = view.findViewById(R.id.constraintLayout_child);
        // Adds the touch-exploration listener, which onDestroyView removes again.
        setupAccessibility();
        timelineAccessibilityView.setAccessibilityDelegate(new TimelineAccessibilityDelegate(this));
        virtualPreview.setAccessibilityDelegate(new PreviewAccessibilityDelegate(this));
        // Needs every view found above; it also creates zoomState and the adapters that observers
        // such as updateSelectedAsset and onAssetsChanged dereference without a null check.
        setupTrackViews();
        // The controller drives the play-control bar; onResume attaches it, onPause pauses it and
        // onDestroyView releases it.
        playbackController = new AudioClipsPlayController(activity, playControlView);
        // Gives the view model a reference to this fragment.
        viewModel.attachPreview(this);
    }

    @Override
    public void setupData() {
        // Every observer uses the activity as its lifecycle owner, so the subscriptions follow the
        // activity's lifecycle rather than this fragment's view lifecycle.
        viewModel.realStartTime().observe(activity, this::onRealStartTime);
        viewModel.playbackTime().observe(activity, this::onPlaybackTimeChanged);
        viewModel.selectedAsset().observe(activity, this::updateSelectedAsset);
        viewModel.timelineScale().observe(activity, this::refreshMainData);
        viewModel.zoomRatio().observe(activity, this::applyZoomRatio);
        viewModel.scaleLevel().observe(activity, this::onScaleLevelChanged);
        viewModel.zoom().observe(activity, this::onZoomChanged);
        viewModel.playTime().observe(activity, this::updateTracksTime);
        viewModel.alphaReset().observe(activity, this::resetTrackAlpha);
        viewModel.invalidatedTrack().observe(activity, this::invalidateTrackById);
        viewModel.assets().observe(activity, this::onAssetsChanged);
        viewModel.muteRecyclerVisible().observe(activity, this::setMuteRecyclerVisible);
        viewModel.playbackLayout().observe(activity, this::applyPlaybackLayout);
    }
    /**
     * Switches between two layouts. When state is true, the play bar is shown, the lane header and
     * mute list sit under outer_guide, the scroll view's top margin is 0, the lane list sits under
     * inner_guide with 20dp margins, and the waveform and track view are visible. When false, the
     * play bar sits above the main layout, the margins become 36, 32 and 68dp, and the waveform
     * and track view are hidden.
     */
    private void applyPlaybackLayout(Boolean state) {
        // Any running playback is paused before the layout changes.
        if(timeLinePaused) {
            pauseTimeLine();
        }
        // Cloning captures the current constraints, so only the connections changed below differ
        // from what is on screen.
        ConstraintSet set = new ConstraintSet();
        set.clone(fatherConstraint);

        ConstraintSet childSet = new ConstraintSet();
        childSet.clone(constraintLayoutChild);

        if (state) {
            // 0 is the value of View.VISIBLE.
            set.setVisibility(R.id.top_play_control_view, 0);
            set.connect(R.id.view2, ConstraintSet.TOP, R.id.outer_guide, ConstraintSet.BOTTOM);
            set.connect(R.id.mute_recycler, ConstraintSet.TOP, R.id.outer_guide, ConstraintSet.BOTTOM);
            LayoutUtils.clearConstraints(fatherConstraint);
            set.applyTo(fatherConstraint);
            // Margins are edited directly on the existing LayoutParams objects rather than through
            // the ConstraintSet.
            ViewGroup.MarginLayoutParams scrollLayoutParams = (ViewGroup.MarginLayoutParams) mainScrollView.getLayoutParams();
            scrollLayoutParams.topMargin = AudioMathUtils.dp2px(0);

            childSet.connect(R.id.list_view, ConstraintSet.TOP, R.id.inner_guide, ConstraintSet.BOTTOM);
            childSet.applyTo(constraintLayoutChild);
            ViewGroup.MarginLayoutParams audioScrollLayoutParams = (ViewGroup.MarginLayoutParams) mainRecycler.getLayoutParams();
            audioScrollLayoutParams.topMargin = AudioMathUtils.dp2px(20);
            ViewGroup.MarginLayoutParams soundScrollLayoutParams = (ViewGroup.MarginLayoutParams) muteRecycler.getLayoutParams();
            soundScrollLayoutParams.topMargin = AudioMathUtils.dp2px(20);
            waveTrackRecycler.setVisibility(View.VISIBLE);
            trackView.setVisibility(View.VISIBLE);
        } else {
            set.connect(R.id.top_play_control_view, ConstraintSet.BOTTOM, R.id.mainLayout, ConstraintSet.TOP);
            set.connect(R.id.view2, ConstraintSet.TOP, R.id.top_play_control_view, ConstraintSet.BOTTOM);
            set.connect(R.id.mute_recycler, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            LayoutUtils.clearConstraints(fatherConstraint);
            set.applyTo(fatherConstraint);
            ViewGroup.MarginLayoutParams scrollLayoutParams = (ViewGroup.MarginLayoutParams) mainScrollView.getLayoutParams();
            scrollLayoutParams.topMargin = AudioMathUtils.dp2px(36);

            childSet.connect(R.id.list_view, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            childSet.applyTo(constraintLayoutChild);
            ViewGroup.MarginLayoutParams audioScrollLayoutParams = (ViewGroup.MarginLayoutParams) mainRecycler.getLayoutParams();
            audioScrollLayoutParams.topMargin = AudioMathUtils.dp2px(32);
            ViewGroup.MarginLayoutParams soundScrollLayoutParams = (ViewGroup.MarginLayoutParams) muteRecycler.getLayoutParams();
            soundScrollLayoutParams.topMargin = AudioMathUtils.dp2px(68);
            waveTrackRecycler.setVisibility(View.GONE);
            trackView.setVisibility(View.GONE);
        }
    }

    /**
     * Seeks the view model, tells the activity the new playback time, then pushes that time to the
     * track views; that last step may also scroll the timeline through updateTracksTime.
     */
    private void onRealStartTime(Long aLong) {
        SmartLog.i(TAG, "getRealStartTime");
        viewModel.seekTo(aLong);
        activity.setPlaybackTime(aLong);
        updateTracksTime(aLong);
    }

    /**
     * Moves the ruler's playhead, and when the time is exactly 0 it also seeks the view model back
     * to the start.
     */
    private void onPlaybackTimeChanged(Long aLong) {
        timeLine.setPlayhead(aLong);
        if (aLong == 0) {
            viewModel.seekTo(0L);
        }
    }

    /**
     * Marks the new selection on every BaseTrackView in the main rows currently laid out, then
     * stores the uuid. An empty uuid asks the view model to refresh the selection unless
     * selectionState already holds true. A non-empty uuid looks up the selected asset and passes
     * its lane to setLaneSelected with false.
     */
    private void updateSelectedAsset(String uuid) {
        if (mainRecycler != null) {
            for (int i = 0; i < mainRecycler.getChildCount(); i++) {
                TrackViewFrameLayout trackViews;
                if (mainRecycler.getChildAt(i) instanceof TrackViewFrameLayout) {
                    trackViews = (TrackViewFrameLayout) mainRecycler.getChildAt(i);
                } else {
                    trackViews = null;
                }
                if (trackViews != null) {
                    for (int j = 0; j < trackViews.getChildCount(); j++) {
                        if (trackViews.getChildAt(j) instanceof BaseTrackView) {
                            ((BaseTrackView) trackViews.getChildAt(j)).setSelectedUuid(uuid);
                        }
                    }
                }
            }
        }

        selectedAssetUuid = uuid;

        if (AudioMathUtils.isEmpty(uuid)) {
            // A null selectionState is treated the same as false.
            if (viewModel.selectionState().getValue() == null || !(boolean) viewModel.selectionState().getValue()) {
                viewModel.refreshSelection();
            }
        } else {
            HAEAsset asset = viewModel.getSelectedAsset();
            if (asset != null) {
                HAEAudioLane lane = viewModel.getEditor().getAudioLane(asset.getLaneIndex());
                viewModel.setLaneSelected(lane, false);
            }
        }

        // The waveform decorations and the mute list are redrawn so that they reflect the new
        // selection.
        waveTrackRecycler.invalidateItemDecorations();
        soundAdapter.notifyDataSetChanged();
    }

    /**
     * zoomState is replaced only when the main adapter exists. Each existing adapter is rebound so
     * that its rows are laid out with the new scale.
     */
    private void refreshMainData(TimelineScale state) {
        SmartLog.i(TAG, "getMainData");
        if (mainLineAdapter != null) {
            zoomState = state;
            mainLineAdapter.notifyDataSetChanged();
        }
        if (waveTrackAdapter != null) {
            waveTrackAdapter.notifyDataSetChanged();
        }
        if (soundAdapter != null) {
            soundAdapter.notifyDataSetChanged();
        }

        // scrollPosition is a one-shot request: it is consumed here and reset to -1. A stored 2,
        // for example, scrolls smoothly to row 3, one past the stored index.
        if (mainRecycler != null && AudioEditorManager.getInstance().scrollPosition >= 0) {
            try {
                mainRecycler.smoothScrollToPosition(AudioEditorManager.getInstance().scrollPosition + 1);
            } catch (Exception e) {
                SmartLog.e("smoothScrollToPosition", "position error!");
            }
            AudioEditorManager.getInstance().scrollPosition = -1;
        }
    }

    /**
     * Only the ruler is updated here; track views get their ratio through applyZoomRatio.
     */
    private void onZoomChanged(Double aDouble) {
        timeLine.setZoomRatio(aDouble);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (playbackController != null) {
            playbackController.attach();
        }
    }

    @Override
    public void onDestroyView() {
        if (playbackController != null) {
            playbackController.release();
        }

        // Takes the track views out of each laid-out TrackViewFrameLayout row. Any exception is
        // logged so that the rest of the teardown still runs.
        try {
            if (mainRecycler != null) {
                for (int i = 0; i < mainRecycler.getChildCount(); i++) {
                    if (mainRecycler.getChildAt(i) instanceof TrackViewFrameLayout) {
                        TrackViewFrameLayout parent = (TrackViewFrameLayout) mainRecycler.getChildAt(i);
                        for (int j = 0; j < parent.getChildCount(); j++) {
                            parent.removeView(parent.getChildAt(j));
                        }
                    }
                }
            }
        } catch (Exception e) {
            SmartLog.e(TAG, "onDestroyView failed " + e.getMessage());
        }

        // Removes the same listener instance that setupAccessibility registered.
        Object systemService = activity.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (systemService instanceof AccessibilityManager) {
            AccessibilityManager manager = (AccessibilityManager) systemService;
            if (touchExplorationListener != null) {
                manager.removeTouchExplorationStateChangeListener(touchExplorationListener);
            }
        }

        // The superclass teardown runs last, after this fragment's own cleanup.
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (playbackController != null) {
            playbackController.pause();
        }
    }

    /**
     * Scale-level updates from the view model never force an adapter rebind; only a changed level
     * does.
     */
    private void onScaleLevelChanged(Integer aInteger) {
        applyScaleLevel(aInteger, false);
    }

    /**
     * Acts only when path is empty. It then restores full opacity on every BaseTrackView in the
     * main rows currently laid out.
     */
    private void resetTrackAlpha(String path) {
        if (!AudioMathUtils.isEmpty(path)) return;
        if (!AudioMathUtils.isEmpty(path)) return;
        if (mainRecycler == null) return;
        for (int i = 0; i < mainRecycler.getChildCount(); i++) {
            if (mainRecycler.getChildAt(i) instanceof TrackViewFrameLayout) {
                TrackViewFrameLayout parent = (TrackViewFrameLayout) mainRecycler.getChildAt(i);
                for (int j = 0; j < parent.getChildCount(); j++) {
                    if (parent.getChildAt(j) instanceof BaseTrackView) {
                        parent.getChildAt(j).setAlpha(1.0f);
                    }
                }

            }
        }
    }

    /**
     * When an asset is selected, the waveform list shows only that asset, found in the view
     * model's own asset list rather than in the emitted one; if no uuid matches, the waveform
     * adapter is left unchanged. With no selection, the waveform list shows every emitted asset.
     * The play controls are disabled when the emitted list is null or empty.
     */
    private void onAssetsChanged(List<HAEAudioAsset> assetList) {
        boolean isClipDel = true;
        if (!AudioMathUtils.isEmpty(selectedAssetUuid)) {
            List<HAEAudioAsset> list = viewModel.getAudioAssets();
            for (int i = 0; i < list.size(); i++) {
                if (selectedAssetUuid.equals(list.get(i).getUuid())) {
                    List<HAEAudioAsset> haeAudioAssets = new ArrayList<>();
                    haeAudioAssets.add(list.get(i));
                    waveTrackAdapter.setAssets(haeAudioAssets);
                    break;
                }
            }
        } else {
            waveTrackAdapter.setAssets(assetList);
        }
        viewModel.refreshTimeline();
        // This assignment overrides the initial true value.
        isClipDel = assetList == null || assetList.isEmpty();
        playControlView.setControlsEnabled(!isClipDel);
    }

    private void setMuteRecyclerVisible(Boolean isVisibler) {
        if (isVisibler) {
            muteRecycler.setVisibility(View.VISIBLE);
        } else {
            muteRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the three lists and their adapters, sets both track lists' left margins to half the
     * screen, and wires the scroll, touch and layout listeners that feed the time and zoom logic.
     */
    private void setupTrackViews() {
        // Right-to-left locales mirror the whole scroll view horizontally by setting its X scale
        // to -1.
        if (AudioMathUtils.isRtl()) {
            mainScrollView.setScaleX(-1);
        } else {
            mainScrollView.setScaleX(1);
        }

        timeLine.setViewModel(viewModel);
        zoomState = new TimelineScale(getContext());
        viewModel.setTimelineScale(zoomState);

        // Both lane adapters start from the ruler's current zoom ratio and share the same
        // zoomState instance.
        mainLineAdapter = new MainLineRecyclerViewAdapter(activity, timeLine.getZoomRatio(), zoomState, viewModel);
        // RecyclerView only accepts setHasStableIds before any observer is registered; it throws
        // IllegalStateException afterwards, hence the check.
        if (!mainLineAdapter.hasObservers()) {
            mainLineAdapter.setHasStableIds(true);
        }

        audioLayoutManager = new AudioLayoutManager(getContext());
        mainRecycler.setLayoutManager(audioLayoutManager);
        mainRecycler.setAdapter(mainLineAdapter);

        mainLineAdapter.setOnLaneSelectedListener(this::selectLane);
        mainRecycler.setViewModel(viewModel);
        // Offset so that time zero starts near the screen's centre. For example, on a 1080px-wide
        // screen where dp2px(18) is 54, the margin is 540 - 54 = 486px.
        int halfWidth = AudioMathUtils.getScreenWidth(activity) / 2 - AudioMathUtils.dp2px(18);
        ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) mainRecycler.getLayoutParams();
        layoutParams.leftMargin = halfWidth;
        mainRecycler.setLayoutParams(layoutParams);
        // 静音
        soundAdapter = new SoundRecyclerViewAdapter(activity, timeLine.getZoomRatio(), zoomState, viewModel);
        if (!soundAdapter.hasObservers()) {
            soundAdapter.setHasStableIds(true);
        }

        // Each RecyclerView needs its own LayoutManager instance, so the mute list gets a separate
        // one.
        AudioLayoutManager mainLineLayoutManager = new AudioLayoutManager(getContext());
        muteRecycler.setLayoutManager(mainLineLayoutManager);
        muteRecycler.setAdapter(soundAdapter);
        soundAdapter.setOnLaneMuteListener(this::toggleLaneMute);
        mainRecycler.setViewModel(viewModel);

        //波形
        waveTrackAdapter = new WaveTrackRecyclerViewAdapter(activity, viewModel);
        // The waveform list scrolls horizontally, unlike the two lane lists.
        LinearLayoutManager layoutManager = new AudioLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        waveTrackRecycler.setLayoutManager(layoutManager);
        waveTrackRecycler.setAdapter(waveTrackAdapter);
        ViewGroup.MarginLayoutParams waveLayoutParams = (ConstraintLayout.LayoutParams) waveTrackRecycler.getLayoutParams();
        waveLayoutParams.leftMargin = halfWidth;
        waveTrackRecycler.setLayoutParams(waveLayoutParams);

        // A touch on the timeline pauses playback if it is running.
        mainScrollView.setOnTouchDownListener((MainHorizontalScrollView.OnTouchDownListener) this::pauseIfPlaying);
        // Scroll positions are forwarded to onTimelineScrolled, which seeks the view model to the
        // matching time.
        mainScrollView.setOnScrollListener((MainHorizontalScrollView.OnScrollListener) (x, y, oldX, oldY) -> onTimelineScrolled(x, y, oldX, oldY));
        // Stops the scroll view's descendants from taking focus.
        mainScrollView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // All these views share onTouch for the tap-to-deselect gesture.
        mainRecycler.setOnTouchListener(this);
        mainScrollView.setOnTouchListener(this);
        waveTrackRecycler.setOnTouchListener(this);
        mainScrollView.setOnTouchListener(this);
        mainScrollView.setOnTouchFocusListener(new TimelineTouchFocusListener(this));
        mainRecycler.setOnScrollListener(new TrackScrollListener(this));
        timeLine.addOnLayoutChangeListener(
                (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> onLayoutChanged(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
        );
        mainRecycler.addOnScrollListener(new MainLineScrollListener(this));
        muteRecycler.addOnScrollListener(new SecondaryScrollListener(this));

    }

    /**
     * Only the first index is used; the second is ignored.
     */
    private void selectLane(int i, int j) {
        viewModel.getSelector().selectLane(i);
    }

    /**
     * When followPlayhead is set, the scroll position is recomputed from durationRatio and the new
     * ruler width. The scrollable range is width minus screen width minus 20; for example, 3000 -
     * 1080 - 20 = 1900px. The result is clamped at 0 before scrolling.
     */
    private void onLayoutChanged(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (followPlayhead) {
            double x = AudioMathUtils.toPixels(timeLine.getWidth() - AudioMathUtils.getScreenWidth(activity) - 20, durationRatio);
            int offset = (int) AudioMathUtils.clampValue(x, 0);
            mainScrollView.scrollTo(offset, 0);
        }
    }

    private void setupAccessibility() {
        Object systemService = activity.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (systemService instanceof AccessibilityManager) {
            AccessibilityManager manager = (AccessibilityManager) systemService;
            // The listener is created once and reused if this method runs again.
            if (touchExplorationListener == null) {
                touchExplorationListener = (isOpen) -> handleFlag(isOpen);
            }
            manager.addTouchExplorationStateChangeListener(touchExplorationListener);
        }
    }

    private static void handleFlag(boolean isOpen) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The time is stored before the superclass saves its own state.
        outState.putLong("mCurrentTime", currentTime);
        super.onSaveInstanceState(outState);
    }

    private void pauseTimeLine() {
        SmartLog.i(TAG, "pauseTimeLine:");
        // Pausing is delegated to the hosting activity.
        activity.pausePlayback();
    }

    /**
     * Converts milli to pixels at the ruler's zoom ratio, limits it by the ruler's time span,
     * clamps it at 0, and scrolls there. The spoken description, however, uses the editor's own
     * current time rather than milli.
     */
    public void scrollToTime(long milli) {
        double zoomRatio = timeLine.getZoomRatio();
        long duration = timeLine.getTimeSpan();
        int startX = (int) AudioMathUtils.clampValue(AudioMathUtils.clampToTime(AudioMathUtils.toPixels(milli, zoomRatio), duration), 0);
        SmartLog.i(TAG, "+scrollX: " + startX);
        currentPlayTime = viewModel.getEditor().getCurrentTime();
        SmartLog.i(TAG, "current time is: " + currentPlayTime);

        String minutes = getResources().getQuantityString(R.plurals.minutes_talkback, (int) DateTimeUtil.getLocalLongTimeMinutes(currentPlayTime),
                DateTimeUtil.getLocalTimeMinutes(currentPlayTime));
        String second = getResources().getQuantityString(R.plurals.seconds_talkback, DateTimeUtil.milli2Secs(currentPlayTime),
                DateTimeUtil.getLocalTimeSeconds(currentPlayTime, true));
        timelineAccessibilityView.setContentDescription(String.format(getResources().getString(R.string.control_timeline), minutes, second));
        mainScrollView.scrollTo(startX, 0);
    }

    /**
     * Pushes the time to every BaseTrackView in both recyclers; children that are not
     * TrackViewFrameLayout rows are passed as null and skipped. It then scrolls the timeline to
     * that time unless followPlayhead is set.
     */
    private void updateTracksTime(long aLong) {
        if (mainRecycler != null) {
            for (int i = 0; i < mainRecycler.getChildCount(); i++) {
                TrackViewFrameLayout trackViews;
                if (mainRecycler.getChildAt(i) instanceof TrackViewFrameLayout) {
                    trackViews = (TrackViewFrameLayout) mainRecycler.getChildAt(i);
                } else {
                    trackViews = null;
                }
                applyTimeToGroup(aLong, trackViews);
            }
        }
        if (waveTrackRecycler != null) {
            for (int i = 0; i < waveTrackRecycler.getChildCount(); i++) {
                TrackViewFrameLayout trackViews;
                if (waveTrackRecycler.getChildAt(i) instanceof TrackViewFrameLayout) {
                    trackViews = (TrackViewFrameLayout) waveTrackRecycler.getChildAt(i);
                } else {
                    trackViews = null;
                }
                applyTimeToGroup(aLong, trackViews);
            }
        }
        if (!followPlayhead) {
            scrollToTime(aLong);
        }
    }

    /**
     * Redraws only the first BaseTrackView whose asset uuid equals assetId, then returns.
     * postInvalidate queues the redraw rather than drawing immediately.
     */
    private void invalidateTrackById(String assetId) {
        if (mainRecycler == null) return;
        for (int i = 0; i < mainRecycler.getChildCount(); i++) {
            if (mainRecycler.getChildAt(i) instanceof TrackViewFrameLayout) {
                TrackViewFrameLayout parent = (TrackViewFrameLayout) mainRecycler.getChildAt(i);
                for (int j = 0; j < parent.getChildCount(); j++) {
                    if (parent.getChildAt(j) instanceof BaseTrackView) {
                        BaseTrackView track = (BaseTrackView) parent.getChildAt(j);
                        if (assetId.equals(track.getAssetUuid())) {
                            parent.getChildAt(j).postInvalidate();
                            return;
                        }
                    }
                }
            }
        }
    }

    public void setTimeLinePaused(boolean paused) {
        timeLinePaused = paused;
    }

    /**
     * The playing flag both updates timeLinePaused and is forwarded to the view model.
     */
    public void setPlaying(boolean playing) {
        setTimeLinePaused(playing);
        viewModel.setPlaying(playing);
    }

    /**
     * Moves the ruler's playhead and then updates the tracks, which may in turn scroll the
     * timeline.
     */
    public void updatePlayTime(long time) {
        timeLine.setPlayhead(time);
        updateTracksTime(time);
    }

    private void pauseIfPlaying() {
        if (timeLinePaused) {
            pauseTimeLine();
        }
    }

    /**
     * The first parameter receives the scroll view's new horizontal offset. It is divided over the
     * scrollable range for durationRatio and converted to a time at the current zoom ratio. That
     * time is scaled by durationScale, rounded, and sent to the view model's seek. The activity's
     * playback time is updated only while timeLinePaused is false.
     */
    private void onTimelineScrolled(int dx, int x, int dy, int y) {
        durationRatio = AudioMathUtils.clampRatio((float) dx, (float) (timeLine.getWidth() - AudioMathUtils.getScreenWidth(activity) - 20));
        double durationTo = AudioMathUtils.toTime(dx, timeLine.getZoomRatio());
        durationTo = AudioMathUtils.scaleDuration(durationScale, durationTo);
        SmartLog.i(TAG, "durationTo:" + (long) durationTo);
        viewModel.seekTo(Math.round(durationTo));
        if (!timeLinePaused) {
            activity.setPlaybackTime(Math.round(durationTo));
        }
    }

    /**
     * Calls setLaneIndex with the level on every track view currently laid out. The adapters are
     * rebound, and the timeline re-scrolled to the current playTime value, only when the level
     * differs from trackZoomLevel or force is true.
     */
    private void applyScaleLevel(int aInteger, boolean force) {
        if (mainRecycler != null) {
            for (int i = 0; i < mainRecycler.getChildCount(); i++) {
                TrackViewFrameLayout trackViews;
                if (mainRecycler.getChildAt(i) instanceof TrackViewFrameLayout) {
                    trackViews = (TrackViewFrameLayout) mainRecycler.getChildAt(i);
                } else {
                    trackViews = null;
                }
                applyLaneToTracks(aInteger, trackViews);
            }
        }
        if (waveTrackRecycler != null) {
            for (int i = 0; i < waveTrackRecycler.getChildCount(); i++) {
                TrackViewFrameLayout trackViews;
                if (waveTrackRecycler.getChildAt(i) instanceof TrackViewFrameLayout) {
                    trackViews = (TrackViewFrameLayout) waveTrackRecycler.getChildAt(i);
                } else {
                    trackViews = null;
                }
                applyLaneToTracks(aInteger, trackViews);
            }
        }
        if (trackZoomLevel != aInteger || force) {
            mainLineAdapter.notifyDataSetChanged();
            waveTrackAdapter.notifyDataSetChanged();

            // A null LiveData or a null value skips the re-scroll.
            LiveData liveData = viewModel.playTime();
            if (liveData != null) {
                if (liveData.getValue() != null) {
                    scrollToTime((long) liveData.getValue());
                }
            }
        }
        trackZoomLevel = aInteger;
    }

    /**
     * With type 0, mute value 3 becomes 1 and the editor's solo is reset; 1 becomes 0 when no lane
     * is soloed and 2 otherwise; any other value becomes 1. With any other type, 3 becomes 0 with
     * a cancel_solo toast, and any other value becomes 3 with setSolo and a set_solo toast. The
     * mute list and the timeline are refreshed afterwards.
     */
    private void toggleLaneMute(int type, int i) {
        HAEAudioLane audioLane = viewModel.getEditor().getAudioLane(i);
        if (type == 0) {
            if (audioLane.getMute() == 3) {
                audioLane.setMute(1);
                viewModel.getEditor().resetSolo();
            } else if (audioLane.getMute() == 1) {
                if (!viewModel.getEditor().hasSoloLane()) {
                    audioLane.setMute(0);
                } else {
                    audioLane.setMute(2);
                }
            } else {
                audioLane.setMute(1);
            }
        } else {
            if (audioLane.getMute() == 3) {
                audioLane.setMute(0);
                viewModel.getEditor().resetSolo();
                ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.cancel_solo)).show();
            } else {
                audioLane.setMute(3);
                viewModel.getEditor().setSolo();
                ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.set_solo)).show();
            }
        }
        soundAdapter.notifyDataSetChanged();
        viewModel.refreshTimeline();
    }

    /**
     * Passes the given value to setLaneIndex on each BaseTrackView child of the row; a null row is
     * ignored.
     */
    private void applyLaneToTracks(int i, TrackViewFrameLayout trackViews) {
        if (trackViews != null) {
            for (int j = 0; j < trackViews.getChildCount(); j++) {
                if (trackViews.getChildAt(j) instanceof BaseTrackView) {
                    ((BaseTrackView) trackViews.getChildAt(j)).setLaneIndex(i);
                }
            }
        }
    }

    /**
     * Static entry point that lets code holding a fragment reference run the private
     * applyZoomRatio.
     */
    public static void applyZoomRatioTo(EditPreviewFragment fragment, double ratio) {
        fragment.applyZoomRatio(ratio);
    }

    /**
     * The ruler takes the ratio only when a scale level is already known, but the track views in
     * both recyclers are updated in either case.
     */
    private void applyZoomRatio(double ratio) {
        if (viewModel.scaleLevel().getValue() != null) {
            timeLine.setZoomRatio(viewModel.scaleLevel().getValue(), ratio);
        }
        if (mainRecycler != null) {
            for (int i = 0; i < mainRecycler.getChildCount(); i++) {
                TrackViewFrameLayout trackViews;
                if (mainRecycler.getChildAt(i) instanceof TrackViewFrameLayout) {
                    trackViews = (TrackViewFrameLayout) mainRecycler.getChildAt(i);
                } else {
                    trackViews = null;
                }
                applyZoomRatioToGroup(ratio, trackViews);
            }
        }
        if (waveTrackRecycler != null) {
            for (int i = 0; i < waveTrackRecycler.getChildCount(); i++) {
                TrackViewFrameLayout trackViews;
                if (waveTrackRecycler.getChildAt(i) instanceof TrackViewFrameLayout) {
                    trackViews = (TrackViewFrameLayout) waveTrackRecycler.getChildAt(i);
                } else {
                    trackViews = null;
                }
                applyZoomRatioToGroup(ratio, trackViews);
            }
        }
    }

    /**
     * Sets the zoom ratio on each BaseTrackView child; other children and a null group are
     * ignored.
     */
    private void applyZoomRatioToGroup(double res, ViewGroup group) {
        if (group != null) {
            for (int i = 0; i < group.getChildCount(); i++) {
                View view = group.getChildAt(i);
                if (view instanceof BaseTrackView) {
                    ((BaseTrackView) view).setZoomRatio(res);
                }
            }
        }
    }

    /**
     * Sets the play time on each BaseTrackView child; other children and a null group are ignored.
     */
    private void applyTimeToGroup(long res, ViewGroup group) {
        if (group != null) {
            for (int i = 0; i < group.getChildCount(); i++) {
                View view = group.getChildAt(i);
                if (view instanceof BaseTrackView) {
                    ((BaseTrackView) view).setPlayTime(res);
                }
            }
        }
    }

    /**
     * A touch-down pauses running playback. A release within 20px on both axes and within 500ms of
     * the press counts as a tap and clears the selection.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (touchBlocked) {
            return true;
        }
        try {
            int actionMasked = event.getAction() & event.getActionMasked();
            switch (actionMasked) {
                case MotionEvent.ACTION_DOWN:
                    touchDownPoint.x = (int) event.getX();
                    touchDownPoint.y = (int) event.getY();
                    touchDownTime = System.currentTimeMillis();
                    if (timeLinePaused) {
                        pauseTimeLine();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    long leftTime = System.currentTimeMillis();
                    // For example, a press at (100,50) released at (112,58) after 300ms is a tap;
                    // a release at (125,50) is not, because the X move is 25px.
                    if (Math.abs(touchDownPoint.x - event.getX()) < 20 && Math.abs(touchDownPoint.y - event.getY()) < 20
                            && (leftTime - touchDownTime <= 500)) {
                        // Clearing the asset uuid and setting the index to -1 together remove the
                        // selection.
                        viewModel.selectAsset("");
                        viewModel.setSelectedIndex(-1);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            String message = e.getMessage();
            Objects.requireNonNull(message);
            SmartLog.i("onTouch ", message);
        }
        // Returning false leaves the event unconsumed, so the touched view still handles its own
        // scrolling.
        return false;
    }
}
