/*
 * Draws the time ruler and sizes it from the view model's timeline end. onMeasure sets the width
 * to one screen plus the end time at the zoom ratio, and onDraw places each tick at half a screen
 * plus time times ratio, which matches that width. setZoomRatio stores the ratio and the level
 * derived from it, passes the ratio to the view model and marks a pending zoom layout. After that
 * layout pass, or after any other width change, the view model is asked on the next frame to
 * refresh the play time so the scroll can return to it. The scale observer is registered only
 * while the view is attached.
 */
package com.huawei.hms.audioeditor.ui.editor.trackview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.lifecycle.Observer;

import com.huawei.hms.audioeditor.sdk.HAETimeLine;
import com.huawei.hms.audioeditor.ui.audioviewmodel.AudioMathUtils;
import com.huawei.hms.audioeditor.ui.audioviewmodel.EditorViewModel;
import com.huawei.hms.audioeditor.ui.audioviewmodel.TimelineScale;

import java.util.Locale;

/**
 * The time ruler above the lanes. It is as wide as the timeline at the zoom ratio plus one screen
 * (half a screen on each side), so that scrolling by x pixels puts time x / ratio under the
 * screen's centre. Ticks follow the scale level; a marker shows the playhead.
 */
public class MLTimelineView extends View {
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint headPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Path headPath = new Path();

    private final float density;

    private EditorViewModel viewModel;

    /**
     * Pixels per millisecond on the ruler; the tick labels treat times as milliseconds.
     */
    private double zoomRatio;

    /**
     * Selects the tick step through TimelineScale.getTickStep.
     */
    private int scaleLevel;

    private long playhead;

    /**
     * Set by a zoom change and cleared in onLayout; while it is set, onSizeChanged leaves the
     * play-time refresh to onLayout so the refresh is not posted twice.
     */
    private boolean zoomLayoutPending;

    /**
     * A published scale only triggers a re-measure; the ratio itself comes in through
     * setZoomRatio.
     */
    private final Observer<TimelineScale> scaleObserver = scale -> requestLayout();

    public MLTimelineView(Context context) {
        this(context, null);
    }

    public MLTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        TimelineScale scale = new TimelineScale(context);
        zoomRatio = scale.getZoomRatio();
        scaleLevel = scale.getScaleLevel();
        tickPaint.setColor(Color.argb(150, 255, 255, 255));
        tickPaint.setStrokeWidth(Math.max(1f, density / 2));
        textPaint.setColor(Color.argb(180, 255, 255, 255));
        textPaint.setTextSize(9 * context.getResources().getDisplayMetrics().scaledDensity);
        headPaint.setColor(Color.WHITE);
    }

    /**
     * The ruler reads the timeline's end from the view model and re-measures on every timeline
     * refresh.
     */
    public void setViewModel(EditorViewModel viewModel) {
        // The old view model's observer is removed first, so a replaced model no longer triggers
        // layouts.
        if (this.viewModel != null) {
            this.viewModel.timelineScale().removeObserver(scaleObserver);
        }
        this.viewModel = viewModel;
        // Observes only while attached, otherwise onAttachedToWindow registers it; each
        // forever-observer is thus paired with the removal in onDetachedFromWindow.
        if (viewModel != null && isAttachedToWindow()) {
            viewModel.timelineScale().observeForever(scaleObserver);
        }
        requestLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewModel != null) {
            viewModel.timelineScale().observeForever(scaleObserver);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (viewModel != null) {
            viewModel.timelineScale().removeObserver(scaleObserver);
        }
        super.onDetachedFromWindow();
    }

    public void setPlayhead(long time) {
        if (playhead != time) {
            playhead = time;
            invalidate();
        }
    }

    public void setZoomRatio(double ratio) {
        setZoomRatio(scaleLevel, ratio);
    }

    /**
     * Takes a new zoom ratio, tells the view model (which keeps it in the timeline scale and
     * publishes the new scale level) and re-measures.
     */
    public void setZoomRatio(int level, double ratio) {
        if (ratio <= 0) {
            return;
        }
        // The view model is told even when the ratio is unchanged; only a real change re-measures.
        boolean changed = ratio != zoomRatio;
        zoomRatio = ratio;
        // The level is derived from the ratio and density.
        scaleLevel = TimelineScale.levelOf(ratio, density);
        if (viewModel != null) {
            viewModel.onZoomApplied(ratio);
        }
        if (changed) {
            zoomLayoutPending = true;
            requestLayout();
            invalidate();
        }
    }

    public double getZoomRatio() {
        return zoomRatio;
    }

    /**
     * The timeline's length at the zoom ratio, in pixels: the furthest the view scrolls.
     */
    public long getTimeSpan() {
        // E.g. end time 60000 at ratio 0.05 gives 3000 px; with no view model or timeline the span
        // is 0.
        return Math.round(getEndTime() * zoomRatio);
    }

    private long getEndTime() {
        HAETimeLine timeLine = viewModel == null ? null : viewModel.getTimeLine();
        return timeLine == null ? 0 : timeLine.getEndTime();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The extra screen gives half a screen of margin at each end, so both time 0 and the end
        // time can be scrolled under the centre.
        int width = AudioMathUtils.getScreenWidth(getContext()) + (int) getTimeSpan();
        setMeasuredDimension(width, getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the play time under the centre after a length change.
        if (viewModel != null && oldw != w && !zoomLayoutPending) {
            // Posted, so the refresh runs after the current layout pass has finished and the new
            // width is in place.
            post(() -> {
                if (viewModel != null) {
                    viewModel.refreshPlayTime();
                }
            });
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (zoomLayoutPending) {
            // After the zoom's layout pass the scroll can reach the kept time again.
            zoomLayoutPending = false;
            post(() -> {
                if (viewModel != null) {
                    viewModel.refreshPlayTime();
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Time 0 sits at half the screen width, the same margin that onMeasure adds.
        float origin = AudioMathUtils.getScreenWidth(getContext()) / 2f;
        int height = getHeight();
        long step = TimelineScale.getTickStep(scaleLevel);
        long end = getEndTime();
        // Five minor divisions per step, drawn only when at least 6 dp apart, e.g. step 1000 at
        // ratio 0.05 gives 10 px, which passes at density 1 (6 px needed) but not at density 2 (12
        // px needed).
        float minor = step * (float) zoomRatio / 5;
        // Runs one step past the end, so a tick and label also cover the timeline's end.
        for (long time = 0; time <= end + step; time += step) {
            float x = origin + (float) (time * zoomRatio);
            canvas.drawLine(x, height * 0.45f, x, height, tickPaint);
            canvas.drawText(format(time, step), x + 2 * density, height * 0.4f, textPaint);
            if (minor >= 6 * density) {
                for (int i = 1; i < 5; i++) {
                    canvas.drawLine(x + i * minor, height * 0.75f, x + i * minor, height, tickPaint);
                }
            }
        }
        // The playhead triangle is 10 dp wide and 8 dp tall, with its tip on the bottom edge at
        // the play time's x.
        float head = origin + (float) (playhead * zoomRatio);
        headPath.reset();
        headPath.moveTo(head - 5 * density, height - 8 * density);
        headPath.lineTo(head + 5 * density, height - 8 * density);
        headPath.lineTo(head, height);
        headPath.close();
        canvas.drawPath(headPath, headPaint);
    }

    private static String format(long time, long step) {
        long seconds = time / 1000;
        if (step < 1000) {
            // Sub-second steps add tenths, e.g. 65300 ms gives 1:05.3.
            return String.format(Locale.ROOT, "%d:%02d.%d", seconds / 60, seconds % 60, (time % 1000) / 100);
        }
        // Otherwise minutes and seconds only, e.g. 65300 gives 1:05; Locale.ROOT keeps ASCII
        // digits.
        return String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60);
    }
}
