/*
 * Trims one audio file and adjusts its volume, speed and fade-in/fade-out, previews the result
 * with a MediaPlayer, and writes it out through FFmpeg. onCreate takes the first path from the
 * intent's list and starts an FFmpeg job that renders a waveform image. When that job finishes,
 * the shared message handler uses processingMode to show the image and prepare the player. The
 * trim range lives in the waveform view and the other four values in fields; each edit snapshots
 * all six into an EditState on the undo stack first, and undo/redo move snapshots between two
 * stacks. Saving turns the same values into FFmpeg arguments, and the finish message then hands
 * the output file to the media store helper and opens the completion screen.
 */
package com.rr.audio.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.audiofx.LoudnessEnhancer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.rr.audio.R;
import com.rr.audio.view.AudioWaveformView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.AudioEditBinding;
import unnamed.AudioItem;
import androidx.core.content.ContextCompat;
import unnamed.FfmpegCommands;
import unnamed.FfmpegRunner;
import unnamed.MediaStoreHelper;

public class AudioEditActivity extends AppCompatActivity {
    /**
     * Set in onCreate and set to null in onDestroy; messageHandler checks it so an FFmpeg message
     * arriving after destroy does nothing.
     */
    public AudioEditBinding binding;
    /**
     * Only the first entry is edited; the rest of the list is not read here.
     */
    public ArrayList<AudioItem> selectedFiles;
    /**
     * Input for both FFmpeg jobs and for the MediaPlayer.
     */
    public String sourcePath;
    /**
     * Stays null until the waveform image decodes and preparePlayer succeeds, which is why most
     * handlers check it before use.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Built with messageHandler, which receives its progress and finish messages.
     */
    public FfmpegRunner processor;
    public KProgressHUD progressHud;
    /**
     * Assigned by saveAudio before buildFfmpegArgs reads it as the last argument;
     * onProcessingComplete checks the same path.
     */
    public String outputPath;

    /**
     * Aliases filled in by setupViews: the start label, end label and moving position label around
     * the playback seekbar.
     */
    public TextView currentTimeText;
    public TextView totalTimeText;
    public TextView playheadLabel;

    /**
     * Top of the undo stack is the state just before the latest edit. Neither deque has a size
     * limit.
     */
    public Deque<EditState> undoStack = new ArrayDeque<>();
    public Deque<EditState> redoStack = new ArrayDeque<>();
    // The values as a touch on the waveform finds them: a drag has moved its mark by onDragEnded.
    public EditState dragStartState;

    // 就绪标志位
    public boolean isMediaPlayerReady = true;
    public boolean isWaveformReady = true;

    private static final int PROCESSING_MODE_NONE = 0;
    private static final int PROCESSING_MODE_WAVEFORM = 1;
    private static final int PROCESSING_MODE_CROP = 2;
    /**
     * Tells the next MSG_FINISH which job it belongs to; the handler resets it to NONE after each
     * finish.
     */
    public int processingMode = PROCESSING_MODE_NONE;

    /**
     * Fixed file in the app's external files directory, deleted before each regeneration and again
     * in onDestroy.
     */
    public String waveformPath;
    public final String[] formatList = {"MP3", "WAV", "AAC", "FLAC", "M4A"};
    /**
     * Holds the upper-case format name; saveAudio lower-cases it for the output extension, so
     * "MP3" gives ".mp3".
     */
    public String selectedFormat = formatList[0];
    public List<TextView> formatTextViews = new ArrayList<>();

    /**
     * Fade lengths in milliseconds, changed in steps of 100 by the plus and minus buttons.
     */
    public long fadeInDuration = 0;
    public long fadeOutDuration = 0;

    // 音量范围 0-2.0，进度 100 对应 1.0
    public float playbackVolume = 1.0f;
    // MediaPlayer's volume stops at 1: the gain above it is previewed through this enhancer.
    public LoudnessEnhancer loudnessEnhancer;
    /**
     * Ranges 0.5x to 2.0x, mapped from the speed seekbar's 0–150 progress.
     */
    public float playbackSpeed = 1.0f;

    /**
     * Main-thread handler that runs progressUpdater; onDestroy clears it.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Captured once the player is prepared and used as the reset target; while it is null,
     * resetEdits does nothing.
     */
    public EditState initialState;

    // --- 状态栈方法 ---

    public static class EditState {
        /**
         * Trim marks in milliseconds as the waveform view reports them.
         */
        public long startMillis, endMillis;
        public float volume, speed;
        public long fadeIn, fadeOut;
        public EditState(long start, long end, float vol, float spd, long fadeIn, long fadeOut) {
            this.startMillis = start;
            this.endMillis = end;
            this.volume = vol;
            this.speed = spd;
            this.fadeIn = fadeIn;
            this.fadeOut = fadeOut;
        }
    }

    /**
     * Snapshots the current values onto the undo stack. Any new edit clears the redo stack, since
     * those states belong to a history this edit has replaced. Callers invoke it just before a
     * change, so the snapshot is the value undo returns to.
     */
    public final void pushEditState() {
        // The trim marks are read back from the waveform view; the other four values come from
        // fields.
        EditState currentState = new EditState(
                binding.audioWaveformView.getStartMillis(),
                binding.audioWaveformView.getEndMillis(),
                playbackVolume, playbackSpeed,
                fadeInDuration, fadeOutDuration
        );
        undoStack.push(currentState);
        redoStack.clear();
        updateUndoRedoButtons();
    }

    /**
     * Writes a snapshot back to the view, the fields and the controls. Setting seekbar progress
     * from code reaches the listeners with fromUser false, so they do not overwrite the fields
     * again.
     */
    public final void applyEditState(EditState state) {
        binding.audioWaveformView.setStartMillis(state.startMillis);
        binding.audioWaveformView.setEndMillis(state.endMillis);
        updateTrimLabels(state.startMillis, state.endMillis);

        this.playbackVolume = state.volume;
        // Volume 1.5 becomes progress 150 and shows "150%".
        binding.settingVolume.seekBar.setProgress((int)(playbackVolume * 100));
        // 显示为百分比
        binding.settingVolume.valueText.setText(String.format(Locale.US, "%d%%", (int)(playbackVolume * 100)));

        this.playbackSpeed = state.speed;
        // Inverse of the listener's (progress + 50) / 100: speed 1.0 gives progress 50, speed 1.5
        // gives 100.
        binding.settingSpeed.seekBar.setProgress((int)((playbackSpeed * 100) - 50)); // 对应进度: 0-150
        binding.settingSpeed.valueText.setText(String.format(Locale.US, "%.1fx", playbackSpeed));

        this.fadeInDuration = state.fadeIn;
        this.fadeOutDuration = state.fadeOut;
        // setTimeLabel also re-evaluates the fade volume at the player's position.
        setTimeLabel(binding.settingFadeIn.valueText, fadeInDuration);
        setTimeLabel(binding.settingFadeOut.valueText, fadeOutDuration);

        if (mediaPlayer != null) {
            applyFadeVolume(mediaPlayer.getCurrentPosition());
            // Only a playing player is given the new speed here; any exception from
            // setPlaybackParams is swallowed.
            if (mediaPlayer.isPlaying()) {
                try { mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(playbackSpeed)); } catch (Exception e) {}
            }
        }
    }

    /**
     * The current values go onto the redo stack before the popped snapshot is applied, so redo can
     * return to them.
     */
    public final void undo() {
        if (undoStack.isEmpty()) {
            Toast.makeText(this, "没有可以撤销的操作", Toast.LENGTH_SHORT).show();
            return;
        }
        redoStack.push(new EditState(
                binding.audioWaveformView.getStartMillis(),
                binding.audioWaveformView.getEndMillis(),
                playbackVolume, playbackSpeed,
                fadeInDuration, fadeOutDuration
        ));
        applyEditState(undoStack.pop());
        updateUndoRedoButtons();
    }

    /**
     * Mirror of undo: the current values go onto the undo stack before the redo snapshot is
     * applied.
     */
    public final void redo() {
        if (redoStack.isEmpty()) {
            Toast.makeText(this, "没有可以重做的操作", Toast.LENGTH_SHORT).show();
            return;
        }
        undoStack.push(new EditState(
                binding.audioWaveformView.getStartMillis(),
                binding.audioWaveformView.getEndMillis(),
                playbackVolume, playbackSpeed,
                fadeInDuration, fadeOutDuration
        ));
        applyEditState(redoStack.pop());
        updateUndoRedoButtons();
    }

    /**
     * A stack's button is enabled only while that stack is non-empty; disabled buttons are dimmed
     * to half opacity.
     */
    public final void updateUndoRedoButtons() {
        binding.btnUndo.setEnabled(!undoStack.isEmpty());
        binding.btnUndo.setAlpha(undoStack.isEmpty() ? 0.5f : 1.0f);
        binding.btnRedo.setEnabled(!redoStack.isEmpty());
        binding.btnRedo.setAlpha(redoStack.isEmpty() ? 0.5f : 1.0f);
    }

    // --- Activity 生命周期方法 ---

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated view binding; every view reference in this class goes through it.
        binding = AudioEditBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);

        // The list arrives as a Serializable extra and is cast without a check.
        selectedFiles = (ArrayList<AudioItem>) getIntent().getSerializableExtra("selected_audio_files");

        // Missing or empty input closes the screen before any FFmpeg or player setup.
        if (selectedFiles == null || selectedFiles.isEmpty()) {
            Toast.makeText(this, "无效的音频文件", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        sourcePath = selectedFiles.get(0).getPath();
        // messageHandler is a field initializer, so it already exists here when the runner is
        // given it.
        processor = new FfmpegRunner(messageHandler);
        // Not cancellable, so the spinner stays up until the running job's finish message
        // dismisses it.
        progressHud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        // Order matters: setupViews assigns the label aliases that preparePlayer writes to, and
        // generateWaveform starts the job whose finish leads to preparePlayer.
        setupViews();
        bindControls();
        generateWaveform();
    }

    @Override
    public void onDestroy() {
        // Releases the player and enhancer, then drops pending callbacks and messages so
        // progressUpdater or a late FFmpeg message does not run on a released player.
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (loudnessEnhancer != null) loudnessEnhancer.release();
        handler.removeCallbacksAndMessages(null);
        messageHandler.removeCallbacksAndMessages(null);
        if (waveformPath != null) new File(waveformPath).delete();
        binding = null;
    }

    // --- 核心 UI 和播放逻辑 ---

    public final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (binding == null) return;
            switch (msg.what) {
                case FfmpegRunner.MSG_INFO:
                    // FFmpeg 信息
                    break;
                case FfmpegRunner.MSG_PROGRESS:
                    // 处理进度百分比
                    int percent = msg.arg1;
                    if (progressHud != null && progressHud.isShowing()) {
                        progressHud.setDetailsLabel("处理中... " + percent + "%");
                    }
                    break;
                case FfmpegRunner.MSG_FINISH:
                    // 处理结束
                    if (progressHud != null && progressHud.isShowing()) {
                        progressHud.dismiss();
                    }
                    // Each follow-up step checks its own result: showWaveform decodes the image
                    // and onProcessingComplete checks the output file, so an empty or failed run
                    // is reported there.
                    if (processingMode == PROCESSING_MODE_WAVEFORM) {
                        showWaveform();
                    } else if (processingMode == PROCESSING_MODE_CROP) {
                        onProcessingComplete();
                    }
                    processingMode = PROCESSING_MODE_NONE;
                    break;
            }
        }
    };

    // 为播放器添加平滑更新的 Runnable
    public final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                long endMillis = binding.audioWaveformView.getEndMillis();
                // The end mark is enforced by this polling, not by the player.
                if (mediaPlayer.getCurrentPosition() >= endMillis) {
                    mediaPlayer.pause();
                    mediaPlayer.seekTo((int) endMillis);
                    binding.btnPlayPause.setImageResource(R.drawable.ic_play);
                    refreshPlaybackUi();
                } else {
                    refreshPlaybackUi();
                    handler.postDelayed(this, 50); // 50ms 更新提供平滑动画
                }
            }
        }
    };

    /**
     * Prepares the player synchronously once the waveform exists and attaches a LoudnessEnhancer
     * to its audio session for gain above 1.0. The seekbar max is the duration in milliseconds, so
     * seekbar progress equals the playback position in ms.
     */
    public final void preparePlayer() {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(sourcePath);
            mediaPlayer.prepare();
            loudnessEnhancer = new LoudnessEnhancer(mediaPlayer.getAudioSessionId());
            loudnessEnhancer.setEnabled(true);
            int totalDuration = mediaPlayer.getDuration();
            binding.playbackSeekbar.setMax(totalDuration);
            binding.audioWaveformView.setTotalAudioDuration(totalDuration);
            binding.textCurrentProgress.setText(formatTimeWithMillis(0));
            updateTrimLabels(binding.audioWaveformView.getStartMillis(), binding.audioWaveformView.getEndMillis());
            currentTimeText.setText(formatClock(0));
            totalTimeText.setText(formatClock(totalDuration));
            playheadLabel.setText(formatClock(0));

            markReady();
            binding.tvStartTimeLabel.setVisibility(View.INVISIBLE);
            binding.tvEndTimeLabel.setVisibility(View.VISIBLE);
            // Taken after the view has the duration, so reset returns to the marks the view holds
            // at this point.
            initialState = new EditState(binding.audioWaveformView.getStartMillis(), binding.audioWaveformView.getEndMillis(), playbackVolume, playbackSpeed, fadeInDuration, fadeOutDuration);
            updateUndoRedoButtons();
            // At the end of the file, everything is snapped to the end mark rather than the file's
            // last millisecond.
            mediaPlayer.setOnCompletionListener(mp -> {
                binding.btnPlayPause.setImageResource(R.drawable.ic_play);
                handler.removeCallbacks(progressUpdater);
                int finalPosition = (int) binding.audioWaveformView.getEndMillis();
                mediaPlayer.seekTo(finalPosition);
                binding.playbackSeekbar.setProgress(finalPosition);
                binding.audioWaveformView.updatePlayhead(finalPosition);
                binding.textCurrentProgress.setText(formatTimeWithMillis(finalPosition));
                playheadLabel.setText(formatClock(finalPosition));
                positionPlayhead(finalPosition, totalDuration);
                updatePlayheadUi(finalPosition, 0, totalDuration);
            });
        } catch (IOException e) {
            // The player was created before the failing call, so it is released here and left
            // null, which keeps the play controls inert.
            mediaPlayer.release();
            mediaPlayer = null;
            Toast.makeText(AudioEditActivity.this, "无法加载音频", Toast.LENGTH_SHORT).show();
        }
    }
    public final void onPlayClick(View v) { togglePlayback(); }

    /**
     * Pauses if playing. Otherwise it resumes from the current position, unless that is at or past
     * the end mark; then it restarts at the start mark. With marks 2000–8000 and a pause at 8000,
     * playback resumes at 2000.
     */
    private void togglePlayback() {
        if (mediaPlayer == null) return;

        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            binding.btnPlayPause.setImageResource(R.drawable.ic_play);
            handler.removeCallbacks(progressUpdater); // 停止更新
        } else {
            long startMillis = binding.audioWaveformView.getStartMillis();
            if (mediaPlayer.getCurrentPosition() >= binding.audioWaveformView.getEndMillis()) {
                mediaPlayer.seekTo((int) startMillis);
                applyFadeVolume((int) startMillis);
                try { mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(playbackSpeed)); } catch (Exception e) {}
            }
            mediaPlayer.start();
            binding.btnPlayPause.setImageResource(R.drawable.ic_pause);
            // Starts the 50 ms polling loop that keeps the UI in step and enforces the end mark.
            handler.post(progressUpdater); // 开始平滑更新
        }
    }

    private void setupViews() {
        setupFormatButtons();
        binding.tvFormatSelector.setOnClickListener(this::onFormatClick);

        binding.settingVolume.label.setText("音量");
        // Progress 0–200 maps to volume 0–2.0, with 100 meaning unchanged.
        binding.settingVolume.seekBar.setMax(200);
        binding.settingVolume.seekBar.setProgress(100);
        // 显示为百分比
        binding.settingVolume.valueText.setText("100%");

        binding.settingSpeed.label.setText("速度");
        // Progress 0–150 maps to speed 0.5x–2.0x, so 50 is 1.0x.
        binding.settingSpeed.seekBar.setMax(150);
        binding.settingSpeed.seekBar.setProgress(50);
        binding.settingSpeed.valueText.setText("1.0x");

        binding.settingFadeIn.labelText.setText("淡入时间");
        binding.settingFadeIn.valueText.setText(formatSeconds(fadeInDuration));
        binding.settingFadeOut.labelText.setText("淡出时间");
        binding.settingFadeOut.valueText.setText(formatSeconds(fadeOutDuration));
        binding.fineTuneStartTime.labelText.setText("开始时间");
        binding.fineTuneEndTime.labelText.setText("结束时间");

        currentTimeText = binding.tvStartTimeLabel;
        totalTimeText = binding.tvEndTimeLabel;
        playheadLabel = binding.tvCurrentPosition;

        // Placeholder times until the player supplies a duration.
        updateTrimLabels(0, 0);
    }

    private void onFormatClick(View v) { showFormatDialog(); }

    /**
     * Each TextView child of the format container becomes a button whose own text is the format
     * name.
     */
    public final void setupFormatButtons() {
        formatTextViews.clear();
        for (int i = 0; i < binding.formatContainer.getChildCount(); i++) {
            View childView = binding.formatContainer.getChildAt(i);
            if (childView instanceof TextView) {
                TextView formatButton = (TextView) childView;
                formatTextViews.add(formatButton);
                formatButton.setOnClickListener(v -> onFormatChosen(formatButton, v));
            }
        }
        refreshFormatButtons();
    }

    public final void onFormatChosen(TextView selectedButton, View v) {
        // The button's text is stored as-is; the case-insensitive comparison in
        // refreshFormatButtons tolerates case differences.
        selectedFormat = selectedButton.getText().toString();
        refreshFormatButtons();
    }

    /**
     * Highlights the button whose text matches selectedFormat, ignoring case, so "mp3" from the
     * dialog still matches "MP3".
     */
    public final void refreshFormatButtons() {
        for (TextView button : formatTextViews) {
            if (button.getText().toString().equalsIgnoreCase(selectedFormat)) {
                button.setBackgroundResource(R.drawable.format_button_selected_bg);
                button.setTextColor(ContextCompat.getColor(this, android.R.color.white));
            } else {
                button.setBackgroundResource(R.drawable.format_button_normal_bg);
                button.setTextColor(Color.parseColor("#793EF2"));
            }
        }
    }

    public final void bindControls() {
        binding.buttonBack.setOnClickListener(this::onBackClick);
        binding.btnPlayPause.setOnClickListener(this::onPlayClick);
        binding.btnSave.setOnClickListener(this::onSaveClick);
        binding.btnUndo.setOnClickListener(this::onUndoClick);
        binding.btnRedo.setOnClickListener(this::onRedoClick);
        binding.btnReset.setOnClickListener(this::onResetClick);
        binding.tihuan.setOnClickListener(this::openMusicList);
        binding.btnSetStart.setOnClickListener(this::onSetStartClick);
        binding.btnSetEnd.setOnClickListener(this::onSetEndClick);

        // Only records the values on touch-down and returns false, so the waveform view still
        // handles the touch itself.
        binding.audioWaveformView.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                dragStartState = new EditState(
                        binding.audioWaveformView.getStartMillis(),
                        binding.audioWaveformView.getEndMillis(),
                        playbackVolume, playbackSpeed,
                        fadeInDuration, fadeOutDuration
                );
            }
            return false;
        });
        binding.audioWaveformView.setOnRangeChangedListener(new AudioWaveformView.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(long start, long end) {
                updateTrimLabels(start, end);
            }

            @Override
            public void onDragEnded(int mode) {
                // Pushes the touch-down snapshot rather than the current values, so one drag
                // becomes one undo step that restores the pre-drag marks.
                undoStack.push(dragStartState);
                redoStack.clear();
                updateUndoRedoButtons();
                long start = binding.audioWaveformView.getStartMillis();
                long end = binding.audioWaveformView.getEndMillis();
                updateTrimLabels(start, end);
                if (mediaPlayer == null) return;

                // mode 1 表示拖动的是开始位置
                long seekTo = (mode == 1) ? start : end;
                mediaPlayer.seekTo((int) seekTo);
                refreshPlaybackUi();
                // Starts playback if paused, so the user hears audio around the new mark.
                if (!mediaPlayer.isPlaying()) togglePlayback();
            }
        });

        binding.playbackSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mediaPlayer != null) {
                    // Progress is in milliseconds because the seekbar max is the track duration.
                    mediaPlayer.seekTo(progress);
                    binding.textCurrentProgress.setText(formatTimeWithMillis(progress));
                    playheadLabel.setText(formatClock(progress));

                    applyFadeVolume(progress);
                    positionPlayhead(progress, mediaPlayer.getDuration());
                    updatePlayheadUi(progress, 0, mediaPlayer.getDuration());
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { handler.removeCallbacks(progressUpdater); }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mediaPlayer != null) {
                    applyFadeVolume(seekBar.getProgress());
                    if (mediaPlayer.isPlaying()) handler.post(progressUpdater);
                }
            }
        });

        binding.settingVolume.seekBar.setOnSeekBarChangeListener(new SeekBarListenerAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Progress 150 gives volume 1.5; the part above 1.0 is previewed through the
                    // loudness enhancer.
                    playbackVolume = progress / 100f;
                    // 显示为百分比
                    binding.settingVolume.valueText.setText(String.format(Locale.US, "%d%%", progress));
                    // Reapplies the volume only while playing or while the position is still
                    // before the end mark.
                    if (mediaPlayer != null && (mediaPlayer.isPlaying() || mediaPlayer.getCurrentPosition() < binding.audioWaveformView.getEndMillis()))
                        applyFadeVolume(mediaPlayer.getCurrentPosition());
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { pushEditState(); }
        });

        binding.settingSpeed.seekBar.setOnSeekBarChangeListener(new SeekBarListenerAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Progress 0 gives 0.5x and 150 gives 2.0x; progress 100 gives 1.5x.
                    playbackSpeed = (progress + 50) / 100f;
                    binding.settingSpeed.valueText.setText(String.format(Locale.US, "%.1fx", playbackSpeed));
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        try { mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(playbackSpeed)); } catch (Exception e) {}
                    }
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { pushEditState(); }
        });
        bindAdjustButtons();
        bindTrimButtons();
    }

    public final void bindAdjustButtons() {
        binding.settingFadeIn.minusButton.setOnClickListener(this::onFadeInDecrease);
        binding.settingFadeIn.plusButton.setOnClickListener(this::onFadeInIncrease);
        binding.settingFadeOut.minusButton.setOnClickListener(this::onFadeOutDecrease);
        binding.settingFadeOut.plusButton.setOnClickListener(this::onFadeOutIncrease);
    }

    public final void bindTrimButtons() {
        binding.fineTuneStartTime.minusButton.setOnClickListener(this::onStartDecrease);
        binding.fineTuneStartTime.plusButton.setOnClickListener(this::onStartIncrease);
        binding.fineTuneEndTime.minusButton.setOnClickListener(this::onEndDecrease);
        binding.fineTuneEndTime.plusButton.setOnClickListener(this::onEndIncrease);
    }

    /**
     * Makes the end-time label visible and the start-time label invisible, and sets both ready
     * flags.
     */
    public final void markReady() {
        binding.tvStartTimeLabel.setVisibility(View.INVISIBLE);
        binding.tvEndTimeLabel.setVisibility(View.VISIBLE);
        // 设置就绪标志位
        isMediaPlayerReady = true;
        isWaveformReady = true;
    }

    public final void onBackClick(View v) { finish(); }
    public final void onSaveClick(View v) { saveAudio(); }
    public final void onUndoClick(View v) { undo(); }
    public final void onRedoClick(View v) { redo(); }
    public final void onResetClick(View v) { resetEdits(); }
    /**
     * Finishes this screen after starting the list screen, so back does not return to this edit.
     */
    public final void openMusicList(View v) {
        Intent intent = new Intent(AudioEditActivity.this, MusicListActivity.class);
        intent.putExtra("main_put_music_type", "裁剪");
        startActivity(intent);
        finish();
    }
    /**
     * Uses the live playback position as the new start mark, after a snapshot so the change can be
     * undone.
     */
    public final void onSetStartClick(View v) {
        if (mediaPlayer != null) {
            pushEditState();
            binding.audioWaveformView.setStartMillis(mediaPlayer.getCurrentPosition());
            updateTrimLabels(binding.audioWaveformView.getStartMillis(), binding.audioWaveformView.getEndMillis());
        }
    }
    public final void onSetEndClick(View v) {
        if (mediaPlayer != null) {
            pushEditState();
            binding.audioWaveformView.setEndMillis(mediaPlayer.getCurrentPosition());
            updateTrimLabels(binding.audioWaveformView.getStartMillis(), binding.audioWaveformView.getEndMillis());
        }
    }
    public final void onStartDecrease(View v) {
        pushEditState();
        // Moves the start mark back 100 ms; any limit on the result is left to the waveform view's
        // setter.
        binding.audioWaveformView.setStartMillis(binding.audioWaveformView.getStartMillis() - 100);
        updateTrimLabels(binding.audioWaveformView.getStartMillis(), binding.audioWaveformView.getEndMillis());
    }
    public final void onStartIncrease(View v) {
        pushEditState();
        binding.audioWaveformView.setStartMillis(binding.audioWaveformView.getStartMillis() + 100);
        updateTrimLabels(binding.audioWaveformView.getStartMillis(), binding.audioWaveformView.getEndMillis());
    }
    public final void onEndDecrease(View v) {
        pushEditState();
        binding.audioWaveformView.setEndMillis(binding.audioWaveformView.getEndMillis() - 100);
        updateTrimLabels(binding.audioWaveformView.getStartMillis(), binding.audioWaveformView.getEndMillis());
    }
    public final void onEndIncrease(View v) {
        pushEditState();
        binding.audioWaveformView.setEndMillis(binding.audioWaveformView.getEndMillis() + 100);
        updateTrimLabels(binding.audioWaveformView.getStartMillis(), binding.audioWaveformView.getEndMillis());
    }
    public final void onFadeInDecrease(View v) {
        pushEditState();
        // Fades never drop below 0; 100 becomes 0, and 0 stays 0.
        fadeInDuration = Math.max(0, fadeInDuration - 100);
        setTimeLabel(binding.settingFadeIn.valueText, fadeInDuration);
    }
    public final void onFadeInIncrease(View v) {
        pushEditState();
        // No upper limit is applied here.
        fadeInDuration += 100;
        setTimeLabel(binding.settingFadeIn.valueText, fadeInDuration);
    }
    public final void onFadeOutDecrease(View v) {
        pushEditState();
        fadeOutDuration = Math.max(0, fadeOutDuration - 100);
        setTimeLabel(binding.settingFadeOut.valueText, fadeOutDuration);
    }
    public final void onFadeOutIncrease(View v) {
        pushEditState();
        fadeOutDuration += 100;
        setTimeLabel(binding.settingFadeOut.valueText, fadeOutDuration);
    }

    /**
     * Changing a fade changes the current volume as well, so it is reapplied at the player's
     * position.
     */
    public final void setTimeLabel(TextView label, long millis) {
        label.setText(formatSeconds(millis));
        if (mediaPlayer != null) applyFadeVolume(mediaPlayer.getCurrentPosition());
    }

    /**
     * A zero or reversed range shows a selected length of 00:00.000: start 2000 with end 1500
     * gives 0.
     */
    public final void updateTrimLabels(long start, long end) {
        binding.textStartTime.setText(formatTimeWithMillis(start));
        binding.textEndTime.setText(formatTimeWithMillis(end));
        long duration = end > start ? end - start : 0;
        binding.textSelectedTime.setText(formatTimeWithMillis(duration));
        binding.fineTuneStartTime.valueText.setText(formatTimeWithMillis(start));
        binding.fineTuneEndTime.valueText.setText(formatTimeWithMillis(end));
    }

    /**
     * Reads the player's position once and pushes it to the seekbar, waveform playhead, time texts
     * and fade volume, and repositions the moving label.
     */
    public final void refreshPlaybackUi() {
        if (mediaPlayer == null) return;
        int current = mediaPlayer.getCurrentPosition();
        int duration = mediaPlayer.getDuration();

        binding.playbackSeekbar.setProgress(current);
        binding.audioWaveformView.updatePlayhead(current);
        binding.textCurrentProgress.setText(formatTimeWithMillis(current));
        applyFadeVolume(current);

        playheadLabel.setText(formatClock(current));
        positionPlayhead(current, duration);
        updatePlayheadUi(current, 0, duration);
    }

    /**
     * Scales playbackVolume by a linear fade. Fade-in is checked first, so where the two windows
     * overlap the fade-in wins. Start 2000 with fade-in 1000 at position 2500 gives a factor of
     * 0.5. End 10000 with fade-out 2000 at position 9500 gives 0.25. Outside both windows the
     * factor is 1.
     */
    public final void applyFadeVolume(int position) {
        if (mediaPlayer == null) return;
        long startMillis = binding.audioWaveformView.getStartMillis();
        long endMillis = binding.audioWaveformView.getEndMillis();

        float volume = playbackVolume;
        if (fadeInDuration > 0 && position >= startMillis && position < startMillis + fadeInDuration) {
            float progress = (float)(position - startMillis) / fadeInDuration;
            volume *= Math.max(0f, Math.min(1f, progress));
        } else if (fadeOutDuration > 0 && position > endMillis - fadeOutDuration && position <= endMillis) {
            float progress = (float)(endMillis - position) / fadeOutDuration;
            volume *= Math.max(0f, Math.min(1f, progress));
        }

        // MediaPlayer volume is capped at 1.0; anything above goes to the enhancer on the next
        // line.
        try { mediaPlayer.setVolume(Math.min(volume, 1f), Math.min(volume, 1f)); } catch (IllegalStateException ignored) {}
        // Target gain is in millibels, 2000·log10(volume): volume 2.0 gives about 602 mB (about 6
        // dB). Any volume at or below 1.0 gives 0.
        loudnessEnhancer.setTargetGain((int) Math.round(2000 * Math.log10(Math.max(volume, 1f))));
    }

    public final void generateWaveform() {
        File waveformDir = getExternalFilesDir("ffmpeg_output");
        if (waveformDir != null && !waveformDir.exists()) waveformDir.mkdirs();
        waveformPath = new File(waveformDir, "waveform.png").getAbsolutePath();
        // Removes the previous image so a failed run cannot leave an old waveform to be decoded.
        new File(waveformPath).delete();

        // Size passed to the waveform command as width x height in pixels.
        String waveformSize = "1280x280";
        String[] cmd = FfmpegCommands.buildWaveformCommand(sourcePath, waveformSize, 0, waveformPath);

        processingMode = PROCESSING_MODE_WAVEFORM;
        progressHud.setLabel("正在生成波形图...").show();
        processor.execute(cmd);
    }

    /**
     * On a failed decode the player is never prepared, so playback controls stay inert and only
     * the toast reports it.
     */
    public final void showWaveform() {
        Bitmap bitmap = BitmapFactory.decodeFile(waveformPath);
        if (bitmap != null) {
            binding.audioWaveformView.setVisibility(View.VISIBLE);
            binding.audioWaveformView.setWaveformBitmap(bitmap);
            preparePlayer();
        } else {
            Toast.makeText(this, "生成波形图失败", Toast.LENGTH_SHORT).show();
        }
    }

    public final void saveAudio() {
        // The HUD check keeps a second save from starting while a job is still running.
        if (sourcePath == null || processor == null || (progressHud != null && progressHud.isShowing())) return;

        long startMillis = binding.audioWaveformView.getStartMillis();
        long endMillis = binding.audioWaveformView.getEndMillis();
        // An empty or reversed range is rejected before any file is named.
        if (endMillis <= startMillis) {
            Toast.makeText(this, "裁剪范围无效", Toast.LENGTH_SHORT).show();
            return;
        }

        File outputDir = getExternalFilesDir("ffmpeg_output");
        String extension = "." + selectedFormat.toLowerCase(Locale.US);
        // The timestamp gives each save its own file; the extension also picks the container
        // FFmpeg writes.
        outputPath = new File(outputDir, "processed_" + System.currentTimeMillis() + extension).getAbsolutePath();

        String[] cmd = buildFfmpegArgs(startMillis, endMillis);

        processingMode = PROCESSING_MODE_CROP;
        progressHud.setLabel("正在保存音频...").show();
        processor.execute(cmd);
    }

    /**
     * Builds the argument array, starting with "ffmpeg" and -y so an existing output is
     * overwritten. Filters are chained in order: atempo, volume, fade-in, fade-out. Speed 1.5,
     * volume 0.8 and fade-in 500 give "atempo=1.5,volume=0.8,afade=t=in:d=0.5".
     */
    public final String[] buildFfmpegArgs(long startMillis, long endMillis) {
        List<String> ffmpegArgs = new ArrayList<>();

        ffmpegArgs.add("ffmpeg");
        ffmpegArgs.add("-y");

        // -ss and -t come before -i, so only the trimmed segment is read and the filters below run
        // on its timeline from 0. Milliseconds become seconds, so 1500 gives "1.5".
        ffmpegArgs.add("-ss");
        ffmpegArgs.add(String.valueOf(startMillis / 1000.0));
        ffmpegArgs.add("-t");
        ffmpegArgs.add(String.valueOf((endMillis - startMillis) / 1000.0));

        ffmpegArgs.add("-i");
        ffmpegArgs.add(sourcePath);

        List<String> audioFilters = new ArrayList<>();

        // Exact float comparison: a value of exactly 1.0 adds no filter.
        if (playbackSpeed != 1.0f) {
            audioFilters.add("atempo=" + playbackSpeed);
        }

        if (playbackVolume != 1.0f) {
            audioFilters.add("volume=" + playbackVolume);
        }

        if (fadeInDuration > 0) {
            // The fade-in carries no start time, so it begins at 0 of the trimmed clip.
            audioFilters.add("afade=t=in:d=" + (fadeInDuration / 1000.0));
        }

        if (fadeOutDuration > 0) {
            // The fade-out start is relative to the trimmed clip after atempo, not the source. Start
            // 2000, end 12000 and fade-out 3000 give st=7.0 and d=3.0 at 1.0x (st=2.0 at 2.0x). A
            // fade longer than the clip starts at 0.
            double fadeOutStartTime = ((endMillis - (double) startMillis) / playbackSpeed - fadeOutDuration) / 1000.0;
            audioFilters.add("afade=t=out:st=" + (fadeOutStartTime < 0 ? 0 : fadeOutStartTime) + ":d=" + (fadeOutDuration / 1000.0));
        }

        // With no edits besides the trim, -af is left out and the clip is only re-encoded into the
        // chosen format.
        if (!audioFilters.isEmpty()) {
            ffmpegArgs.add("-af");
            ffmpegArgs.add(audioFilters.stream().collect(Collectors.joining(",")));
        }

        ffmpegArgs.add(outputPath);

        return ffmpegArgs.toArray(new String[0]);
    }

    /**
     * Success needs an existing, non-empty output. A null result from the media store helper keeps
     * the user on this screen and reports the file's path instead.
     */
    public final void onProcessingComplete() {
        File outputFile = new File(outputPath);
        if (outputFile.exists() && outputFile.length() > 0) {
            if (MediaStoreHelper.saveToMediaStore(this, outputFile, outputFile.getName(), "Unknown", "FFmpeg Edited") != null) {
                Toast.makeText(this, "处理成功！已保存到音乐库", Toast.LENGTH_LONG).show();
                Intent completeIntent = new Intent(this, AudioProcessingCompleteActivity.class);
                completeIntent.putExtra("FILE_PATH", outputPath);
                startActivity(completeIntent);
                finish();
            } else {
                Toast.makeText(this, "处理成功，但保存到音乐库失败。文件位于：" + outputPath, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "处理失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The dialog works on a one-element array so its lambdas can change the choice. Only
     * confirming copies it to selectedFormat; dismissing the sheet leaves the earlier choice.
     */
    public final void showFormatDialog() {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this, R.style.TransparentBottomSheetDialog);
        View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_format_selector, null);
        bottomSheetDialog.setContentView(sheetView);
        final String[] tempSelectedFormat = {selectedFormat.toLowerCase(Locale.US)};
        TextView mp3View = sheetView.findViewById(R.id.tv_format_mp3);
        TextView wavView = sheetView.findViewById(R.id.tv_format_wav);
        TextView aacView = sheetView.findViewById(R.id.tv_format_aac);
        TextView flacView = sheetView.findViewById(R.id.tv_format_flac);
        TextView m4aView = sheetView.findViewById(R.id.tv_format_m4a);
        Button btnReset = sheetView.findViewById(R.id.btn_reset);
        Button btnSave = sheetView.findViewById(R.id.btn_save);
        Map<TextView, String> formatMap = new HashMap<>();
        formatMap.put(mp3View, "mp3"); formatMap.put(wavView, "wav"); formatMap.put(aacView, "aac");
        formatMap.put(flacView, "flac"); formatMap.put(m4aView, "m4a");
        Runnable updateUi = () -> updateFormatButtons(formatMap, tempSelectedFormat);
        updateUi.run();
        for (Map.Entry<TextView, String> entry : formatMap.entrySet()) {
            entry.getKey().setOnClickListener(v -> selectFormat(tempSelectedFormat, entry.getValue(), updateUi, v));
        }
        btnReset.setOnClickListener(v -> selectDefaultFormat(tempSelectedFormat, updateUi, v));
        btnSave.setOnClickListener(v -> onFormatConfirm(tempSelectedFormat, bottomSheetDialog, v));
        bottomSheetDialog.show();
    }

    /**
     * Highlights the entry whose lower-case key equals the pending choice and paints the rest
     * black.
     */
    public final void updateFormatButtons(Map<TextView, String> formatMap, String[] tempSelectedFormat) {
        int selectedColor = Color.parseColor("#7658E6");
        int defaultColor = ContextCompat.getColor(this, android.R.color.black);
        for (Map.Entry<TextView, String> entry : formatMap.entrySet()) {
            TextView tv = entry.getKey();
            tv.setTextColor(entry.getValue().equals(tempSelectedFormat[0]) ? selectedColor : defaultColor);
            tv.setAlpha(1.0f);
            tv.setEnabled(true);
        }
    }

    /**
     * Stores the tapped format in the pending holder and redraws the dialog.
     */
    public static void selectFormat(String[] selectedFormatHolder, String format, Runnable updateUi, View v) {
        selectedFormatHolder[0] = format;
        updateUi.run();
    }

    /**
     * Resets only the pending choice to mp3; it takes effect only if confirmed.
     */
    public static void selectDefaultFormat(String[] selectedFormatHolder, Runnable updateUi, View v) {
        selectedFormatHolder[0] = "mp3";
        updateUi.run();
    }

    public final void onFormatConfirm(String[] selectedFormatHolder, BottomSheetDialog dialog, View v) {
        if (selectedFormatHolder[0] != null) {
            // "flac" is stored as "FLAC" and shown on the selector; saveAudio lower-cases it again
            // for the extension.
            selectedFormat = selectedFormatHolder[0].toUpperCase(Locale.US);
            binding.tvFormatSelector.setText(selectedFormat);
            dialog.dismiss();
        } else {
            Toast.makeText(this, "请先选择一个格式", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 1500 becomes "1.5s"; negative input clamps to "0.0s".
     */
    public final String formatSeconds(long millis) {
        if (millis < 0) millis = 0;
        return String.format(Locale.US, "%.1fs", millis / 1000.0);
    }

    /**
     * 125000 becomes "02:05"; minutes do not wrap into hours, so 3900000 gives "65:00".
     */
    public final String formatClock(long millis) {
        if (millis < 0) millis = 0;
        long totalSeconds = millis / 1000;
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
    /**
     * 61234 becomes "01:01.234"; negative input clamps to zero.
     */
    private String formatTimeWithMillis(long millis) {
        if (millis < 0) millis = 0;
        long totalSeconds = millis / 1000;
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;
        long milliseconds = millis % 1000;
        return String.format(Locale.US, "%02d:%02d.%03d", minutes, seconds, milliseconds);
    }
    /**
     * Snapshots the current values first, so a reset can itself be undone.
     */
    public final void resetEdits() {
        if (initialState != null) {
            pushEditState();
            applyEditState(initialState);
            Toast.makeText(this, "已重置所有编辑", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Estimates the thumb's x from the time ratio and hides the start or end label when the thumb
     * is within about 35 dp of it. With width 1000 px and density 2, padding is 8 and label width
     * 70. At 5% the thumb is 8 + 0.05·984 = 57, below 78, so the start label hides.
     */
    public final void updatePlayheadUi(long currentMillis, long totalMillis, long totalDurationMillis) {
        binding.tvCurrentPosition.setText(formatClock(currentMillis));
        int seekbarWidth = binding.playbackSeekbar.getWidth();
        if (seekbarWidth <= 0) return;

        // seekbar thumb 的水平边距 4dp
        int seekbarPadding = (int) (4 * getResources().getDisplayMetrics().density);

        // 计算 thumb 的位置，将 thumb 的可移动范围考虑在内
        int thumbX = seekbarPadding + (int) (((float) currentMillis / totalDurationMillis) * (seekbarWidth - 2 * seekbarPadding));

        // --- 核心碰撞检测逻辑 ---
        boolean isOverlappingStart = false;
        boolean isOverlappingEnd = false;

        // 用 dp 估算标签的宽度
        int labelWidthInPx = (int) (35 * getResources().getDisplayMetrics().density); // "00:00" 标签大概的像素宽度

        // 检查是否与左边标签碰撞
        if (thumbX < seekbarPadding + labelWidthInPx) {
            isOverlappingStart = true;
        }

        // 检查是否与右边标签碰撞
        if (thumbX > seekbarWidth - seekbarPadding - labelWidthInPx) {
            isOverlappingEnd = true;
        }

        // 根据碰撞检测结果，隐藏或显示对应的标签
        binding.tvStartTimeLabel.setVisibility(isOverlappingStart ? View.INVISIBLE : View.VISIBLE);
        binding.tvEndTimeLabel.setVisibility(isOverlappingEnd ? View.INVISIBLE : View.VISIBLE);
    }
    /**
     * Centers the moving time label over the thumb and clamps it inside the seekbar's bounds. If
     * the label has not been measured yet, it retries after layout.
     */
    public final void positionPlayhead(int currentPosition, int totalDuration) {
        if (binding.playbackSeekbar.getWidth() <= 0) return;

        // --- 步骤 1: 计算 thumb 的中心位置 ---

        // 获取 SeekBar 可滑动区域的实际边界
        int seekbarPaddingStart = binding.playbackSeekbar.getPaddingLeft();
        int seekbarPaddingEnd = binding.playbackSeekbar.getPaddingRight();
        int scrollableWidth = binding.playbackSeekbar.getWidth() - seekbarPaddingStart - seekbarPaddingEnd;

        // 计算进度百分比
        float progressRatio = (float) currentPosition / totalDuration;

        // 计算 thumb 中心点在 SeekBar 上的坐标 (相对于SeekBar左边缘)
        int playheadCenterX = seekbarPaddingStart + (int) (progressRatio * scrollableWidth);


        // --- 步骤 2: 计算标签的目标左边缘位置 ---

        // 标签的宽度 (需要获取到才能计算)
        int labelWidth = playheadLabel.getWidth();
        if (labelWidth <= 0) {
            playheadLabel.post(() -> positionPlayhead(currentPosition, totalDuration));
            return;
        }

        // 计算标签左边缘的目标坐标 (让它中心对齐 playheadCenterX)
        int targetLabelLeftX = playheadCenterX - labelWidth / 2;

        // --- 步骤 3: 将坐标转换为相对于父布局的坐标，并进行边界检查 ---

        // SeekBar在布局中的起始X坐标
        float seekbarOriginX = binding.playbackSeekbar.getX();

        // a) 将坐标从“相对于SeekBar”转换为“相对于父布局”
        int absoluteTargetX = (int) (seekbarOriginX + targetLabelLeftX);

        // b) 防止标签超出 SeekBar 的左右边界 (留出 4dp 边距)
        int containerPadding = (int) (4 * getResources().getDisplayMetrics().density);
        int minX = (int) (binding.playbackSeekbar.getX() + containerPadding);
        // The label's right edge stays 4 dp inside the seekbar, so near the end it stops short
        // instead of centering.
        int maxX = (int) (binding.playbackSeekbar.getX() + binding.playbackSeekbar.getWidth() - labelWidth - containerPadding);

        // c) 最终限制X坐标
        int finalX = Math.max(minX, Math.min(maxX, absoluteTargetX));

        // --- 步骤 4: 应用最终坐标 ---
        playheadLabel.setX(finalX);
    }
    /**
     * Supplies an empty onStopTrackingTouch so the volume and speed listeners only override the
     * callbacks they use.
     */
    public abstract static class SeekBarListenerAdapter implements SeekBar.OnSeekBarChangeListener {
        @Override public void onStopTrackingTouch(SeekBar seekBar) {}
    }
}
