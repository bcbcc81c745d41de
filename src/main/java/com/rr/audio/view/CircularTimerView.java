/*
 * Draws a circular timer: a full light ring as the track, a rounded purple arc on top of it, and a
 * time string in the centre. Callers push state through setProgress (in degrees) and setTimeText,
 * each of which triggers a redraw. The arc geometry is recomputed from the current view size on
 * every draw.
 */
package com.rr.audio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircularTimerView extends View {

    private static final int COLOR_TRACK_EMPTY = 0xFFF1ECFF; // Background (Empty track)
    private static final int COLOR_TRACK_ACTIVE = 0xFF9568FF; // Progress
    private static final float STROKE_WIDTH = 35f; // Stroke width

    public Paint trackPaint; // Unprogressed part
    public Paint progressPaint; // Progressed part
    public Paint textPaint; // Large time display
    public RectF arcRect;

    /**
     * This value is passed unchanged as the sweep angle, with no clamping: 90 draws a quarter ring
     * clockwise from the top.
     */
    public float progress = 0; // 0 to 360 degrees
    public String timeText = "00:00.00";

    public CircularTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public final void initPaints() {
        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(STROKE_WIDTH);
        trackPaint.setColor(COLOR_TRACK_EMPTY);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(STROKE_WIDTH);
        progressPaint.setColor(COLOR_TRACK_ACTIVE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND); // Round ends

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(100); // Large text
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);

        arcRect = new RectF();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // Example: a 600x400 view gives centre (300, 200) and radius 180. The 35px stroke is
        // centred on the radius, so its outer edge sits at 197.5 and stays inside the view.
        float radius = Math.min(centerX, centerY) - 20f; // padding

        arcRect.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        // Draw background track
        canvas.drawCircle(centerX, centerY, radius, trackPaint);

        // Draw progress (Start from -90 degrees)
        canvas.drawArc(arcRect, -90, progress, false, progressPaint);

        // Draw text in center
        // Vertically center: ascent/descent calculation
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // ascent is negative and descent is positive, so subtracting half their sum moves the
        // baseline until the middle of the glyph box sits on centerY.
        float textY = centerY - (fm.ascent + fm.descent) / 2;
        canvas.drawText(timeText, centerX, textY, textPaint);
    }

    public void setProgress(float degrees) {
        this.progress = degrees;
        invalidate();
    }

    public void setTimeText(String text) {
        this.timeText = text;
        invalidate();
    }
}
