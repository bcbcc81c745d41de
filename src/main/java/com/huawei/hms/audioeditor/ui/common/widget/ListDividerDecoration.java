/*
 * Reserves height px below every row through getItemOffsets. onDraw then paints the line into that
 * gap for each laid-out child except the last, spanning the list's width minus its padding and the
 * inset at each end.
 */
package com.huawei.hms.audioeditor.ui.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A line under every row but the last of a vertical list, inset from both sides.
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {
    private final int height;

    private final int inset;

    private final Paint paint = new Paint();

    /**
     * @param context the list's context
     * @param height  line height in px
     * @param inset   px left free at each end of the line
     * @param color   line colour
     */
    public ListDividerDecoration(Context context, int height, int inset, int color) {
        this.height = height;
        this.inset = inset;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every row, the last included, gets the gap, so the list ends with empty space the height
        // of the line.
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // The loop stops one short of the child count, so the last attached child gets no line;
        // with zero or one child nothing is drawn.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            canvas.drawRect(parent.getPaddingLeft() + inset, child.getBottom(),
                parent.getWidth() - parent.getPaddingRight() - inset, child.getBottom() + height, paint);
        }
    }
}
