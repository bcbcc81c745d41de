/*
 * Inflates the play/pause, undo and redo buttons and the time text, and sends each tap to the
 * registered Callback, which may be null. The text reads "mm:ss / mm:ss": the last time given,
 * then the end time of the view model's timeline. setPlaying swaps the icon and schedules the
 * TimeLineUpdater on the main-looper handler 100 ms later. It first removes any pending run, so
 * repeated calls don't stack posts. The total stays 00:00 until setTimeLineViewModel is called.
 * Detaching from the window drops any pending updater run.
 */
package com.huawei.hms.audioeditor.ui.editor.clip;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hms.audioeditor.sdk.HAETimeLine;
import com.huawei.hms.audioeditor.sdk.history.HistoryManager;
import com.huawei.hms.audioeditor.ui.R;
import com.huawei.hms.audioeditor.ui.audioviewmodel.EditorViewModel;

import java.util.Locale;

/**
 * Play/pause button, time text ("current / total") and undo/redo buttons above the timeline. Taps
 * go to the {@link Callback}; while playing, a {@link TimeLineUpdater} reports the shown time every
 * 100 ms.
 */
public class DefaultPlayControlView extends LinearLayout {
    /**
     * Receives the button taps.
     */
    public interface Callback {
        void onPlayClick();

        void onUndo();

        void onRedo();
    }

    /**
     * Main-looper handler that runs the time updater.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    private final ImageView playButton;

    private final ImageView undoButton;

    private final ImageView redoButton;

    private final TextView timeText;

    private final TimeLineUpdater timeLineUpdater = new TimeLineUpdater(new PlayControlOwner(this));

    private Callback callback;

    private EditorViewModel timeLineViewModel;

    /**
     * The last time passed to updateTime; setControlsEnabled shows it again with a fresh total.
     */
    private long currentTime = 0;

    public DefaultPlayControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_play_control, this, true);
        playButton = findViewById(R.id.iv_play_pause);
        undoButton = findViewById(R.id.iv_undo);
        redoButton = findViewById(R.id.iv_redo);
        timeText = findViewById(R.id.tv_play_time);
        playButton.setOnClickListener(v -> {
            // Taps before setCallback, or after it is set to null, are ignored.
            if (callback != null) {
                callback.onPlayClick();
            }
        });
        undoButton.setOnClickListener(v -> {
            if (callback != null) {
                callback.onUndo();
            }
        });
        redoButton.setOnClickListener(v -> {
            if (callback != null) {
                callback.onRedo();
            }
        });
        // Gives the text "00:00 / 00:00" at once, because the view model is still null at this
        // point.
        updateTime(0);
    }

    public static Callback getCallback(DefaultPlayControlView view) {
        return view.callback;
    }

    public static long getCurrentTime(DefaultPlayControlView view) {
        return view.currentTime;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setTimeLineViewModel(EditorViewModel timeLineViewModel) {
        this.timeLineViewModel = timeLineViewModel;
    }

    /**
     * Play follows the given state; undo and redo follow the edit history.
     */
    public void setEnabledState(boolean enabled) {
        playButton.setEnabled(enabled);
        // Undo and redo ignore the argument and read the global HistoryManager, so they can be
        // enabled while play is disabled.
        undoButton.setEnabled(HistoryManager.getInstance().canUndo());
        redoButton.setEnabled(HistoryManager.getInstance().canRedo());
    }

    public void setVisibleState(boolean visible) {
        setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /**
     * Called whenever the timeline's assets change: shows the controls and refreshes their state.
     */
    public void setControlsEnabled(boolean enabled) {
        setVisibleState(true);
        setEnabledState(enabled);
        // Re-reads the timeline's end time, since it may have changed with the assets.
        updateTime(currentTime);
    }

    /**
     * Switches the play/pause icon and starts or stops the time updater.
     */
    public void setPlaying(boolean playing) {
        playButton.setImageResource(playing ? R.drawable.ic_pause : R.drawable.ic_play);
        playButton.setContentDescription(getResources().getString(playing ? R.string.hae_pause : R.string.hae_play));
        // Cancels any pending update first, so a pause stops it and a second play call leaves only
        // one posted run.
        handler.removeCallbacks(timeLineUpdater);
        if (playing) {
            handler.postDelayed(timeLineUpdater, 100);
        }
    }

    public void updateTime(long time) {
        currentTime = time;
        long total = 0;
        // Without a view model or a timeline the total shows 0.
        HAETimeLine timeLine = timeLineViewModel == null ? null : timeLineViewModel.getTimeLine();
        if (timeLine != null) {
            total = timeLine.getEndTime();
        }
        timeText.setText(formatTime(time) + " / " + formatTime(total));
    }

    private static String formatTime(long time) {
        // Negative times clamp to 0 and milliseconds are cut off, e.g. 125999 ms gives 125 s and
        // "02:05". Minutes have no upper cap, so 3600000 ms shows "60:00".
        long seconds = Math.max(time, 0) / 1000;
        return String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Keeps the updater from running on the main looper after the view has left the window.
        handler.removeCallbacks(timeLineUpdater);
    }
}
