/*
 * Shows a live, scrolling waveform. Each addSample call appends an amplitude, drops the oldest
 * ones beyond barCount and redraws, so the bars shift left as new samples arrive. onSizeChanged
 * sets barCount from the width and puts a horizontal gradient on the shared linePaint. barCount
 * starts at 0, so addSample keeps no samples until a size has been set.
 */
package com.rr.audio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedList;

public class WaveformTwoView extends View {

    public final Paint linePaint = new Paint();

    public final LinkedList<Float> samples = new LinkedList<>();

    public int barCount;

    public final float barWidth = 6f;
    public final float barSpacing = 3f;

    public WaveformTwoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public WaveformTwoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * The list is trimmed after each append, so it never holds more than barCount values and the
     * oldest are removed first.
     */
    public void addSample(float amplitude) {
        samples.add(amplitude);

        // نحتفظ فقط بعدد الأعمدة الذي يتسع له العرض
        while (samples.size() > barCount) {
            samples.removeFirst();
        }

        invalidate();
    }

    public final void initPaint() {
        linePaint.setStrokeWidth(barWidth);
        linePaint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (samples.isEmpty()) return;

        float centerY = getHeight() / 2f;

        for (int i = 0; i < samples.size(); i++) {
            float amp = samples.get(i);

            // The amplitude is scaled so that 32767 (a 16-bit peak) maps to 1. The 0.6 power
            // raises quiet values, for example 0.1 becomes about 0.25.
            float normalized = amp / 32767f;
            float soft = (float) Math.pow(normalized, 0.6);

            // The half height is capped at 95% of centerY and is never less than 2 px, so silence
            // still shows as a short line.
            float barHeight = Math.max(2f, (soft * centerY) * 0.95f);

            float x = i * (barWidth + barSpacing);

            canvas.drawLine(x, centerY - barHeight, x, centerY + barHeight, linePaint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        Shader shader = new LinearGradient(
                0, 0, w, 0,
                new int[]{
                        Color.parseColor("#61D5FE"),
                        Color.parseColor("#C561FE"),
                        Color.parseColor("#FE6197")
                },
                new float[]{0f, 0.5f, 1f},
                Shader.TileMode.CLAMP
        );
        linePaint.setShader(shader);

        // Each bar takes 6 + 3 = 9 px, so a 900 px width gives 100 bars.
        barCount = (int) (w / (barWidth + barSpacing));
    }
}
