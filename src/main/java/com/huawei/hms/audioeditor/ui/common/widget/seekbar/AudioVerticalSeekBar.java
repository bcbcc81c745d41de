/*
 * Keeps one clamped integer value and draws it as a thumb on a vertical track inset by the thumb
 * radius. Touch heights are converted back to values along the same track. Drags report only
 * changes, so repeated moves within one step send nothing.
 */
package com.huawei.hms.audioeditor.ui.common.widget.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical slider of whole values from -10 (bottom) to 10 (top), one EQ band's gain in dB.
 * setValue moves it without telling the listener; a drag tells the listener each new value.
 */
public class AudioVerticalSeekBar extends View {
    private static final int MIN = -10;

    private static final int MAX = 10;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int value;

    private OnValueChangedListener listener;

    /**
     * Told the new value when the user drags the slider.
     */
    public interface OnValueChangedListener {
        void onValueChanged(int value);
    }

    public AudioVerticalSeekBar(Context context) {
        this(context, null);
    }

    public AudioVerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.GRAY);
        thumbPaint.setColor(Color.rgb(0x0A, 0x59, 0xF7));
        // value is still 0 at this point, so the description starts as "0".
        setContentDescription(String.valueOf(value));
    }

    public void setValue(int value) {
        // Out-of-range values are clamped; for example, 15 becomes 10.
        this.value = Math.max(MIN, Math.min(MAX, value));
        setContentDescription(String.valueOf(this.value));
        invalidate();
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        // The thumb radius is 12 px, or half the width if the view is narrower. The track runs
        // between the two extreme thumb centres.
        float radius = Math.min(getWidth() / 2f, 12f);
        trackPaint.setStrokeWidth(4f);
        canvas.drawLine(cx, radius, cx, getHeight() - radius, trackPaint);
        canvas.drawCircle(cx, yOf(value, radius), radius, thumbPaint);
    }

    private float yOf(int v, float inset) {
        float span = getHeight() - 2 * inset;
        // Maps MAX to the top inset and MIN to the bottom. With height 224 and inset 12 the span
        // is 200, so 0 lands at 12 + 200 * 10 / 20 = 112.
        return inset + span * (MAX - v) / (float) (MAX - MIN);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                float inset = Math.min(getWidth() / 2f, 12f);
                float span = Math.max(1f, getHeight() - 2 * inset);
                // This is the inverse of yOf, with the span kept at least 1 to avoid dividing by
                // zero. In that same view, a touch at y = 62 gives round(10 - 50 / 200 * 20) = 5.
                int newValue = Math.round(MAX - (event.getY() - inset) / span * (MAX - MIN));
                newValue = Math.max(MIN, Math.min(MAX, newValue));
                // Only a changed value is set and reported, so the listener hears each step once.
                if (newValue != value) {
                    setValue(newValue);
                    if (listener != null) {
                        listener.onValueChanged(newValue);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                performClick();
                return true;
            default:
                return true;
        }
    }
}
