/*
 * Turns a pinch scale factor into a new zoom ratio: the timeline view's current ratio times the
 * factor, clamped by a TimelineScale. That TimelineScale is created on the first pinch and reused
 * after. applyZoomRatioTo is called only when the clamped ratio differs from the current one; for
 * example, a ratio of 2.0 pinched by 1.5 becomes 3.0 unless the clamp limits it.
 */
package com.huawei.hms.audioeditor.ui.editor.trackview.fragment;

import android.view.View;

import com.huawei.hms.audioeditor.ui.R;
import com.huawei.hms.audioeditor.ui.audioviewmodel.TimelineScale;
import com.huawei.hms.audioeditor.ui.editor.trackview.view.MLTimelineView;
import com.huawei.hms.audioeditor.ui.editor.trackview.view.MainHorizontalScrollView;

/**
 * Pinch on the timeline: multiplies the ruler's zoom ratio by the pinch's scale factor (kept
 * within the timeline scale's limits) and applies it to the timeline.
 */
class TimelineTouchFocusListener implements MainHorizontalScrollView.OnTouchFocusListener {
    final EditPreviewFragment fragment;

    /**
     * Built lazily from the fragment's context on the first pinch, then kept for later pinches.
     */
    private TimelineScale limits;

    TimelineTouchFocusListener(EditPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScale(float scaleFactor) {
        View root = fragment.getView();
        // A factor of zero or less is rejected, since multiplying by it would give a zero or
        // negative ratio.
        if (root == null || scaleFactor <= 0) {
            return;
        }
        MLTimelineView timeline = root.findViewById(R.id.mainTimeLine);
        if (timeline == null) {
            return;
        }
        if (limits == null) {
            limits = new TimelineScale(fragment.getContext());
        }
        double ratio = limits.clamp(timeline.getZoomRatio() * scaleFactor);
        // At a limit, further pinching yields the same clamped value, so nothing is applied.
        if (ratio != timeline.getZoomRatio()) {
            EditPreviewFragment.applyZoomRatioTo(fragment, ratio);
        }
    }
}
