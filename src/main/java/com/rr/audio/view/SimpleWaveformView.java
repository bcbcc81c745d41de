/*
 * Stretches a waveform image over the whole view and, while active, draws a vertical playhead at
 * the fraction progress of the width. onMeasure makes the view zoomFactor times wider than the
 * space offered, so inside a horizontal scroller the waveform can be scrolled. setZoomFactor
 * triggers a new measure, while the other setters only trigger a redraw.
 */
package com.rr.audio.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.rr.audio.R;

import androidx.core.content.ContextCompat;

public class SimpleWaveformView extends View {

    public final Paint playheadPaint;
    public final Rect srcRect = new Rect();
    public final Rect dstRect = new Rect();
    public Bitmap waveformBitmap;
    public float progress = 0f; // 0.0 to 1.0
    public float zoomFactor = 4.0f;
    public boolean active = false;

    public SimpleWaveformView(Context context) {
        this(context, null);
    }

    public SimpleWaveformView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleWaveformView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        playheadPaint = new Paint();
        playheadPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        playheadPaint.setStrokeWidth(4f);
        playheadPaint.setAntiAlias(true);
    }

    public void setWaveformBitmap(Bitmap bitmap) {
        this.waveformBitmap = bitmap;
        invalidate();
    }

    public void updateProgress(long currentPositionMillis, long totalDurationMillis) {
        if (totalDurationMillis > 0) {
            // Example: 30000 of 120000 ms gives 0.25, which on a 4000px-wide view puts the line at
            // x = 1000.
            this.progress = (float) currentPositionMillis / (float) totalDurationMillis;
        } else {
            this.progress = 0f;
        }
        invalidate(); // Redraw with the new progress
    }

    public void setActive(boolean active) {
        this.active = active;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (waveformBitmap != null) {
            // Draw the Bitmap scaled to fit view
            // Use view size for destination rect
            srcRect.set(0, 0, waveformBitmap.getWidth(), waveformBitmap.getHeight());
            dstRect.set(0, 0, getWidth(), getHeight());

            // A null paint draws the bitmap with default settings, stretched to the view bounds
            // with no regard to its aspect ratio.
            canvas.drawBitmap(waveformBitmap, srcRect, dstRect, null);
        }

        // Draw Play Head only if active
        if (active && progress > 0f && progress <= 1f) { // Ensure progress is valid
            float x = getWidth() * progress;
            canvas.drawLine(x, 0, x, getHeight(), playheadPaint);
        }
    }

    public void setZoomFactor(float factor) {
        this.zoomFactor = factor;
        requestLayout(); // Re-measure with the new zoom factor
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width is the measure spec size times zoomFactor
        int desiredWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * zoomFactor);
        setMeasuredDimension(desiredWidth, getMeasuredHeight());
    }
}
