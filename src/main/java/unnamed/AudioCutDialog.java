/*
 * Shows a bottom-sheet editor for picking a start and end point inside an audio file, and reports
 * the chosen range to a listener. show inflates the views, wires the buttons, then runs an FFmpeg
 * command that renders a waveform PNG into app storage. messageHandler receives the result on the
 * main thread, and displayWaveform decodes it and prepares a MediaPlayer seeded with the segment's
 * bounds. togglePlayback, progressRunnable and the completion listener keep playback inside the
 * selected span. Closing the sheet by any route runs releaseResources, which frees the player,
 * clears pending callbacks, deletes the PNG and nulls the views.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.rr.audio.R;
import com.rr.audio.view.AudioWaveformView;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 音频裁剪对话框，负责加载音频、生成波形图以及处理播放和裁剪交互。
 */
public class AudioCutDialog {

    /**
     * Receives the final start and end, in milliseconds as read from the waveform view, when the
     * user saves a range whose end is after its start.
     */
    public interface CutRangeListener {
        void onRangeChanged(long startMillis, long endMillis);
    }

    public final Context context;
    public final AudioSegment range;
    public final CutRangeListener rangeListener;
    public BottomSheetDialog bottomSheetDialog;
    public AudioWaveformView waveformView;
    public android.widget.ProgressBar progressBar;
    public TextView startTimeText;
    public TextView endTimeText;
    public TextView selectedTimeText;
    public SeekBar playbackSeekBar;
    public TextView currentTimeText;
    public TextView totalTimeText;
    public android.widget.ImageView pauseButton;

    public FfmpegRunner ffmpegTask;
    public MediaPlayer mediaPlayer;
    /**
     * Main-thread handler that drives progressRunnable; it is separate from messageHandler, which
     * carries the FFmpeg messages.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Set true when FFmpeg starts, and cleared on finish, in displayWaveform and in
     * releaseResources.
     */
    public boolean processing = false;
    public com.kaopiz.kprogresshud.KProgressHUD progressHud;

    /**
     * Path of the source audio, taken from range.parent in show; waveformPath is the PNG rendered
     * from it.
     */
    public String audioPath;
    public String waveformPath;

    /**
     * Only stores its arguments; no views or player exist until show is called.
     */
    public AudioCutDialog(Context context, AudioSegment range, CutRangeListener rangeListener) {
        this.context = context;
        this.range = range;
        this.rangeListener = rangeListener;
    }

    /**
     * 显示裁剪对话框。
     */
    public void show() {
        bottomSheetDialog = new BottomSheetDialog(context, R.style.BottomSheetDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_audio_cut, null);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.setCancelable(true);
        // Dragging is turned off on the sheet so vertical drags inside it neither move nor
        // collapse the sheet.
        bottomSheetDialog.getBehavior().setDraggable(false);

        waveformView = view.findViewById(R.id.audioWaveformView);
        progressBar = view.findViewById(R.id.progress_bar);
        startTimeText = view.findViewById(R.id.tv_start_time);
        endTimeText = view.findViewById(R.id.tv_end_time);
        selectedTimeText = view.findViewById(R.id.tv_selected_time);
        playbackSeekBar = view.findViewById(R.id.playback_seekbar);
        currentTimeText = view.findViewById(R.id.tv_current_playback_time);
        totalTimeText = view.findViewById(R.id.tv_total_playback_time);
        pauseButton = view.findViewById(R.id.btn_pause);
        LinearLayout resetButton = view.findViewById(R.id.btn_reset);
        Button saveButton = view.findViewById(R.id.btn_save);
        LinearLayout setStartButton = view.findViewById(R.id.btn_set_start);
        LinearLayout setEndButton = view.findViewById(R.id.btn_set_end);
        Button cancelButton = view.findViewById(R.id.btn_cancel);

        // The runner gets messageHandler, which already exists because field initializers run
        // during construction, so its messages reach this dialog on the main thread.
        ffmpegTask = new FfmpegRunner(messageHandler);
        audioPath = range.parent.getPath();

        // Listeners are bound before waveform generation starts; they guard on mediaPlayer, which
        // stays null until the PNG has been decoded and preparePlayer has run.
        bindListeners(resetButton, saveButton, setStartButton, setEndButton, cancelButton);
        startWaveformGeneration();

        // Every way the sheet closes, including cancel, save and the failure paths, ends in
        // onDismiss and so in releaseResources.
        bottomSheetDialog.setOnDismissListener(this::onDismiss);
        bottomSheetDialog.show();
    }

    public final void initDefaults() {

    }

    public final void startWaveformGeneration() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        waveformView.setVisibility(View.GONE);
        File cacheDir = context.getExternalFilesDir("ffmpeg_output");
        // getExternalFilesDir may return null, in which case the directory creation is skipped.
        if (cacheDir != null && !cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        // The timestamp gives each run its own file name, so a PNG left by an earlier run is not
        // reused; the delete below removes any file that already has this name.
        waveformPath = new File(cacheDir, "waveform_cut_" + System.currentTimeMillis() + ".png")
                .getAbsolutePath();
        new File(waveformPath).delete();
        String[] command = FfmpegCommands.buildWaveformCommand(audioPath, "1280x280", 0, waveformPath);
        processing = true;
        // Runs asynchronously; the outcome arrives later as a finish message on messageHandler.
        ffmpegTask.execute(command);
    }

    // Receives FFmpeg progress (1002), completion (1112) and info (2222) messages.
    public final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FfmpegRunner.MSG_FINISH:
                    processing = false;
                    if (waveformView == null) {
                        // The dialog was closed while FFmpeg was still running.
                        if (waveformPath != null) {
                            new File(waveformPath).delete();
                        }
                        break;
                    }
                    // When a progress HUD is showing, finishing only dismisses it; otherwise the
                    // finish counts as waveform completion, so the spinner is hidden and the PNG
                    // decoded.
                    if (progressHud != null && progressHud.isShowing()) {
                        progressHud.dismiss();
                    } else {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        displayWaveform();
                    }
                    break;
                case FfmpegRunner.MSG_PROGRESS:
                    // arg1 carries the percentage, which is shown only while the HUD is visible.
                    int progress = msg.arg1;
                    if (progressHud != null && progressHud.isShowing()) {
                        progressHud.setLabel("正在处理音频... " + progress + "%");
                    }
                    break;
                case FfmpegRunner.MSG_INFO:
                    break;
            }
        }
    };

    public final void bindListeners(
            LinearLayout resetButton,
            Button saveButton,
            LinearLayout setStartButton,
            LinearLayout setEndButton,
            Button cancelButton) {
        pauseButton.setOnClickListener(this::onPauseClicked);
        saveButton.setOnClickListener(this::onSaveClicked);
        cancelButton.setOnClickListener(this::onCancelClicked);
        resetButton.setOnClickListener(this::onResetClicked);
        setStartButton.setOnClickListener(this::onSetStartClicked);
        setEndButton.setOnClickListener(this::onSetEndClicked);
        // Handle drags update the labels continuously. When a drag ends with a player loaded,
        // playback jumps to the handle just moved and resumes if paused; handle type 1 means the
        // start handle and any other value the end handle.
        waveformView.setOnRangeChangedListener(new AudioWaveformView.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(long startMillis, long endMillis) {
                updateRangeLabels(startMillis, endMillis);
            }

            @Override
            public void onDragEnded(int handleType) {
                if (mediaPlayer == null)
                    return;

                long targetPositionMs = 0;
                if (handleType == 1) {
                    targetPositionMs = waveformView.getStartMillis();
                } else {
                    targetPositionMs = waveformView.getEndMillis();
                }

                mediaPlayer.seekTo((int) targetPositionMs);

                if (!mediaPlayer.isPlaying()) {
                    togglePlayback();
                }
            }
        });
        playbackSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; progress set by progressRunnable also fires this callback,
                // with fromUser false, and is ignored here.
                if (fromUser && mediaPlayer != null) {
                    mediaPlayer.seekTo(progress);
                    currentTimeText.setText(formatTime(progress, false));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    // Polling stops while the thumb is held so progressRunnable does not move it
                    // under the user's finger; it is posted again on release if still playing.
                    handler.removeCallbacks(progressRunnable);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    handler.post(progressRunnable);
                }
            }
        });
        initDefaults();
    }

    public final void onSaveClicked(View v) {
        saveCut();
    }

    public final void onResetClicked(View v) {
        if (waveformView != null) {
            // Reset restores the bounds the dialog was opened with, the same values preparePlayer
            // loads.
            waveformView.setStartMillis(range.startUs);
            waveformView.setEndMillis(range.endUs);
            updateRangeLabels(range.startUs, range.endUs);
        }
    }

    public final void onSetStartClicked(View v) {
        if (mediaPlayer != null) {
            // Uses the current playback position as the new start; nothing happens before the
            // player is prepared.
            waveformView.setStartMillis(mediaPlayer.getCurrentPosition());
            updateRangeLabels(waveformView.getStartMillis(), waveformView.getEndMillis());
        }
    }

    public final void onSetEndClicked(View v) {
        if (mediaPlayer != null) {
            waveformView.setEndMillis(mediaPlayer.getCurrentPosition());
            updateRangeLabels(waveformView.getStartMillis(), waveformView.getEndMillis());
        }
    }

    public final void onCancelClicked(View v) {
        if (bottomSheetDialog != null) {
            bottomSheetDialog.dismiss();
        }
    }

    public final void onPauseClicked(View v) {
        togglePlayback();
    }

    /**
     * Pauses when playing. Otherwise it starts from the segment start if the position lies outside
     * the span from start inclusive to end exclusive: with start 2000 and end 5000, a position of
     * 5000 or 1500 seeks to 2000, while 3200 resumes in place.
     */
    public final void togglePlayback() {
        if (mediaPlayer == null)
            return;
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            pauseButton.setImageResource(R.drawable.ic_play);
            handler.removeCallbacks(progressRunnable);
        } else {
            long segmentStart = waveformView.getStartMillis();
            if (mediaPlayer.getCurrentPosition() >= waveformView.getEndMillis() ||
                    mediaPlayer.getCurrentPosition() < segmentStart) {
                mediaPlayer.seekTo((int) segmentStart);
            }
            mediaPlayer.start();
            pauseButton.setImageResource(R.drawable.ic_pause);
            handler.post(progressRunnable);
        }
    }

    public final void onDismiss(DialogInterface dialog) {
        releaseResources();
    }

    public final void displayWaveform() {
        processing = false;
        // decodeFile returns null when the PNG is missing or unreadable, for example if FFmpeg
        // produced nothing; the dialog then shows a message and closes.
        Bitmap bitmap = BitmapFactory.decodeFile(waveformPath);
        if (bitmap != null) {
            waveformView.setVisibility(View.VISIBLE);
            waveformView.setWaveformBitmap(bitmap);
            preparePlayer();
        } else {
            Toast.makeText(context, "生成波形图失败", Toast.LENGTH_SHORT).show();
            if (bottomSheetDialog != null) {
                bottomSheetDialog.dismiss();
            }
        }
    }

    public final void preparePlayer() {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(audioPath);
            // prepare is synchronous and runs on the main thread; the duration it yields sets the
            // seek bar maximum and the waveform's time scale, both in milliseconds.
            mediaPlayer.prepare();
            int duration = mediaPlayer.getDuration();
            playbackSeekBar.setMax(duration);
            waveformView.setTotalAudioDuration(duration);
            totalTimeText.setText(formatTime(duration, false));

            // The handles start at the range the dialog was opened with.
            long initialStart = range.startUs;
            long initialEnd = range.endUs;
            waveformView.setStartMillis(initialStart);
            waveformView.setEndMillis(initialEnd);
            updateRangeLabels(initialStart, initialEnd);

            mediaPlayer.setOnCompletionListener(this::onPlaybackCompleted);
        } catch (IOException e) {
            Toast.makeText(context, "无法加载音频", Toast.LENGTH_SHORT).show();
            if (bottomSheetDialog != null) {
                bottomSheetDialog.dismiss();
            }
        }
    }

    /**
     * Called when the file plays to its natural end. The position is snapped back to the selected
     * end, so the next play press, through togglePlayback, restarts from the segment start.
     */
    public final void onPlaybackCompleted(MediaPlayer mp) {
        pauseButton.setImageResource(R.drawable.ic_play);
        handler.removeCallbacks(progressRunnable);
        int seekToPositionMs = (int) waveformView.getEndMillis();
        mp.seekTo(seekToPositionMs);
        playbackSeekBar.setProgress(seekToPositionMs);
        waveformView.updatePlayhead(seekToPositionMs);
        currentTimeText.setText(formatTime(seekToPositionMs, false));
    }

    /**
     * Runs every 100 ms while playing, mirroring the position onto the seek bar, playhead and time
     * label. When the position reaches the selected end it pauses, snaps to that end and does not
     * reschedule. It also stops once the player is no longer playing, so togglePlayback must post
     * it again.
     */
    public final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                int progress = mediaPlayer.getCurrentPosition();
                long end = waveformView.getEndMillis();
                if (progress >= end) {
                    mediaPlayer.pause();
                    progress = (int) waveformView.getEndMillis();
                    mediaPlayer.seekTo(progress);
                    playbackSeekBar.setProgress(progress);
                    waveformView.updatePlayhead(progress);
                    currentTimeText.setText(formatTime(progress, false));
                    pauseButton.setImageResource(R.drawable.ic_play);
                } else {
                    playbackSeekBar.setProgress(progress);
                    waveformView.updatePlayhead(progress);
                    currentTimeText.setText(formatTime(progress, false));
                    handler.postDelayed(this, 100);
                }
            }
        }
    };

    public final void saveCut() {
        long startMs = waveformView.getStartMillis();
        long endMs = waveformView.getEndMillis();
        // An empty or inverted range, such as both handles at 4000, is rejected and the dialog
        // stays open.
        if (endMs <= startMs) {
            Toast.makeText(context, "裁剪范围无效", Toast.LENGTH_SHORT).show();
            return;
        }
        if (rangeListener != null) {
            rangeListener.onRangeChanged(startMs, endMs);
        }
        if (bottomSheetDialog != null) {
            bottomSheetDialog.dismiss();
        }
    }

    /**
     * Negative input is clamped to zero. With milliseconds the value is truncated, so 65432
     * becomes 01:05:432; without them seconds are rounded, so 65500 becomes 01:06 and 59600
     * becomes 01:00. Minutes are never wrapped into hours.
     */
    public final String formatTime(long millis, boolean includeMillis) {
        if (millis < 0)
            millis = 0;
        if (includeMillis) {
            long totalSeconds = millis / 1000;
            long minutes = totalSeconds / 60;
            long seconds = totalSeconds % 60;
            long remainingMillis = millis % 1000;
            return String.format(Locale.US, "%02d:%02d:%03d", minutes, seconds, remainingMillis);
        } else {
            long totalSeconds = Math.round(millis / 1000.0);
            long minutes = TimeUnit.SECONDS.toMinutes(totalSeconds);
            long seconds = totalSeconds % 60;
            return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        }
    }

    public final void releaseResources() {
        if (mediaPlayer != null) {
            // stop is called only when playing; release then frees the player, and the field is
            // nulled so the guarded callbacks become no-ops.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Passing null removes every pending callback and message, including a queued
        // progressRunnable and any FFmpeg message not yet delivered.
        handler.removeCallbacksAndMessages(null);
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        if (waveformPath != null) {
            new File(waveformPath).delete();
        }
        // Views are nulled here; a later show call inflates and binds them again.
        bottomSheetDialog = null;
        waveformView = null;
        progressBar = null;
        startTimeText = null;
        endTimeText = null;
        selectedTimeText = null;
        playbackSeekBar = null;
        currentTimeText = null;
        totalTimeText = null;
        pauseButton = null;
        processing = false;
    }

    /**
     * Shows both bounds and the span between them with milliseconds; an inverted range shows a
     * span of zero. For 1500 and 4250 the span is 2750, shown as 00:02:750.
     */
    public final void updateRangeLabels(long startMs, long endMs) {
        startTimeText.setText(formatTime(startMs, true));
        endTimeText.setText(formatTime(endMs, true));
        long segmentDuration = (endMs > startMs) ? (endMs - startMs) : 0;
        selectedTimeText.setText(formatTime(segmentDuration, true));
    }
}
