/*
 * Holds a 3-D position clamped to -1..1 on each axis and draws two of its axes as a dot in a
 * circle, with screen y inverted so that positive values go up. A drag maps the touch back to the
 * view's two axes, keeps the third, and pushes the whole position to the linked view. The linked
 * view redraws without pushing back, so two views linked to each other do not loop.
 */
package com.huawei.hms.audioeditor.ui.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.hms.audioeditor.ui.R;

/**
 * One view of the sound's position around the listener (the circle's centre): x is left (-1) to
 * right (1), y is down (-1) to up (1), z is behind (-1) to in front (1). The view with id "top"
 * looks from above (x across, z up the screen); any other looks from the front (x across, y up).
 * Dragging the dot moves the position in the view's plane, and the linked view follows.
 */
public class SpatialOrientationView extends View {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * All three coordinates are kept even though a view shows only two, so the axis hidden here
     * survives drags and is passed on to the linked view.
     */
    private float orientationX;

    private float orientationY;

    private float orientationZ;

    private SpatialOrientationView linkedView;

    public SpatialOrientationView(Context context) {
        this(context, null);
    }

    public SpatialOrientationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.GRAY);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2f);
        dotPaint.setColor(Color.rgb(0x0A, 0x59, 0xF7));
    }

    public void setLinkedView(SpatialOrientationView linkedView) {
        this.linkedView = linkedView;
    }

    public void setOrientation(float x, float y, float z) {
        orientationX = clamp(x);
        orientationY = clamp(y);
        orientationZ = clamp(z);
        invalidate();
    }

    public float getOrientationX() {
        return orientationX;
    }

    public float getOrientationY() {
        return orientationY;
    }

    public float getOrientationZ() {
        return orientationZ;
    }

    private boolean isTopView() {
        return getId() == R.id.top;
    }

    private float radius() {
        // The circle stops 8 px short of the edge, which is the dot's radius, so a dot at ±1 stays
        // inside the view.
        return Math.min(getWidth(), getHeight()) / 2f - 8f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = radius();
        canvas.drawCircle(cx, cy, r, linePaint);
        canvas.drawLine(cx - r, cy, cx + r, cy, linePaint);
        canvas.drawLine(cx, cy - r, cx, cy + r, linePaint);
        float vertical = isTopView() ? orientationZ : orientationY;
        canvas.drawCircle(cx + orientationX * r, cy - vertical * r, 8f, dotPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Other actions are consumed without moving the dot. Up also calls performClick, so click
        // listeners and accessibility see the gesture.
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
            if (action == MotionEvent.ACTION_UP) {
                performClick();
            }
            return true;
        }
        // Keeps parents such as scroll containers from taking over the drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        // The radius is kept at least 1, so a view too small for a positive radius neither divides
        // by zero nor flips signs.
        float r = Math.max(1f, radius());
        // Offsets from the centre are measured in radii; a touch 50 px right of centre with r =
        // 100 gives x = 0.5. setOrientation clamps each axis, so touches outside the circle end at
        // ±1.
        float x = (event.getX() - getWidth() / 2f) / r;
        float vertical = (getHeight() / 2f - event.getY()) / r;
        if (isTopView()) {
            setOrientation(x, orientationY, vertical);
        } else {
            setOrientation(x, vertical, orientationZ);
        }
        if (linkedView != null) {
            linkedView.setOrientation(orientationX, orientationY, orientationZ);
        }
        return true;
    }

    private static float clamp(float v) {
        return Math.max(-1f, Math.min(1f, v));
    }
}
