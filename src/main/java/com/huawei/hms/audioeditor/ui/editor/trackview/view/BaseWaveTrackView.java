/*
 * Paints one audio clip. onDraw draws the rounded box, then the waveform from drawWave, then the
 * playhead line in follow mode, the file name, and, when the clip is selected outside follow mode,
 * the two trim bars. drawWave samples the cached peak array only across the x range that
 * visibleWindow returns, so a long clip costs about three screens of drawing. In follow mode,
 * onPlayTimeChanged and setZoomRatio both set translationX from the play time, so the clip keeps
 * the right offset after either a time change or a zoom change.
 */
package com.huawei.hms.audioeditor.ui.editor.trackview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.huawei.hms.audioeditor.sdk.asset.HAEAsset;
import com.huawei.hms.audioeditor.sdk.asset.HAEAudioAsset;
import com.huawei.hms.audioeditor.sdk.engine.audio.thumbnail.WaveformManager;
import com.huawei.hms.audioeditor.ui.audioviewmodel.AudioMathUtils;

/**
 * A clip drawn as its waveform: a rounded box, the peaks of the used part of the file (one peak
 * per 20 ms from WaveformManager; a flat line until they are made), the file name, and the trim
 * bars when selected. In the wave preview it moves left with the play time so the play time stays
 * at the row's left edge.
 */
public class BaseWaveTrackView extends BaseTrackView {
    /**
     * Time span covered by one entry of the peak array; drawWave divides source times by it to get
     * peak indices.
     */
    private static final int PEAK_MS = 20;

    private static final int CLIP_COLOR = Color.rgb(0x3A, 0x4A, 0x6B);

    private static final int SELECTED_COLOR = Color.rgb(0x2F, 0x6B, 0xE8);

    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint wavePaint = new Paint();

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF box = new RectF();

    /**
     * Reused buffer for getLocationOnScreen, so a draw allocates no array.
     */
    private final int[] location = new int[2];

    /**
     * Read once; it scales the corner radius, the margins, the wave stroke and the playhead line.
     */
    private final float density;

    private boolean muted;

    private boolean followPlayTime;

    public BaseWaveTrackView(Context context) {
        this(context, null);
    }

    public BaseWaveTrackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        wavePaint.setColor(Color.argb(220, 255, 255, 255));
        wavePaint.setStrokeWidth(Math.max(1f, density));
        textPaint.setColor(Color.WHITE);
        // scaledDensity makes the label follow the user's font-size setting.
        textPaint.setTextSize(11 * context.getResources().getDisplayMetrics().scaledDensity);
        barPaint.setColor(Color.WHITE);
    }

    /**
     * Dims the clip when its lane is silent (muted, or silenced by another lane's solo).
     */
    public void setMuted(boolean muted) {
        if (this.muted != muted) {
            this.muted = muted;
            invalidate();
        }
    }

    /**
     * In the wave preview the clip follows the play time instead of the scroll.
     */
    public void setFollowPlayTime(boolean follow) {
        followPlayTime = follow;
        // Applies the current play time at once, so the offset is right without waiting for the
        // next time change.
        onPlayTimeChanged(getPlayTime());
    }

    @Override
    protected void onPlayTimeChanged(long time) {
        if (followPlayTime) {
            // E.g. time 3000 at ratio 0.05 shifts the clip 150 px left, so time 3000 appears where
            // time 0 was.
            setTranslationX((float) -(time * getZoomRatio()));
        }
        invalidate();
    }

    @Override
    public void setZoomRatio(double ratio) {
        // The super call stores the new ratio first, so the translation below uses it.
        super.setZoomRatio(ratio);
        if (followPlayTime) {
            setTranslationX((float) -(getPlayTime() * getZoomRatio()));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        HAEAsset asset = getAsset();
        int width = getWidth();
        int height = getHeight();
        // Nothing is drawn without an asset or before the view has a size.
        if (asset == null || width <= 0 || height <= 0) {
            return;
        }
        boolean selected = isAssetSelected();
        float radius = 4 * density;
        boxPaint.setColor(selected ? SELECTED_COLOR : CLIP_COLOR);
        // A muted clip keeps its colour but draws at lower alpha; the wave below is dimmed the
        // same way.
        boxPaint.setAlpha(muted ? 100 : 255);
        box.set(0, 0, width, height);
        canvas.drawRoundRect(box, radius, radius, boxPaint);

        wavePaint.setAlpha(muted ? 90 : 220);
        drawWave(canvas, asset, width, height);

        if (followPlayTime) {
            // Playhead x measured from the clip's own left edge, e.g. play time 5000, clip start
            // 4000, ratio 0.05 gives 50 px; outside 0..width it is not drawn.
            float x = (float) ((getPlayTime() - asset.getStartTime()) * getZoomRatio());
            if (x >= 0 && x <= width) {
                canvas.drawRect(x - density, 0, x + density, height, barPaint);
            }
        }

        if (asset instanceof HAEAudioAsset && !TextUtils.isEmpty(((HAEAudioAsset) asset).getAudioName())) {
            // save, clipRect and restore keep a long name inside the clip's edges and leave the
            // canvas unchanged for the bars drawn next.
            canvas.save();
            canvas.clipRect(0, 0, width, height);
            // Starts to the right of the left bar, so the bar never covers the name; the baseline
            // sits one text size plus 2 dp below the top.
            canvas.drawText(((HAEAudioAsset) asset).getAudioName(), barWidth + 4 * density,
                textPaint.getTextSize() + 2 * density, textPaint);
            canvas.restore();
        }

        if (selected && !followPlayTime) {
            // Capped at half the width, so the two bars never overlap on a narrow clip.
            int bar = Math.min(barWidth, width / 2);
            canvas.drawRoundRect(0, 0, bar, height, radius, radius, barPaint);
            canvas.drawRoundRect(width - bar, 0, width, height, radius, radius, barPaint);
        }
    }

    /**
     * One vertical line per column of a few pixels, as high as the loudest peak in the column.
     * Only the part of the clip within about a screen of the visible area is drawn.
     */
    private void drawWave(Canvas canvas, HAEAsset asset, int width, int height) {
        float mid = height / 2f;
        // Peaks come from the shared WaveformManager, keyed by file path; a null path, or peaks
        // not yet made, falls back to a flat line across the window.
        float[] peaks = asset.getPath() == null ? null : WaveformManager.getInstance().getWaveThumbnail(asset.getPath());
        int[] window = visibleWindow(width);
        if (peaks == null || peaks.length == 0) {
            canvas.drawLine(window[0], mid, window[1], mid, wavePaint);
            return;
        }
        double ratio = getZoomRatio();
        // Half-height of a full-scale peak, leaving 6 dp above and below; at least 1 px on very
        // short rows.
        float amplitude = Math.max(1f, mid - 6 * density);
        // Column width in pixels, at least 2; e.g. density 3 gives 6.
        int step = Math.max(2, Math.round(2 * density));
        long trimIn = asset.getTrimIn();
        // Aligns the first column to a multiple of step, so columns keep fixed x positions while
        // scrolling, e.g. window start 100 with step 6 gives 96.
        int first = window[0] - window[0] % step;
        // Four floats per column, one line each, sized for the whole window; the loop's bound
        // check keeps writes inside it.
        float[] points = new float[((window[1] - first) / step + 1) * 4];
        int count = 0;
        for (int x = first; x < window[1] && count + 4 <= points.length; x += step) {
            // Maps a column to source time as trim-in plus x divided by the zoom, so the wave
            // shows the used part of the file.
            double from = trimIn + x / ratio;
            double to = trimIn + (x + step) / ratio;
            int a = (int) (from / PEAK_MS);
            // Each column covers at least one peak, even when zoomed in so far that a column spans
            // less than 20 ms.
            int b = Math.max(a + 1, (int) Math.ceil(to / PEAK_MS));
            // Past the last peak no column has data, so the rest of the clip stays blank.
            if (a >= peaks.length) {
                break;
            }
            float peak = 0;
            for (int i = Math.max(0, a); i < b && i < peaks.length; i++) {
                peak = Math.max(peak, peaks[i]);
            }
            // Peaks are capped at 1, and every column gets a line at least 1 px tall, so silence
            // still shows.
            float half = Math.max(0.5f, Math.min(1f, peak) * amplitude);
            float cx = x + step / 2f;
            points[count++] = cx;
            points[count++] = mid - half;
            points[count++] = cx;
            points[count++] = mid + half;
        }
        // count can be below the array length when the loop stops early; only the filled points
        // are drawn.
        canvas.drawLines(points, 0, count, wavePaint);
    }

    /**
     * The x range (in this view) from one screen left of the screen to one screen right of it.
     */
    private int[] visibleWindow(int width) {
        // In right-to-left layouts the whole clip width is used instead of the screen window.
        if (AudioMathUtils.isRtl()) {
            return new int[] {0, width};
        }
        int screen = AudioMathUtils.getScreenWidth(getContext());
        getLocationOnScreen(location);
        // location[0] is negative once the clip starts left of the screen, e.g. -5000 with a 1000
        // px screen gives the window 4000..min(width, 7000).
        int from = Math.max(0, -location[0] - screen);
        int to = Math.min(width, -location[0] + 2 * screen);
        // A clip more than a screen away from the visible area gets an empty window, so no wave is
        // drawn for it.
        if (to <= from) {
            return new int[] {0, 0};
        }
        return new int[] {from, to};
    }
}
