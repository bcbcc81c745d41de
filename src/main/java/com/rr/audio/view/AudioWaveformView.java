/*
 * Shows a waveform image inside the padding, dims everything outside a selected range, frames that
 * range with two rounded handles and marks the playback position. The range is held twice: as
 * pixels (leftX, rightX) and as milliseconds (startMillis, endMillis). updatePixelsFromMillis and
 * updateMillisFromPixels convert between the two over the padded width. Calling
 * setTotalAudioDuration first is required, because both conversions and updatePlayhead do nothing
 * while totalDuration is zero or less. Dragging a handle moves its pixel position, recomputes the
 * milliseconds and notifies the listener, and lifting the finger reports which handle was
 * released.
 */
package com.rr.audio.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.rr.audio.R;

/**
 * ウェイフォーム（波形）の範囲選択と再生位置を表示するカスタムビュー。
 * ユーザーがドラッグして再生範囲を選択でき、再生中の位置も線で表示します。
 */
public class AudioWaveformView extends View {

    // Paint: 図形描画に使用
    public Paint bitmapPaint; // 画像用
    public Paint dimPaint;    // 選択範囲外の半透明黒
    public Paint borderPaint; // 選択範囲の境界線
    public Paint handlePaint; // ハンドルの塗りつぶし
    public Paint playheadPaint; // 再生ヘッド
    public Paint whitePaint;   // 未使用

    // Bitmap: 画像リソース
    public Bitmap waveformBitmap; // 波形の画像データ
    public Bitmap leftHandleBitmap; // 左ハンドル
    public Bitmap rightHandleBitmap; // 右ハンドル
    public Bitmap timelineBitmap;   // 再生ヘッド（タイムライン）

    // PixelPosition: x座標系の位置（ピクセル）
    public float leftX;   // 左ハンドルのX位置
    public float rightX;  // 右ハンドルのX位置
    public float playheadX; // 再生ヘッドのX位置

    public float handleWidth = 40.0F;
    public float handleCornerRadius = 16.0F; // 角丸
    public float borderWidth = 10.0F;

    // Time Variables
    public long totalDuration = 0L; // 音声の全時間
    public long startMillis = 0L;   // 選択開始時間
    public long endMillis = 0L;     // 選択終了時間
    /**
     * The value is also what onDragEnded receives when a touch ends.
     */
    public int dragMode = 0; // 0: None, 1: Left, 2: Right

    /**
     * onRangeChanged is called from setTotalAudioDuration, updateMillisFromPixels and both
     * setters, so during a drag it fires on every move event.
     */
    public interface OnRangeChangedListener {
        void onRangeChanged(long startMillis, long endMillis);
        void onDragEnded(int handle);
    }
    public OnRangeChangedListener rangeListener;

    public AudioWaveformView(Context context) {
        super(context);
        initFromAttributes(null);
    }

    public AudioWaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(attrs);
    }

    /**
     * The border colour from XML, or the purple default, is applied to both the border and the
     * handle paints, so the two always match.
     */
    public final void initFromAttributes(AttributeSet attrs) {
        // Attributes（XMLで設定された属性）の読み込み
        int borderColor = Color.parseColor("#9568FF"); // デフォルト色

        if (attrs != null) {
            // R.styleable... が AAPT で Java 用に生成されるんだけど、ここは XML とリンクしてる
            TypedArray a = getContext().getTheme().obtainStyledAttributes(
                    attrs, R.styleable.AudioWaveformView, 0, 0);
            try {
                borderColor = a.getColor(R.styleable.AudioWaveformView_borderColor, borderColor);
            } finally {
                a.recycle(); // 使い終わったら必ずrecycle
            }
        }

        // No colour is set, because this paint is only used to draw the waveform bitmap.
        bitmapPaint = new Paint();

        // 選択範囲外の半透明
        dimPaint = new Paint();
        dimPaint.setColor(Color.parseColor("#80000000")); // 50% alpha black

        // 境界線
        borderPaint = new Paint();
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setAntiAlias(true); // 角がガタガタになるので重要

        // ハンドル
        handlePaint = new Paint();
        handlePaint.setColor(borderColor);
        handlePaint.setAntiAlias(true);

        // 再生ヘッド（赤線）
        playheadPaint = new Paint();
        playheadPaint.setColor(Color.RED);
        playheadPaint.setStrokeWidth(4f);
        playheadPaint.setAntiAlias(true);

        whitePaint = new Paint();
        whitePaint.setColor(Color.WHITE);
        whitePaint.setStrokeWidth(3f);
        whitePaint.setAntiAlias(true);

        // デフォルト位置
        leftX = 0f;
        rightX = 0f;

        // Bitmapのロード
        try {
            // If decoding fails the fields stay null, and onDraw checks each one for null, drawing
            // a plain line in place of the missing timeline image.
            leftHandleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.audio_wave_left);
            rightHandleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.audio_wave_right);
            timelineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.audio_wavefrom_timeline);
        } catch (Exception e) {
            // リソースがない場合もクラッシュしないように無視する
        }
    }

    public void setWaveformBitmap(Bitmap bitmap) {
        this.waveformBitmap = bitmap;
        invalidate(); // 再描画リクエスト
    }

    // 全体の長さを設定し、選択範囲を全体にリセットする
    public void setTotalAudioDuration(long millis) {
        this.totalDuration = millis;
        this.startMillis = 0L;
        this.endMillis = millis;

        // 座標初期化
        this.leftX = getPaddingLeft();
        // Before layout getWidth() is 0, so these edges are provisional; onSizeChanged resets them
        // and recomputes them from the milliseconds once the real size is known.
        this.rightX = getWidth() - getPaddingRight();

        // This must come after totalDuration is set, because updatePlayhead returns early while
        // the duration is zero or less.
        updatePlayhead(0L);

        if (rangeListener != null) {
            rangeListener.onRangeChanged(startMillis, endMillis);
        }
        invalidate();
    }

    public void updatePlayhead(long currentPositionMillis) {
        if (totalDuration <= 0) return;

        // 右側は padding に加えて 10dp 空けて計算する
        int paddingRight = getPaddingRight() + (int) (getResources().getDisplayMetrics().density * 10.0F);
        int width = getWidth() - getPaddingLeft() - paddingRight;
        // Unlike the range conversions, the playhead maps onto a width with an extra 10dp inset on
        // the right. Example: width 1080, no padding, density 3 gives an inset of 30 and a width
        // of 1050, so 5000 of 10000 ms puts playheadX at 525.
        playheadX = getPaddingLeft() + width * ((float) currentPositionMillis / totalDuration);
        invalidate();
    }

    public long getStartMillis() { return startMillis; }
    public long getEndMillis() { return endMillis; }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.rangeListener = listener;
    }

    // --- 座標・時間の変換ロジック ---

    public final void updatePixelsFromMillis() {
        // パディング除いた実効幅
        int paddingHorizontal = getPaddingLeft() + getPaddingRight();
        int width = getWidth() - paddingHorizontal;

        // Before layout or before a duration is set, leftX and rightX keep their previous values.
        if (width <= 0 || totalDuration <= 0) return;

        // 時間から座標への変換公式: x = paddingLeft + (width * ratio)
        leftX = getPaddingLeft() + (float) startMillis / totalDuration * width;
        // Example: paddingLeft 20, width 1000, startMillis 2500 of 10000 gives leftX = 20 + 0.25 *
        // 1000 = 270.
        rightX = getPaddingLeft() + (float) endMillis / totalDuration * width;
    }

    /**
     * This is the inverse of updatePixelsFromMillis. The (long) cast truncates the fractional
     * milliseconds.
     */
    public final void updateMillisFromPixels() {
        int paddingHorizontal = getPaddingLeft() + getPaddingRight();
        int width = getWidth() - paddingHorizontal;

        if (width <= 0 || totalDuration <= 0) return;

        // 座標から時間への変換: time = (x - padding) / width * duration
        startMillis = (long) ((leftX - getPaddingLeft()) / width * totalDuration);
        // Example: rightX 770, paddingLeft 20, width 1000, duration 10000 gives (750 / 1000) *
        // 10000 = 7500 ms.
        endMillis = (long) ((rightX - getPaddingLeft()) / width * totalDuration);

        if (rangeListener != null) {
            rangeListener.onRangeChanged(startMillis, endMillis);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Layers are drawn back to front: waveform, dimming, border, handle bodies, handle icons,
        // and the playhead last so it stays visible above the handles.
        super.onDraw(canvas);

        // 波形描画 (Waveform)
        if (waveformBitmap != null) {
            // 画像を描画 (Padding内に描画)
            RectF pastRect = new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            // A null source rect means the whole bitmap is stretched into the padded area, with no
            // attempt to keep its aspect ratio.
            canvas.drawBitmap(waveformBitmap, null, pastRect, bitmapPaint);
        }


        // 選択範囲外の暗転 (Dim Out)
        canvas.drawRect(getPaddingLeft(), getPaddingTop(), leftX, getHeight() - getPaddingBottom(), dimPaint);
        // Only the regions left of leftX and right of rightX are darkened; the selected span
        // between them stays at full brightness.
        canvas.drawRect(rightX, getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom(), dimPaint);

        // 選択範囲の枠線 (Border)
        // 上下と線だけ描画
        canvas.drawLine(leftX, getPaddingTop(), rightX, getPaddingTop(), borderPaint);
        // Only the top and bottom edges are stroked, because the handle bodies drawn next act as
        // the left and right sides of the frame.
        canvas.drawLine(leftX, getHeight() - getPaddingBottom(), rightX, getHeight() - getPaddingBottom(), borderPaint);

        // ハンドル描画 (Handles)
        // 左ハンドル
        RectF leftRect = new RectF(leftX - handleWidth / 2, getPaddingTop(), leftX + handleWidth / 2, getHeight() - getPaddingBottom());
        // The handle is centred on leftX, so at the padding edge half of it (handleWidth / 2)
        // reaches into the padding.
        canvas.drawRoundRect(leftRect, handleCornerRadius, handleCornerRadius, handlePaint);

        // 右ハンドル
        RectF rightRect = new RectF(rightX - handleWidth / 2, getPaddingTop(), rightX + handleWidth / 2, getHeight() - getPaddingBottom());
        canvas.drawRoundRect(rightRect, handleCornerRadius, handleCornerRadius, handlePaint);

        // Left Handle Bitmap
        if (leftHandleBitmap != null) {
            // 20dp四方に収まるよう縮尺して、ハンドルの中心に描画する
            float dstSize = (int) (getResources().getDisplayMetrics().density * 20.0F);
            // Fits the icon into a 20dp square while keeping its aspect ratio. Example: density 3
            // gives 60px, so a 90x45 icon scales by min(0.667, 1.333) to 60x30.
            float scale = Math.min(dstSize / leftHandleBitmap.getWidth(), dstSize / leftHandleBitmap.getHeight());

            int w = (int)(leftHandleBitmap.getWidth() * scale);
            int h = (int)(leftHandleBitmap.getHeight() * scale);

            float leftEdge = leftX - w / 2f;
            // The icon is centred on the full view height, not on the padded area.
            float topEdge = (getHeight() - h) / 2f;

            RectF bounds = new RectF(leftEdge, topEdge, leftEdge + w, topEdge + h);
            canvas.drawBitmap(leftHandleBitmap, null, bounds, handlePaint);
        }

        // Right Handle Bitmap
        if (rightHandleBitmap != null) {
            float dstSize = (int) (getResources().getDisplayMetrics().density * 20.0F);
            // Same fit-to-20dp sizing as the left icon, centred on rightX instead.
            float scale = Math.min(dstSize / rightHandleBitmap.getWidth(), dstSize / rightHandleBitmap.getHeight());

            int w = (int)(rightHandleBitmap.getWidth() * scale);
            int h = (int)(rightHandleBitmap.getHeight() * scale);

            float leftEdge = rightX - w / 2f;
            float topEdge = (getHeight() - h) / 2f;

            RectF bounds = new RectF(leftEdge, topEdge, leftEdge + w, topEdge + h);
            canvas.drawBitmap(rightHandleBitmap, null, bounds, handlePaint);
        }

        // 再生位置線 (Playhead)
        if (timelineBitmap != null) {
            // タイムライン画像の描画
            float dstWidth = (int) (getResources().getDisplayMetrics().density * 120.0F); // サイズ指定
            // アスペクト比維持しつつ高さも調整
            float scale = Math.min(dstWidth / timelineBitmap.getWidth(), dstWidth / timelineBitmap.getHeight());

            // Example: density 2 gives a 240px box, so a 40x480 image scales by min(6, 0.5) = 0.5
            // to 20x240.
            int w = (int)(timelineBitmap.getWidth() * scale);
            int h = (int)(timelineBitmap.getHeight() * scale);

            // playheadXを中心に
            float leftEdge = playheadX - w / 2f;
            // Y位置：中央寄せか、paddingTopより10dp上のどちらか下の方
            float topEdge = Math.max(getPaddingTop() - (10 * getResources().getDisplayMetrics().density), (getHeight() - h) / 2f);

            RectF bounds = new RectF(leftEdge, topEdge, leftEdge + w, topEdge + h);
            // Drawing through playheadPaint applies its anti-aliasing to the scaled image.
            canvas.drawBitmap(timelineBitmap, null, bounds, playheadPaint);
        } else {
            // フォールバック線
            canvas.drawLine(playheadX, getPaddingTop(), playheadX, getHeight() - getPaddingBottom(), playheadPaint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero-width layouts are skipped, so the handles are not collapsed onto the padding.
        if (w > 0) {
            // サイズが変わった場合の初期座標リセット
            leftX = getPaddingLeft();
            rightX = w - getPaddingRight();
            // 既にAudioDurationが決まっていればピクセル位置を再計算する
            if (totalDuration > 0) {
                // Recomputing from milliseconds keeps the same time range selected after a resize.
                // playheadX is not recalculated here and only moves on the next updatePlayhead
                // call.
                updatePixelsFromMillis();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float tx = event.getX();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // どっちのハンドルを掴んだか判定
                // ハンドルの当たり判定を広めにとる
                float hitMargin = handleWidth; // タッチしやすいように幅分広げる

                // The left handle is tested first, so when the handles are closer than twice
                // handleWidth, a touch in the overlap grabs the left one. Returning true claims
                // the gesture so that the move events arrive here.
                if (tx >= Math.max(0, leftX - hitMargin) && tx <= Math.min(getWidth(), leftX + hitMargin)) {
                    dragMode = 1;
                    return true;
                }
                if (tx >= Math.max(0, rightX - hitMargin) && tx <= Math.min(getWidth(), rightX + hitMargin)) {
                    dragMode = 2;
                    return true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (dragMode == 1) { // Dragging Left Handle
                    // 左ハンドル移動
                    // 右ハンドルより左、paddingLeft以上

                    float maxX = getWidth() - getPaddingRight();
                    // Clamped between paddingLeft and rightX - handleWidth. Example: paddingLeft
                    // 20, rightX 500, handleWidth 40 allows 20 to 460, so a touch at 480 sets
                    // leftX to 460.
                    leftX = Math.max(getPaddingLeft(), Math.min(tx, Math.min(rightX - handleWidth, maxX)));

                    updateMillisFromPixels();
                    invalidate();
                    return true;
                } else if (dragMode == 2) { // Dragging Right Handle
                    // 右ハンドル移動
                    // 左ハンドルより右、右余白の内側

                    float maxX = getWidth() - getPaddingRight();
                    // Kept at least handleWidth to the right of leftX and no further than the
                    // right padding edge. The left padding bound holds indirectly, because leftX
                    // is never below paddingLeft.
                    rightX = Math.min(maxX, Math.max(tx, leftX + handleWidth));

                    updateMillisFromPixels();
                    invalidate();
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The mode is read before it is cleared, so the listener learns which handle was
                // just released.
                int finishedMode = dragMode;
                dragMode = 0;
                if (rangeListener != null) {
                    rangeListener.onDragEnded(finishedMode);
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setStartMillis(long millis) {
        // Keeps at least 100 ms before endMillis. Example: endMillis 10000 and a request of 9950
        // gives 9900. If endMillis is under 100, the negative upper bound is lifted to 0 by the
        // outer max.
        this.startMillis = Math.max(0L, Math.min(millis, endMillis - 100L)); // 最低100ms幅確保
        updatePixelsFromMillis();

        if (rangeListener != null) {
            rangeListener.onRangeChanged(startMillis, endMillis);
        }
        invalidate();
    }

    public void setEndMillis(long millis) {
        // The cap at totalDuration is applied last, so endMillis never exceeds the duration, even
        // when that leaves less than 100 ms after startMillis.
        this.endMillis = Math.min(totalDuration, Math.max(millis, startMillis + 100L));
        updatePixelsFromMillis();

        if (rangeListener != null) {
            rangeListener.onRangeChanged(startMillis, endMillis);
        }
        invalidate();
    }
}
