package com.rr.audio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TimeRulerView extends View {

    public Paint majorTickPaint; // للخطوط الرئيسية
    public Paint tickPaint;      // للخطوط الثانوية
    public Paint textPaint;

    public float pixelsPerSecond = 100f; // المقياس بالبكسل لكل ثانية

    // نحتاج المدة لنعرف كم نرسم من خطوط
    public long durationMs = 0;

    public TimeRulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    // تعيين المدة والمقياس (بكسل لكل ملي ثانية)
    public void setDuration(long durationMs, float pixelsPerMs) {
        this.durationMs = durationMs;
        // px/ms becomes px/s, so 0.1 gives 100. The width depends on it, hence requestLayout.
        this.pixelsPerSecond = pixelsPerMs * 1000f;
        requestLayout();
        invalidate();
    }

    public final void initPaints() {
        // إعدادات الخط الرئيسي
        majorTickPaint = new Paint();
        majorTickPaint.setColor(Color.parseColor("#9568FF"));
        majorTickPaint.setStrokeWidth(3f);

        tickPaint = new Paint();
        tickPaint.setColor(Color.parseColor("#9568FF"));
        tickPaint.setStrokeWidth(1f);

        // إعدادات الرقم
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(28f);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Zero duration draws nothing, and onMeasure then reports a width of 0 as well.
        if (durationMs == 0) return;

        int height = getHeight(); // ارتفاع الشريط الكلي
        int width = getWidth();   // العرض الكلي

        // خط رئيسي بطول نصف الارتفاع وتحته النصوص
        // وخطوط قصيرة بطول ثلث الارتفاع عند أنصاف الثواني
        int majorHeight = height / 2;
        int minorHeight = height / 3;

        // خط لكل 0.5 ثانية

        for (float rx = 0; rx <= durationMs / 1000f; rx += 0.5f) {
            float x = rx * pixelsPerSecond;

            // إذا خرجنا عن الشاشة نتوقف
            if (x > width) break;

            // كل 5 ثوانٍ نضع نصاً
            if ((int)(rx * 10) % 50 == 0) { // أرقام
                // رسم خط طويل
                canvas.drawLine(x, 0, x, majorHeight, majorTickPaint);
                // رسم الرقم
                String time = formatTime((long)(rx * 1000));
                canvas.drawText(time, x, majorHeight + 20, textPaint);
            } else {
                // خط طويل عند الثواني الصحيحة وخط قصير عند الأنصاف
                if ((int)rx == rx) {
                    canvas.drawLine(x, 0, x, majorHeight, tickPaint);
                } else {
                    canvas.drawLine(x, 0, x, minorHeight, tickPaint);
                }
            }
        }
    }

    /**
     * Minutes are not wrapped into hours, so 3725000 ms becomes "62:05".
     */
    public final String formatTime(long ms) {
        long min = TimeUnit.MILLISECONDS.toMinutes(ms);
        long sec = TimeUnit.MILLISECONDS.toSeconds(ms) % 60;
        return String.format(Locale.getDefault(), "%02d:%02d", min, sec);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // الارتفاع ثابت (30dp بالبكسلات)
        // العرض يتبع المدة
        int measuredWidth = (int) ((durationMs / 1000f) * pixelsPerSecond);
        int measuredHeight = (int) (30 * getResources().getDisplayMetrics().density);

        setMeasuredDimension(measuredWidth, measuredHeight);
    }
}
