/*
 * Keeps a growing list of clamped levels and draws the newest as bars centred on the middle line,
 * from right to left, as many as fit in the width. getLevels and setLevels copy the list, so saved
 * state and the view never share one list.
 */
package com.huawei.hms.audioeditor.ui.common.recorder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The recorder panel's level meter: one bar per level reported while recording, the newest on the
 * right; its list of levels is the waveform state the panel saves and puts back.
 */
public class VolumeWaveView extends View {
    private static final int MAX_DB = 90;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ArrayList<Integer> levels = new ArrayList<>();

    public VolumeWaveView(Context context) {
        this(context, null);
    }

    public VolumeWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFF4D4F);
    }

    /**
     * Adds the newest level (dB, 0..90) and redraws.
     */
    public void setVolumeDb(int volDb) {
        // Clamping keeps every stored level within 0..90, so no bar in onDraw is taller than the
        // view; for example, 120 is stored as 90.
        levels.add(Math.max(0, Math.min(MAX_DB, volDb)));
        invalidate();
    }

    public ArrayList<Integer> getLevels() {
        return new ArrayList<>(levels);
    }

    public void setLevels(List<Integer> state) {
        levels = state == null ? new ArrayList<>() : new ArrayList<>(state);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float barWidth = getResources().getDisplayMetrics().density * 3;
        int count = (int) (getWidth() / barWidth);
        float middle = getHeight() / 2f;
        for (int i = 0; i < count && i < levels.size(); i++) {
            // Bar i shows the i-th newest level, with its half-height scaled against half the
            // view's height and kept at least 1 px so silence still shows. For example, 45 dB in a
            // 100 px view gives 50 * 45 / 90 = 25 px.
            float half = Math.max(1, middle * levels.get(levels.size() - 1 - i) / MAX_DB);
            float right = getWidth() - i * barWidth;
            canvas.drawRect(right - barWidth + 1, middle - half, right, middle + half, paint);
        }
    }
}
