/*
 * Positions clip views inside one row. onMeasure sizes each BaseTrackView child to its
 * getTrackWidth and any other child to the row width, and onLayout places each clip at
 * getTrackLeft below the row's top padding. Main-line rows draw a lane band behind the clips,
 * brighter when the lane is selected, and pass hover events to the accessibility helper. Wave rows
 * skip the band and turn off child clipping, so their children are not clipped to their own
 * bounds.
 */
package com.huawei.hms.audioeditor.ui.editor.trackview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.huawei.hms.audioeditor.ui.audioviewmodel.TrackViewAccessibilityHelper;

/**
 * One row of clips: a lane of the main timeline, or the wave preview. Each BaseTrackView child is
 * laid out at its asset's start time and as wide as its duration at the child's zoom ratio,
 * right of the row's track start (room for the trim bars).
 */
public class TrackViewFrameLayout extends FrameLayout {
    /**
     * Which adapter built the row; only main-line rows expose their clips to accessibility.
     */
    public enum Source {
        FROM_MAIN_LINE_ADAPTER,
        FROM_WAVE_ADAPTER
    }

    /**
     * Fixed at construction; it decides child clipping, the lane band and accessibility, so a row
     * cannot switch roles later.
     */
    private final Source source;

    private final Paint lanePaint = new Paint();

    /**
     * Null for wave rows; dispatchHoverEvent checks for that.
     */
    private TrackViewAccessibilityHelper accessibilityHelper;

    private boolean laneSelected;

    public TrackViewFrameLayout(Context context, Source source) {
        super(context);
        this.source = source;
        init();
    }

    private void init() {
        // A FrameLayout skips onDraw by default, and the lane band is drawn there.
        setWillNotDraw(false);
        setClipChildren(source != Source.FROM_WAVE_ADAPTER);
        lanePaint.setColor(Color.argb(20, 255, 255, 255));
        if (source == Source.FROM_MAIN_LINE_ADAPTER) {
            accessibilityHelper = new TrackViewAccessibilityHelper(this);
            ViewCompat.setAccessibilityDelegate(this, accessibilityHelper);
        }
    }

    public Source getSource() {
        return source;
    }

    /**
     * Highlights the row as the selected lane.
     */
    public void setLaneSelected(boolean selected) {
        if (laneSelected != selected) {
            laneSelected = selected;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // When the height is unspecified, as inside a scrolling list, the layout params' height is
        // used; a negative special value becomes 0.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED && getLayoutParams() != null) {
            height = Math.max(0, getLayoutParams().height);
        }
        int childHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Clips are measured exactly at their timeline width, even beyond the row's width.
            int childWidth = child instanceof BaseTrackView ? ((BaseTrackView) child).getTrackWidth() : width;
            child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children that are not clips start at x 0; no child is offset by left padding.
            int childLeft = child instanceof BaseTrackView ? ((BaseTrackView) child).getTrackLeft() : 0;
            child.layout(childLeft, getPaddingTop(), childLeft + child.getMeasuredWidth(),
                getPaddingTop() + child.getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (source == Source.FROM_MAIN_LINE_ADAPTER) {
            // The colour is set on each draw, so the band follows laneSelected.
            lanePaint.setColor(laneSelected ? Color.argb(45, 255, 255, 255) : Color.argb(20, 255, 255, 255));
            canvas.drawRect(0, getPaddingTop(), getWidth(), getHeight() - getPaddingBottom(), lanePaint);
        }
    }

    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {
        // Hover goes to the helper first so touch exploration can focus single clips; unhandled
        // events fall back to normal dispatch.
        if (accessibilityHelper != null && accessibilityHelper.dispatchHoverEvent(event)) {
            return true;
        }
        return super.dispatchHoverEvent(event);
    }
}
