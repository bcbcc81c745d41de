/*
 * Keeps one clip's place on the timeline and turns it into pixels. setAsset binds the asset with
 * its lane and segment indices, and the row reads getTrackLeft and getTrackWidth during its
 * measure and layout passes; both are scaled by the current zoom ratio. Selection is a string
 * comparison between the stored uuid and the bound asset's uuid. Play-time changes go through the
 * onPlayTimeChanged hook, which subclasses override. A zoom change requests layout on both this
 * view and its parent, so the row places the clip again.
 */
package com.huawei.hms.audioeditor.ui.editor.trackview.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.hms.audioeditor.sdk.asset.HAEAsset;
import com.huawei.hms.audioeditor.ui.audioviewmodel.TimelineScale;

import java.util.ArrayList;
import java.util.List;

/**
 * A clip on a timeline row: one asset, at its lane and segment index. The row lays it out from
 * getTrackLeft / getTrackWidth (start and duration at the zoom ratio). It knows the selected
 * uuid and the play time; subclasses draw it.
 */
public class BaseTrackView extends View {
    private HAEAsset asset;

    /**
     * Starts empty and is never null, because setSelectedUuid maps null to empty; isAssetSelected
     * can therefore call isEmpty without a check, and an empty value selects nothing.
     */
    private String selectedUuid = "";

    /**
     * Comes from View.generateViewId and stays fixed for the instance's life; it is not passed to
     * setId here.
     */
    private final int viewId = View.generateViewId();

    private int trackIndex;

    private int segmentIndex;

    /**
     * Pixels per unit of asset time; the ruler formats the same times as milliseconds.
     */
    private double zoomRatio;

    private long playTime;

    /**
     * Pixel offset of time zero inside the row, read once from TimelineScale; every clip's left
     * edge adds it.
     */
    private final int trackStart;

    /**
     * Trim-bar width of 12 dp rounded to whole pixels, e.g. density 2.75 gives 33 + 0.5, truncated
     * to 33.
     */
    protected final int barWidth;

    public BaseTrackView(Context context) {
        this(context, null);
    }

    public BaseTrackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A fresh TimelineScale per view supplies the starting zoom and track start; later zoom
        // changes arrive through setZoomRatio.
        TimelineScale scale = new TimelineScale(context);
        zoomRatio = scale.getZoomRatio();
        trackStart = scale.getTrackStart();
        barWidth = (int) (12 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Binds the clip to its asset, lane index and index in the lane.
     */
    public void setAsset(HAEAsset asset, int trackIndex, int segmentIndex) {
        this.asset = asset;
        this.trackIndex = trackIndex;
        this.segmentIndex = segmentIndex;
        // Only redraws; a new start or duration moves or resizes the clip at the row's next layout
        // pass, through getTrackLeft and getTrackWidth.
        invalidate();
    }

    public HAEAsset getAsset() {
        return asset;
    }

    public String getUuid() {
        // With no asset the uuid is empty, which isAssetSelected never matches because it rejects
        // an empty selection.
        return asset == null ? "" : asset.getUuid();
    }

    public String getAssetUuid() {
        return getUuid();
    }

    public long getDuration() {
        return asset == null ? 0 : asset.getDuration();
    }

    public int getViewId() {
        return viewId;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    public int getSegmentIndex() {
        return segmentIndex;
    }

    public String getSelectedUuid() {
        return selectedUuid;
    }

    public void setSelectedUuid(String uuid) {
        // Null is stored as empty, and an unchanged value skips the redraw.
        String value = uuid == null ? "" : uuid;
        if (!value.equals(selectedUuid)) {
            selectedUuid = value;
            invalidate();
        }
    }

    public boolean isAssetSelected() {
        // Two empty strings do not count as a match, so a clip without an asset stays unselected
        // when nothing is selected.
        return !selectedUuid.isEmpty() && selectedUuid.equals(getUuid());
    }

    /**
     * The preview fragment passes the timeline's scale level here. Clips are drawn from the zoom
     * ratio alone (the level only picks the ruler's ticks), so it is not kept.
     */
    public void setLaneIndex(int level) {
    }

    public void setZoomRatio(double ratio) {
        // Non-positive or unchanged ratios are ignored, so left and width are never computed with
        // a zero or negative scale.
        if (ratio > 0 && ratio != zoomRatio) {
            zoomRatio = ratio;
            // The parent's layout pass is what moves the clip, because the row places its left
            // edge from getTrackLeft in onLayout.
            if (getParent() instanceof View) {
                ((View) getParent()).requestLayout();
            }
            requestLayout();
            invalidate();
        }
    }

    public double getZoomRatio() {
        return zoomRatio;
    }

    public void setPlayTime(long time) {
        // Equal times are dropped, so the hook fires only on a real change.
        if (playTime != time) {
            playTime = time;
            onPlayTimeChanged(time);
        }
    }

    public long getPlayTime() {
        return playTime;
    }

    /**
     * Hook for subclasses; redraws by default.
     */
    protected void onPlayTimeChanged(long time) {
        invalidate();
    }

    /**
     * Left edge inside the row: track start plus the asset's start time at the zoom.
     */
    public int getTrackLeft() {
        // E.g. track start 40, start time 2000, ratio 0.05 gives 40 + round(100.0) = 140. With no
        // asset the clip sits at the track start.
        return trackStart + (int) Math.round((asset == null ? 0 : asset.getStartTime()) * zoomRatio);
    }

    /**
     * Width: the asset's duration at the zoom, at least one pixel.
     */
    public int getTrackWidth() {
        // E.g. duration 10 at ratio 0.05 rounds 0.5 up to 1; duration 0 gives 0, which is raised
        // to 1, so the row never measures a zero-width clip.
        return Math.max(1, (int) Math.round(getDuration() * zoomRatio));
    }

    /**
     * The clip's bounds in its row.
     */
    public Rect getViewRect() {
        // Uses layout positions relative to the parent row, not screen coordinates.
        return new Rect(getLeft(), getTop(), getRight(), getBottom());
    }

    /**
     * Bounds of a selected clip (the trim bars are drawn inside the clip).
     */
    public Rect getSelectedRect() {
        return getViewRect();
    }

    public Rect getStartBarRect() {
        // Clamped to the view's width, so a clip narrower than a bar still yields a rect inside
        // the clip.
        return new Rect(getLeft(), getTop(), getLeft() + Math.min(barWidth, getWidth()), getBottom());
    }

    public Rect getEndBarRect() {
        return new Rect(getRight() - Math.min(barWidth, getWidth()), getTop(), getRight(), getBottom());
    }

    /**
     * Trim bars are drawn but not dragged, so they are never selected.
     */
    public boolean isStartBarSelected() {
        return false;
    }

    public boolean isEndBarSelected() {
        return false;
    }

    /**
     * Clips have no sub-views.
     */
    public List<BaseTrackView> getChildTrackViews() {
        // Returns a new empty list on each call, so callers may change it.
        return new ArrayList<>();
    }
}
