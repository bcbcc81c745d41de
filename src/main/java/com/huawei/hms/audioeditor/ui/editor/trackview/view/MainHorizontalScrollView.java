/*
 * Wraps the timeline's horizontal scroll so that one finger scrolls and two fingers zoom.
 * dispatchTouchEvent reports each first touch-down before normal dispatch. onInterceptTouchEvent
 * takes the gesture from children once a second finger is down, and onTouchEvent feeds every event
 * to the ScaleGestureDetector and skips scrolling while a pinch lasts. onScrollChanged redraws the
 * clip views after each half-screen of scrolling and forwards every change to the scroll listener.
 */
package com.huawei.hms.audioeditor.ui.editor.trackview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * The horizontal scroll of the timeline. It reports a finger landing, every scroll change, and
 * two-finger pinches (as scale factors, to zoom); while two fingers are down it does not scroll.
 */
public class MainHorizontalScrollView extends HorizontalScrollView {
    /**
     * A finger landed on the timeline.
     */
    public interface OnTouchDownListener {
        void onTouchDown();
    }

    /**
     * The scroll offset changed.
     */
    public interface OnScrollListener {
        void onScroll(int x, int y, int oldX, int oldY);
    }

    /**
     * A two-finger pinch moved by the given scale factor (above 1 spreads, zooms in).
     */
    public interface OnTouchFocusListener {
        void onScale(float scaleFactor);
    }

    private OnTouchDownListener touchDownListener;

    private OnScrollListener scrollListener;

    private OnTouchFocusListener touchFocusListener;

    private final ScaleGestureDetector scaleDetector;

    /**
     * Scroll x at the last clip redraw; each new offset is compared with it to throttle redraws.
     */
    private int lastRedrawX;

    public MainHorizontalScrollView(Context context) {
        this(context, null);
    }

    public MainHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (touchFocusListener != null) {
                    touchFocusListener.onScale(detector.getScaleFactor());
                }
                // Returning true makes the detector measure the next factor from the current span,
                // so each callback gives a step factor, not a running total.
                return true;
            }
        });
    }

    public void setOnTouchDownListener(OnTouchDownListener listener) {
        touchDownListener = listener;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    public void setOnTouchFocusListener(OnTouchFocusListener listener) {
        touchFocusListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // ACTION_DOWN is only the first finger, so the listener fires once per gesture, even when
        // a child ends up handling the touch.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && touchDownListener != null) {
            touchDownListener.onTouchDown();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getPointerCount() > 1) {
            // Feeds the detector here because the intercepted event does not reach onTouchEvent;
            // returning true routes the rest of the gesture to this view.
            scaleDetector.onTouchEvent(ev);
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        scaleDetector.onTouchEvent(ev);
        // No scrolling while two fingers are down or a pinch is still in progress, so zoom and
        // scroll do not mix.
        if (ev.getPointerCount() > 1 || scaleDetector.isInProgress()) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Clips draw about a screen around what is visible; redraw them after half a screen.
        if (Math.abs(l - lastRedrawX) > getWidth() / 2) {
            lastRedrawX = l;
            invalidateTracks(this);
        }
        if (scrollListener != null) {
            scrollListener.onScroll(l, t, oldl, oldt);
        }
    }

    /**
     * Walks nested groups recursively and invalidates every clip view; it does not descend into
     * clip views.
     */
    private static void invalidateTracks(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof BaseTrackView) {
                child.invalidate();
            } else if (child instanceof ViewGroup) {
                invalidateTracks((ViewGroup) child);
            }
        }
    }
}
