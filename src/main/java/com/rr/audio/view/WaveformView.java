/*
 * Draws one audio clip as mirrored amplitude bars inside a rounded border, with an optional
 * filename label and, when selected with trimming enabled, grip handles at both edges.
 * setAmplitudes copies the data and requests layout; onMeasure then sizes the width to one bar
 * slot per amplitude, and onSizeChanged calls downsample for the new width. Touches on the edge
 * zones while selected drag trimStart or trimEnd, which are fractions of sourceDuration,
 * converting finger travel through pixelsPerMs. Both setPixelsPerMs and setSourceDuration need
 * positive values or moves are ignored. TrimListener gets each change during a drag and a final
 * call on release.
 */
package com.rr.audio.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.hms.audioeditor.ui.R;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;

public class WaveformView extends View {

    /**
     * Ratios are fractions of sourceDuration. isFinished is false for each change during a move
     * and true once on release or cancel.
     */
    public interface TrimListener {
        void onTrimChanged(float startRatio, float endRatio, boolean isFinished);
    }

    /**
     * Filled by downsample with one value per pixel of the view width.
     */
    public float[] scaledAmplitudes;
    public String fileName;

    public Paint cursorPaint;
    public Paint borderPaint;
    public Paint fileNamePaint;
    public Paint labelBackgroundPaint;
    public Paint roundedBackgroundPaint;

    public Bitmap leftHandleBitmap;
    public Bitmap rightHandleBitmap;

    public Paint barPaint;
    public Paint centerLinePaint;

    /**
     * onDraw multiplies each value by 95% of the half height, so a value of 1 gives a bar that
     * nearly fills the view vertically.
     */
    public List<Float> amplitudes;

    public float barWidth = 8f;
    public float barSpacing = 5f;

    /**
     * handleWidth is the painted grip width, while touchZoneWidth is the wider hit area measured
     * inward from each edge.
     */
    public final float handleWidth = 40f;
    public final float touchZoneWidth = 60f;
    public void setMaxFileNameWidth(int maxWidth) {
        this.maxFileNameWidth = maxWidth;
        invalidate();
    }
    // 0: لا سحب، 1: المقبض الأيسر، 2: المقبض الأيمن
    public int dragMode = 0;
    /**
     * Minimum gap between trim start and end in pixels. onTouchEvent turns it into a ratio of
     * sourceDuration.
     */
    public final float minTrimPx = 20f;

    public Paint handlePaint;
    public float handleWidthUnused = 8f;

    public final RectF barRect = new RectF();
    public float handleCornerRadius = 16f;

    /**
     * Each move is computed from the down position and the trims saved here, not added to the live
     * values.
     */
    public float touchDownX;
    public float savedTrimStart;
    public float savedTrimEnd;

    public boolean selected = false;
    public boolean trimEnabled = true;

    /**
     * Trim bounds as fractions from 0 to 1 of the source.
     */
    public float trimStart = 0f;
    public float trimEnd = 1f;
    public float pixelsPerMs = 0f;
    public long sourceDuration = 0;
    public TrimListener trimListener;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public float backgroundCornerRadius = 12f;

    /**
     * Any value of 0 or less turns off the width cap and the truncation in drawFileName.
     */
    public int maxFileNameWidth = -1;

    public void setRoundedBackgroundColor(int color) {
        if (roundedBackgroundPaint != null) {
            roundedBackgroundPaint.setColor(color);
            invalidate();
        }
    }

    /**
     * With at least as many amplitudes as pixels, step = size / targetWidth and each slot takes
     * the max of its block. For example, 1000 values into 300 px gives step 3: slot i covers
     * indices 3i to 3i+2, and values from 900 on are not read. With fewer values, each goes to
     * slot i * ratio, and the skipped slots stay 0. For example, 100 values into 250 px puts value
     * 3 at slot 7.
     */
    public final void downsample(int targetWidth) {
        // If there is no data or the width is not positive, the previous scaledAmplitudes are
        // kept.
        if (amplitudes.isEmpty() || targetWidth <= 0) return;

        scaledAmplitudes = new float[targetWidth];

        int step = amplitudes.size() / targetWidth;
        if (step > 0) {
            for (int i = 0; i < targetWidth; i++) {
                float max = 0;
                int start = i * step;
                int end = start + step;

                for (int j = start; j < end && j < amplitudes.size(); j++) {
                    if (amplitudes.get(j) > max) max = amplitudes.get(j);
                }
                scaledAmplitudes[i] = max;
            }
        } else {
            float ratio = (float) targetWidth / amplitudes.size();
            for (int i = 0; i < amplitudes.size(); i++) {
                int pos = (int) (i * ratio);
                if (pos < targetWidth) scaledAmplitudes[pos] = amplitudes.get(i);
            }
        }
    }

    public float getBarWidth() {
        return barWidth;
    }

    public float getBarSpacing() {
        return barSpacing;
    }

    /**
     * The list is copied, so later edits to the caller's list don't reach the view. Layout is
     * requested because onMeasure derives the width from the count.
     */
    public void setAmplitudes(List<Float> newData) {
        this.amplitudes = new ArrayList<>(newData);

        requestLayout();
        invalidate();
    }

    public final void initPaints() {
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint.setColor(Color.parseColor("#8A64F8"));
        barPaint.setStyle(Paint.Style.FILL);

        centerLinePaint = new Paint();
        centerLinePaint.setColor(Color.parseColor("#E0E0E0"));
        centerLinePaint.setStrokeWidth(2f);

        borderPaint = new Paint();
        borderPaint.setColor(Color.parseColor("#CCCCCC"));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3f);

        fileNamePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fileNamePaint.setColor(Color.WHITE);
        fileNamePaint.setTextSize(30f);

        labelBackgroundPaint = new Paint();
        labelBackgroundPaint.setColor(Color.argb(100, 0, 0, 0));
        labelBackgroundPaint.setStyle(Paint.Style.FILL);

        cursorPaint = new Paint();
        cursorPaint.setColor(Color.WHITE);
        cursorPaint.setStrokeWidth(4f);

        amplitudes = new ArrayList<>();

        handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handlePaint.setColor(Color.parseColor("#D1D1D1"));

        // If a decode leaves a bitmap null, drawTrimHandles skips that icon.
        try {
            leftHandleBitmap = BitmapFactory.decodeResource(getResources(), com.rr.audio.R.drawable.audio_wave_left);
            rightHandleBitmap = BitmapFactory.decodeResource(getResources(), com.rr.audio.R.drawable.audio_wave_right);
        } catch (Exception e) {
        }

        roundedBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // onDraw paints this background only when its color differs from Color.TRANSPARENT.
        roundedBackgroundPaint.setColor(ContextCompat.getColor(getContext(), R.color.transparent));
        roundedBackgroundPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Without data, the offered width is used. Otherwise each amplitude takes 13 px, so 200
        // values give 2600 px whatever the spec allows. The height is taken from the spec
        // unchanged.
        if (amplitudes.isEmpty()) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            width = (int) (amplitudes.size() * (barWidth + barSpacing));
        }

        setMeasuredDimension(width, height);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && !amplitudes.isEmpty()) {
            downsample(w);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) return;

        if (roundedBackgroundPaint != null && roundedBackgroundPaint.getColor() != Color.TRANSPARENT) {
            RectF backgroundRect = new RectF(0, 0, width, height);
            canvas.drawRoundRect(backgroundRect, backgroundCornerRadius, backgroundCornerRadius, roundedBackgroundPaint);
        }

        // The border is inset by half its 3 px stroke, from 1.5 to width - 1.5, so the stroke
        // isn't clipped at the view edge.
        float halfStroke = borderPaint.getStrokeWidth() / 2;
        RectF borderRect = new RectF(halfStroke, halfStroke, width - halfStroke, height - halfStroke);
        canvas.drawRoundRect(borderRect, 12f, 12f, borderPaint);

        // With no data, the border and label still show, but no bars or handles.
        if (amplitudes.isEmpty()) {
            if (fileName != null && !fileName.isEmpty()) {
                drawFileName(canvas, halfStroke);
            }
            return;
        }

        float centerY = height / 2f;
        float maxBarHeight = (height / 2f) * 0.95f;

        canvas.drawLine(0, centerY, width, centerY, centerLinePaint);

        // This reads amplitudes directly, one 13 px slot each, and stops at the first bar that
        // starts past the width.
        for (int i = 0; i < amplitudes.size(); i++) {
            float x = i * (barWidth + barSpacing);
            if (x > width) break;
            float amplitude = amplitudes.get(i);
            float barHeightHalf = amplitude * maxBarHeight;

            // A 2 px minimum keeps silent stretches visible.
            if (barHeightHalf < 2f) barHeightHalf = 2f;

            // Each bar is two rounded rects meeting at centerY, one above and one below, so both
            // the top and bottom ends are rounded.
            barRect.set(x, centerY - barHeightHalf, x + barWidth, centerY);
            canvas.drawRoundRect(barRect, 12f, 12f, barPaint);

            barRect.set(x, centerY, x + barWidth, centerY + barHeightHalf);
            canvas.drawRoundRect(barRect, 12f, 12f, barPaint);
        }

        // The label and then the handles are drawn after the bars, so they sit on top.
        if (fileName != null && !fileName.isEmpty()) {
            drawFileName(canvas, halfStroke);
        }

        if (selected && trimEnabled) {
            drawTrimHandles(canvas);
        }
    }

    /**
     * The label box starts 16 px inside the border, with 16 px padding around the text. For
     * example, with maxFileNameWidth 200 the box is at most 232 px wide and the text gets 200 px.
     */
    public final void drawFileName(Canvas canvas, float borderOffset) {
        float textWidth = fileNamePaint.measureText(fileName);

        float maxWidth = (maxFileNameWidth > 0 && textWidth > maxFileNameWidth)
                ? maxFileNameWidth
                : textWidth;

        float padding = 16f;
        float margin = 16f;

        Paint.FontMetrics fontMetrics = fileNamePaint.getFontMetrics();
        float textHeight = fontMetrics.descent - fontMetrics.ascent;

        float left = borderOffset + margin;
        float top = borderOffset + margin;

        float boxWidth = maxWidth + (padding * 2);
        float boxHeight = textHeight + (padding * 2);

        if (maxFileNameWidth > 0 && boxWidth > maxFileNameWidth + (padding * 2)) {
            boxWidth = maxFileNameWidth + (padding * 2);
        }

        RectF labelRect = new RectF(left, top, left + boxWidth, top + boxHeight);

        canvas.drawRoundRect(labelRect, 12f, 12f, labelBackgroundPaint);

        // Ascent is negative, so subtracting half of (descent + ascent) from the box centre puts
        // the text's visual middle on that centre.
        float textY = labelRect.centerY() - (fontMetrics.descent + fontMetrics.ascent) / 2;

        String textToDraw = fileName;

        // قص الاسم وإضافة "..." إذا تجاوز العرض المسموح
        if (maxFileNameWidth > 0) {
            float availableTextSpace = boxWidth - (padding * 2);
            if (fileNamePaint.measureText(textToDraw) > availableTextSpace) {
                // Characters are removed from the end until the text plus "..." fits. The length
                // check stops the loop at an empty string if even "..." is too wide.
                while (fileNamePaint.measureText(textToDraw + "...") > availableTextSpace && textToDraw.length() > 0) {
                    textToDraw = textToDraw.substring(0, textToDraw.length() - 1);
                }
                if (!textToDraw.equals(fileName)) {
                    textToDraw += "...";
                }
            }
        }

        canvas.drawText(textToDraw, labelRect.left + padding, textY, fileNamePaint);
    }

    /**
     * This keeps its own flag and doesn't call View.setSelected, so the framework's selected state
     * is not changed here. The early return skips a redraw when nothing changes.
     */
    @Override
    public void setSelected(boolean selected) {
        if (this.selected == selected) {
            return;
        }
        this.selected = selected;
        invalidate();
    }

    public void setPixelsPerMs(float pixelsPerMs) {
        this.pixelsPerMs = pixelsPerMs;
    }

    public void setSourceDuration(long ms) {
        this.sourceDuration = ms;
    }

    public void setFileName(String name) {
        this.fileName = name;
        invalidate();
    }

    public void setTrimEnabled(boolean enabled) {
        this.trimEnabled = enabled;
        invalidate();
    }

    /**
     * Values are stored as given. Only the dragged end is later clamped, to 0 or 1.
     */
    public void setTrimRange(float start, float end) {
        this.trimStart = start;
        this.trimEnd = end;
        invalidate();
    }

    public void setOnTrimListener(TrimListener listener) {
        this.trimListener = listener;
    }

    /**
     * The handles are drawn at the view's two edges, not at the trimStart and trimEnd positions.
     * The radii arrays list x/y pairs for the top-left, top-right, bottom-right and bottom-left
     * corners, so the left grip is rounded on its outer left side and the right grip on its right.
     */
    public final void drawTrimHandles(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        Path leftPath = new Path();
        float[] leftRadii = new float[]{
                handleCornerRadius, handleCornerRadius,
                0, 0,
                0, 0,
                handleCornerRadius, handleCornerRadius
        };
        leftPath.addRoundRect(new RectF(0, 0, handleWidth, height), leftRadii, Path.Direction.CW);
        canvas.drawPath(leftPath, handlePaint);

        Path rightPath = new Path();
        float[] rightRadii = new float[]{
                0, 0,
                handleCornerRadius, handleCornerRadius,
                handleCornerRadius, handleCornerRadius,
                0, 0
        };
        rightPath.addRoundRect(new RectF(width - handleWidth, 0, width, height), rightRadii, Path.Direction.CW);
        canvas.drawPath(rightPath, handlePaint);

        if (leftHandleBitmap != null) {
            // The icon fits in a 20 dp square and keeps its aspect ratio. For example, at density
            // 3 the square is 60 px, and a 120x80 bitmap scales by min(0.5, 0.75) = 0.5 to 60x40,
            // centred in the 40 px grip.
            int iconSize = (int) (20 * getResources().getDisplayMetrics().density);

            float scaleX = iconSize / (float) leftHandleBitmap.getWidth();
            float scaleY = iconSize / (float) leftHandleBitmap.getHeight();
            float scale = Math.min(scaleX, scaleY);

            int scaledWidth = (int) (leftHandleBitmap.getWidth() * scale);
            int scaledHeight = (int) (leftHandleBitmap.getHeight() * scale);

            float centerX = handleWidth / 2;
            float left = centerX - scaledWidth / 2f;
            float top = (height - scaledHeight) / 2f;

            RectF dstRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);
            canvas.drawBitmap(leftHandleBitmap, null, dstRect, handlePaint);
        }

        if (rightHandleBitmap != null) {
            int iconSize = (int) (20 * getResources().getDisplayMetrics().density);

            float scaleX = iconSize / (float) rightHandleBitmap.getWidth();
            float scaleY = iconSize / (float) rightHandleBitmap.getHeight();
            float scale = Math.min(scaleX, scaleY);

            int scaledWidth = (int) (rightHandleBitmap.getWidth() * scale);
            int scaledHeight = (int) (rightHandleBitmap.getHeight() * scale);

            float centerX = width - (handleWidth / 2);
            float left = centerX - scaledWidth / 2f;
            float top = (height - scaledHeight) / 2f;

            RectF dstRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);
            canvas.drawBitmap(rightHandleBitmap, null, dstRect, handlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When not selected or when trimming is off, touches get default View handling.
        if (!selected || !trimEnabled) return super.onTouchEvent(event);

        float x = event.getX();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen X is used for the drag distance, so it stays measured on the screen
                // even if the view moves under the finger.
                touchDownX = event.getRawX();
                savedTrimStart = trimStart;
                savedTrimEnd = trimEnd;

                // Returning true claims the gesture. Asking the parent not to intercept keeps a
                // scrolling container from taking the moves.
                if (x >= 0 && x <= touchZoneWidth) {
                    dragMode = 1;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                } else if (x >= getWidth() - touchZoneWidth && x <= getWidth()) {
                    dragMode = 2;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;

            case MotionEvent.ACTION_MOVE: {
                if (dragMode == 0) break;
                // Both values are divisors below, so a move is ignored until they are positive.
                if (pixelsPerMs <= 0 || sourceDuration <= 0) break;
                // تحويل مسافة السحب إلى نسبة من مدة المصدر
                float dxRaw = event.getRawX() - touchDownX;
                // For example, with pixelsPerMs 0.1 and a 50 px drag, deltaMs is 500. With
                // sourceDuration 10000, ratioDelta is 0.05, and minRatio is 200 ms / 10000 = 0.02.
                long deltaMs = (long) (dxRaw / pixelsPerMs);
                float ratioDelta = (float) deltaMs / sourceDuration;
                float minRatio = (float) ((long) (minTrimPx / pixelsPerMs)) / sourceDuration;

                if (dragMode == 1) {
                    float newStart = savedTrimStart + ratioDelta;
                    // A move that would bring start within minRatio of end is dropped entirely
                    // rather than clamped. Only the outer bound is clamped.
                    if (newStart < trimEnd - minRatio) {
                        trimStart = Math.max(0f, newStart);
                        if (trimListener != null) trimListener.onTrimChanged(trimStart, trimEnd, false);
                    }
                } else if (dragMode == 2) {
                    float newEnd = savedTrimEnd + ratioDelta;
                    if (newEnd > trimStart + minRatio) {
                        trimEnd = Math.min(1f, newEnd);
                        if (trimListener != null) trimListener.onTrimChanged(trimStart, trimEnd, false);
                    }
                }
                // true is returned even when nothing changed, so the gesture stays with this view.
                return true;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Parent interception is always allowed again on release. The final isFinished
                // callback fires only if a handle drag was in progress.
                getParent().requestDisallowInterceptTouchEvent(false);
                if (dragMode != 0) {
                    if (trimListener != null) trimListener.onTrimChanged(trimStart, trimEnd, true);
                    dragMode = 0;
                    return true;
                }
                break;
        }

        return super.onTouchEvent(event);
    }
}
