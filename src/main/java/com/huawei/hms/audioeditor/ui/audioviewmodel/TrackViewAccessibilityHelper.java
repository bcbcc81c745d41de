/*
 * Exposes the wave track views inside a track frame layout as virtual accessibility nodes, each
 * identified by the child view's own view id. Hit-testing, the visible-node list and node lookup
 * all walk the layout's direct children. A selected track (one whose selected uuid equals its own
 * uuid) also exposes its child track views, whose start or end bars can be targeted. Node text is
 * built from track index, segment index, asset name, duration and bar times. All of this works
 * only when the layout comes from the main-line adapter; for any other source, lookups find no
 * node.
 */
package com.huawei.hms.audioeditor.ui.audioviewmodel;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import com.huawei.hms.audioeditor.sdk.asset.HAEAudioAsset;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;
import com.huawei.hms.audioeditor.ui.R;
import com.huawei.hms.audioeditor.ui.common.utils.DateTimeUtil;
import com.huawei.hms.audioeditor.ui.common.utils.DigitalLocal;
import com.huawei.hms.audioeditor.ui.editor.trackview.view.BaseTrackView;
import com.huawei.hms.audioeditor.ui.editor.trackview.view.BaseWaveTrackView;
import com.huawei.hms.audioeditor.ui.editor.trackview.view.TrackViewFrameLayout;

import java.util.List;
import java.util.Locale;

import unnamed.TouchExplorationHelper;
import unnamed.VirtualNodeInfo;

public class TrackViewAccessibilityHelper extends TouchExplorationHelper {
    private TrackViewFrameLayout trackLayout;

    public TrackViewAccessibilityHelper(TrackViewFrameLayout layout) {
        super(layout);
        // For any other source trackLayout stays null, so hit-testing misses, the visible list
        // stays empty and populated nodes stay blank.
        if (layout.getSource().equals(TrackViewFrameLayout.Source.FROM_MAIN_LINE_ADAPTER)) {
            this.trackLayout = layout;
        }
    }

    /**
     * Returns the view id of the track under the touch point, or Integer.MIN_VALUE when nothing is
     * hit. Children are scanned in layout order and the first match wins. A null child ends the
     * whole scan.
     */
    @Override
    public int getVirtualViewAt(float x, float y) {
        BaseTrackView trackView = null;
        if (trackLayout != null) {
            // The labelled block lets a match on a child bar leave both nested loops at once.
            scan : {
                for (int i = 0; i < trackLayout.getChildCount(); i++) {
                    View child = trackLayout.getChildAt(i);
                    if (child == null) {
                        break scan;
                    }
                    if (child instanceof BaseWaveTrackView) {
                        BaseTrackView waveView = (BaseWaveTrackView) child;
                        if (waveView.getSelectedUuid().equals(waveView.getUuid())) {
                            for (int index = 0; index < waveView.getChildTrackViews().size(); index++) {
                                BaseTrackView subView = (BaseWaveTrackView) waveView.getChildTrackViews().get(index);
                                // Within a selected track, the first child view is tested on its
                                // start bar and every later child on its end bar. A point over
                                // such a bar therefore resolves to that child rather than to the
                                // parent track.
                                if ((index == 0 ? subView.getStartBarRect().contains((int) x, (int) y)
                                        : subView.getEndBarRect().contains((int) x, (int) y))) {
                                    trackView = subView;
                                    break scan;
                                }
                            }
                        }
                        Rect rect = waveView.getViewRect();
                        // A selected track is hit-tested against its selected rectangle instead of
                        // its normal view rectangle.
                        if (waveView.getSelectedUuid().equals(waveView.getUuid())) rect = waveView.getSelectedRect();
                        if (rect.contains((int) x, (int) y)) {
                            trackView = waveView;
                            // This plain break only leaves the outer loop, which has the same
                            // effect as break scan because nothing follows the loop inside the
                            // block.
                            break;
                        }
                    }
                }
            }
        }
        // A miss, including the case where trackLayout is null, yields Integer.MIN_VALUE.
        if (trackView == null) return Integer.MIN_VALUE;
        SmartLog.i("TrackViewFrameLayoutAccessibilityHelper"
                , "getVirtualViewAt : x = " + x + " , y = " + y
                        + " viewId:" + trackView.getViewId() + " mView: " + trackLayout);
        return trackView.getViewId();
    }

    /**
     * Lists node ids in child order. An unselected track adds only its own id, while a selected
     * track adds each child track view's id followed by its own. For example, a selected track
     * with two children yields both child ids and then the parent's id. A null child stops the
     * walk early.
     */
    @Override
    public void getVisibleVirtualViews(List<Integer> outNodeIds) {
        if (trackLayout == null) return;
        for (int i = 0; i < trackLayout.getChildCount(); i++) {
            View child = trackLayout.getChildAt(i);
            if (child == null) {
                break;
            }
            if (child instanceof BaseWaveTrackView) {
                BaseTrackView waveView = (BaseWaveTrackView) child;
                if (!waveView.getSelectedUuid().equals(waveView.getUuid())) {
                    outNodeIds.add(waveView.getViewId());
                    continue;
                }
                for (int index = 0; index < waveView.getChildTrackViews().size(); index++) {
                    BaseTrackView subView = (BaseWaveTrackView) waveView.getChildTrackViews().get(index);
                    outNodeIds.add(subView.getViewId());
                }
                outNodeIds.add(waveView.getViewId());
            }
        }
        SmartLog.i("TrackViewFrameLayoutAccessibilityHelper",
                "getVisibleVirtualViews : size = " + outNodeIds.size());
    }

    /**
     * The node is first reset to an empty description and zero bounds, so an id that matches no
     * current view still leaves a blank node.
     */
    @Override
    public void onPopulateNodeForVirtualView(int virtualViewId,
                                             VirtualNodeInfo infos) {
        Rect nodeBound = new Rect(0, 0, 0, 0);
        infos.setContentDescription("");
        infos.setBoundsInParent(nodeBound);
        BaseTrackView childView = findTrackViewById(virtualViewId);
        if (childView == null) return;
        int trackId = childView.getTrackIndex();
        int segIndex = childView.getSegmentIndex();
        // The duration is divided by 1000 for a seconds phrase. The result cast to int selects the
        // plural form, while the formatted value fills the text, so a result of 2.5 picks the
        // plural form for 2.
        String duration = trackLayout.getContext().getResources().getQuantityString(
                R.plurals.seconds_talkback,
                (int) AudioMathUtils.divide(childView.getDuration(), 1000.0F, 1),
                DigitalLocal.format(AudioMathUtils.divide(childView.getDuration(), 1000.0F, 1)));
        String name = "";
        if (childView.getAsset() instanceof HAEAudioAsset) {
            HAEAudioAsset audioAsset = (HAEAudioAsset) childView.getAsset();
            name = audioAsset.getAudioName();
        }
        // The spoken segment count is the number of the layout's direct children, not the child
        // track views of a selected track.
        String number = trackLayout.getContext().getResources().getQuantityString(
                R.plurals.num_segments_talkback,
                trackLayout.getChildCount(),
                DigitalLocal.format(trackLayout.getChildCount()));
        String choose = trackLayout.getContext().getResources().getString(R.string.accessibility_clickable_select);
        String doubleTouch = trackLayout.getContext().getResources().getString(R.string.control_double_finger);

        Rect bound;
        // A selected track is announced with its selected rectangle and the choose template. Other
        // tracks use their view rectangle and a template that also carries the select hint, the
        // child count and the double-finger hint. Indices are spoken one-based, so track index 0
        // is read as 1.
        if (childView.getSelectedUuid().equals(childView.getUuid())) {
            bound = childView.getSelectedRect();
            infos.setContentDescription(String.format(Locale.ROOT, trackLayout.getContext().getResources().getString(R.string.control_asset_choose),
                    trackLayout.getContext().getResources().getString(R.string.view_selected), DigitalLocal.format(trackId + 1),
                    DigitalLocal.format(segIndex + 1), name,
                    duration, trackLayout.getContext().getResources().getString(R.string.control_single_touch_finger)));
        } else {
            bound = childView.getViewRect();
            infos.setContentDescription(String.format(trackLayout.getContext().getResources().getString(R.string.control_asset),
                    DigitalLocal.format(trackId + 1), DigitalLocal.format(segIndex + 1),
                    name, duration,
                    choose, number,
                    doubleTouch));
        }

        BaseTrackView parentView;
        // The parent is looked up by passing the segment index as a view id. When nothing matches,
        // the node's own view supplies the time range.
        parentView = findTrackViewById(childView.getSegmentIndex());
        if (parentView == null) {
            parentView = childView;
        }
        // Without an audio asset, the range runs from zero to the view's duration; with one, the
        // asset's start and end times are used.
        long startTime = 0;
        long endTime = parentView.getDuration();
        if (parentView.getAsset() instanceof HAEAudioAsset) {
            HAEAudioAsset parent = (HAEAudioAsset) parentView.getAsset();
            startTime = parent.getStartTime();
            endTime = parent.getEndTime();
        } else {
            SmartLog.i("TrackViewFrameLayoutAccessibilityHelper", "parent has no asset");
        }
        // A selected start or end bar overrides both the bounds and the description, reading the
        // minutes and seconds of the range's start or end. The start bar is checked first, so it
        // wins if both report selected.
        if (childView.isStartBarSelected()) {
            bound = childView.getStartBarRect();
            String num = trackLayout.getContext().getResources().getQuantityString(
                    R.plurals.minutes_talkback,
                    (int) DateTimeUtil.getLocalLongTimeMinutes(startTime),
                    DateTimeUtil.getLocalTimeMinutes(startTime));
            String second = trackLayout.getContext().getResources().getQuantityString(
                    R.plurals.seconds_talkback,
                    DateTimeUtil.milli2Secs(startTime),
                    DateTimeUtil.getLocalTimeSeconds(startTime, true));
            infos.setContentDescription(String.format(Locale.ROOT, trackLayout.getContext().getResources().getString(R.string.control_asset_bar_choose),
                    DigitalLocal.format(trackId + 1), DigitalLocal.format(segIndex + 1),
                    trackLayout.getContext().getResources().getString(R.string.control_asset_bar_front), num,
                    second, trackLayout.getContext().getResources().getString(R.string.control_single_touch_finger)));
        } else if (childView.isEndBarSelected()) {
            bound = childView.getEndBarRect();
            String num = trackLayout.getContext().getResources().getQuantityString(
                    R.plurals.minutes_talkback,
                    (int) DateTimeUtil.getLocalLongTimeMinutes(endTime),
                    DateTimeUtil.getLocalTimeMinutes(endTime));
            String second = trackLayout.getContext().getResources().getQuantityString(
                    R.plurals.seconds_talkback,
                    DateTimeUtil.milli2Secs(endTime),
                    DateTimeUtil.getLocalTimeSeconds(endTime, true));
            infos.setContentDescription(String.format(Locale.ROOT, trackLayout.getContext().getResources().getString(R.string.control_asset_bar_choose),
                    DigitalLocal.format(trackId + 1), DigitalLocal.format(segIndex + 1),
                    trackLayout.getContext().getResources().getString(R.string.control_asset_bar_back), num,
                    second, trackLayout.getContext().getResources().getString(R.string.control_single_touch_finger)));
        }
        SmartLog.d("TrackViewFrameLayoutAccessibilityHelper", bound.toString() + " " + infos.getContentDescription());
        // Bounds are set only after every branch, so the node reports whichever rectangle was
        // chosen last.
        infos.setBoundsInParent(bound);
        // The node is marked neither focusable nor clickable, yet it still offers click and
        // long-click actions.
        infos.setFocusable(false);
        infos.setClickable(false);
        infos.addAction(VirtualNodeInfo.NodeAction.ACTION_CLICK);
        infos.addAction(VirtualNodeInfo.NodeAction.ACTION_LONG_CLICK);
    }

    /**
     * Reports every action on every virtual view as handled; this method carries out none of them.
     */
    @Override
    public boolean onPerformActionForVirtualView(int viewId, int action,
                                                 Bundle arguments) {
        return true;
    }

    /**
     * Searches the direct wave-track children and, only for a selected track, its child track
     * views; a parent's own id is checked before its children. Returns null when there is no match
     * or trackLayout is null. Unlike the other walks, a null child is skipped rather than ending
     * the search.
     */
    private BaseWaveTrackView findTrackViewById(int viewId) {
        if (trackLayout == null) return null;
        for (int i = 0; i < trackLayout.getChildCount(); i++) {
            View child = trackLayout.getChildAt(i);
            if (child == null || !(child instanceof BaseWaveTrackView)) continue;
            BaseWaveTrackView item = (BaseWaveTrackView) child;
            if (item.getViewId() == viewId) {
                return item;
            } else if (item.getSelectedUuid().equals(item.getUuid())) {
                for (int index = 0; index < item.getChildTrackViews().size(); index++) {
                    BaseWaveTrackView childItem = (BaseWaveTrackView) item.getChildTrackViews().get(index);
                    if (childItem.getViewId() == viewId) {
                        return childItem;
                    }
                }
            }
        }
        return null;
    }
}
