/*
 * Lets the user preview one audio file with live pitch and speed changes, and export an
 * FFmpeg-processed copy to the media library. onCreate takes the first item from the intent and
 * starts an FFmpeg job that renders a waveform image; the image is shown and the player is built
 * only when that job reports completion. The pitch and speed sliders write pitchRatio and
 * speedRatio, which feed both the player and the export command. Both FFmpeg jobs report to one
 * finish handler, and pendingAction records which job is outstanding so the callback knows whether
 * to show the waveform or save the export.
 */
package com.rr.audio.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.exoplayer.ExoPlayer;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.rr.audio.R;
import com.rr.audio.view.LockableHorizontalScrollView;
import com.rr.audio.view.SimpleWaveformView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import unnamed.AudioItem;
import androidx.media3.common.Player;
import unnamed.FfmpegCommands;
import unnamed.FfmpegRunner;
import androidx.media3.common.MediaItem;
import unnamed.MediaStoreHelper;
import androidx.core.content.ContextCompat;
import androidx.media3.common.PlaybackParameters;

/**
 * 音频调节页面，提供音频播放、变调、变速、波形显示和格式转换功能。
 */
public class AudioControlActivity extends AppCompatActivity {


    // UI 组件引用
    public ImageView backButton, playPauseButton;
    public LinearLayout playerControls;
    public TextView musicNameText, currentTimeText, totalTimeText, formatSelectorText, fadeInDurationText, fadeOutDurationText;
    public SeekBar progressSeekBar, fadeInSeekBar, fadeOutSeekBar;
    public Button saveButton;
    public SimpleWaveformView waveformView;
    public LockableHorizontalScrollView waveformScrollView;

    // 核心功能组件
    public ExoPlayer player;
    /**
     * Receives completionHandler in onCreate, and finish messages reach onProcessingFinished
     * through it.
     */
    public FfmpegRunner ffmpegExecutor;
    public com.kaopiz.kprogresshud.KProgressHUD progressHud;
    /**
     * Runs the progress loop on the UI thread; onDestroy clears its queue.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    // 数据模型与状态
    public ArrayList<AudioItem> selectedFiles;
    /**
     * audioPath is the first selected file; waveformPath and adjustedPath hold the newest
     * generated files, whose names carry a timestamp so each run gets a fresh name.
     */
    public String audioPath, waveformPath, adjustedPath;
    /**
     * A value of 1.0 means unchanged; both ratios are read when playback parameters are applied
     * and when the export command is built.
     */
    public float pitchRatio = 1.0f, speedRatio = 1.0f;
    public String audioFormat = "mp3";

    // 用于管理FFmpeg异步任务
    public int pendingAction = 0; // 0: 无, 1: 保存调整, 2: 生成波形
    /**
     * Bound to the main looper, so onProcessingFinished runs on the UI thread and may touch views;
     * messages other than MSG_FINISH are ignored.
     */
    public final Handler completionHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == FfmpegRunner.MSG_FINISH) {
                onProcessingFinished();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_control);

        // Only the first entry is used; an absent or empty list closes the screen, and the return
        // keeps initViews from running on a null list.
        selectedFiles = (ArrayList<AudioItem>) getIntent().getSerializableExtra("selected_audio_files");
        if (selectedFiles == null || selectedFiles.isEmpty()) {
            Toast.makeText(this, "未选择音频文件", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        audioPath = selectedFiles.get(0).getPath();

        // 初始化异步执行器
        ffmpegExecutor = new FfmpegRunner(completionHandler);

        initViews();
        // The player is not created here but after the waveform job finishes, so play and pause do
        // nothing until then.
        generateWaveform(audioPath);
    }

    private void initViews() {
        backButton = findViewById(R.id.button_back);
        musicNameText = findViewById(R.id.tx_music_name);
        waveformView = findViewById(R.id.waveform_view);
        waveformScrollView = findViewById(R.id.scroll_view_waveform);
        playerControls = findViewById(R.id.player_controls);
        playPauseButton = findViewById(R.id.button_play_pause);
        progressSeekBar = findViewById(R.id.seekBar_progress);
        currentTimeText = findViewById(R.id.text_current_time);
        totalTimeText = findViewById(R.id.text_total_time);
        fadeInSeekBar = findViewById(R.id.seekBar_fade_in);
        fadeInDurationText = findViewById(R.id.text_fade_in_duration);
        fadeOutSeekBar = findViewById(R.id.seekBar_fade_out);
        fadeOutDurationText = findViewById(R.id.text_fade_out_duration);
        formatSelectorText = findViewById(R.id.tv_format_selector);
        saveButton = findViewById(R.id.button_save);

        musicNameText.setText(selectedFiles.get(0).getName());
        // The user cannot cancel the HUD, so it stays up until onProcessingFinished or onDestroy
        // dismisses it.
        progressHud = com.kaopiz.kprogresshud.KProgressHUD.create(this)
                .setStyle(com.kaopiz.kprogresshud.KProgressHUD.Style.SPIN_INDETERMINATE).setLabel("请稍候")
                .setCancellable(false).setAnimationSpeed(2).setDimAmount(0.5f);

        backButton.setOnClickListener(v -> finish());
        playPauseButton.setOnClickListener(v -> togglePlayback());
        formatSelectorText.setOnClickListener(v -> showFormatSelector());
        saveButton.setOnClickListener(v -> startAdjustment());

        // The slider setups run after the views are found because they set ranges, start positions
        // and labels on them.
        setupSeekBar();
        setupPitchControl();
        setupSpeedControl();
    }

    // --- FFmpeg 异步处理逻辑 ---

    public final void generateWaveform(String inputPath) {
        progressHud.setLabel("正在生成波形...").show();
        pendingAction = 2; // 设置待处理为“生成波形”

        // Creates the ffmpeg_output folder in the app's external files directory if needed;
        // startAdjustment writes there without creating it, relying on this call having run first
        // from onCreate.
        File outputDir = getExternalFilesDir("ffmpeg_output");
        if (outputDir != null && !outputDir.exists()) outputDir.mkdirs();
        waveformPath = new File(outputDir, "wave_" + System.currentTimeMillis() + ".png").getAbsolutePath();

        String[] command = FfmpegCommands.buildWaveformCommand(inputPath, "1280x280", 0, waveformPath);
        // Returns before the job ends; the result is handled in onProcessingFinished through
        // completionHandler.
        ffmpegExecutor.execute(command);
    }

    public final void startAdjustment() {
        if (audioPath == null) {
            Toast.makeText(this, "音频尚未准备好", Toast.LENGTH_SHORT).show();
            return;
        }
        // Pausing fires onIsPlayingChanged, which stops the progress loop while the HUD is up.
        if (player != null && player.isPlaying()) player.pause();

        progressHud.setLabel("正在处理...").show();
        pendingAction = 1; // 设置待处理为“保存调整”

        File outputDir = getExternalFilesDir("ffmpeg_output");
        // The extension follows the format confirmed in the sheet, so "flac" gives
        // adjusted_<time>.flac, and the command gets the current pitch and speed ratios.
        adjustedPath = new File(outputDir, "adjusted_" + System.currentTimeMillis() + "." + this.audioFormat).getAbsolutePath();

        String[] command = FfmpegCommands.buildAdjust(audioPath, adjustedPath, pitchRatio, speedRatio);
        ffmpegExecutor.execute(command);
    }

    /**
     * 统一处理FFmpeg任务完成后的回调。
     */
    private void onProcessingFinished() {
        // The HUD is dismissed first, whichever job finished.
        if (progressHud.isShowing()) {
            progressHud.dismiss();
        }

        // Zero or any unknown value matches no case, so a finish message that arrives with no job
        // pending does nothing.
        switch (pendingAction) {
            case 1: // 保存调整
                Toast.makeText(this, "处理完成，正在保存到媒体库", Toast.LENGTH_SHORT).show();
                saveAdjustedAudio();
                break;
            case 2: // 生成波形
                loadWaveform(waveformPath, waveformView);
                // The player is built only here, after the waveform job, which is why it stays
                // null until the first job finishes.
                startPlayer();
                break;
        }
        pendingAction = 0; // 重置待处理动作
    }

    // --- 辅助方法 ---

    public final void loadWaveform(String path, SimpleWaveformView waveformView) {
        // decodeFile returns null when the file is missing or is not a decodable image, for
        // example after a failed FFmpeg run, and that leads to the toast.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            waveformView.setWaveformBitmap(bitmap);
        } else {
            Toast.makeText(this, "加载波形图失败", Toast.LENGTH_SHORT).show();
        }
    }

    public final void scrollWaveform(int val) {
        // Skipped until the player exists and reports a positive duration, which also keeps the
        // division below from dividing by zero.
        if (player == null || player.getDuration() <= 0) return;
        long duration = player.getDuration();
        waveformView.updateProgress(val, duration);
        int viewWidth = waveformView.getWidth();
        int scrollViewWidth = waveformScrollView.getWidth();
        // Centres the playhead: with a 2000 px waveform, a 500 px viewport and position 50000 of
        // 100000 ms, 1000 - 250 = 750; at 5000 ms the -150 is clamped to 0, and the upper clamp of
        // 1500 keeps the view from scrolling past the end.
        int scrollX = (int) (viewWidth * ((float) val / duration));
        scrollX -= (scrollViewWidth / 2);
        scrollX = Math.min(scrollX, viewWidth - scrollViewWidth);
        scrollX = Math.max(0, scrollX);
        waveformScrollView.scrollTo(scrollX, 0);
    }

    /**
     * Shows signed semitones, so 7 prints as "+7 半音" and 0 as "+0 半音".
     */
    public final void updatePitchLabel(int semitones) {
        fadeInDurationText.setText(String.format(Locale.US, "%+d 半音", semitones));
    }

    /**
     * Two decimals, so 1.5 shows as "x 1.50".
     */
    public final void updateSpeedLabel(float speed) {
        fadeOutDurationText.setText(String.format(Locale.US, "x %.2f", speed));
    }

    private void showFormatSelector() {
        BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.TransparentBottomSheetDialog);
        View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_format_selector, null);
        dialog.setContentView(sheetView);
        // A one-element array lets the click lambdas change the pending choice; it becomes
        // audioFormat only when the sheet's save button is pressed, so closing the sheet any other
        // way keeps the old format.
        String[] selectedFormat = {this.audioFormat};
        TextView tvMp3 = sheetView.findViewById(R.id.tv_format_mp3);
        TextView tvWav = sheetView.findViewById(R.id.tv_format_wav);
        TextView tvAac = sheetView.findViewById(R.id.tv_format_aac);
        TextView tvFlac = sheetView.findViewById(R.id.tv_format_flac);
        TextView tvM4a = sheetView.findViewById(R.id.tv_format_m4a);
        Button btnReset = sheetView.findViewById(R.id.btn_reset);
        Button btnSave = sheetView.findViewById(R.id.btn_save);
        Map<TextView, String> formatMap = new HashMap<>();
        formatMap.put(tvMp3, "mp3"); formatMap.put(tvWav, "wav"); formatMap.put(tvAac, "aac");
        formatMap.put(tvFlac, "flac"); formatMap.put(tvM4a, "m4a");
        // Runs once to mark the current format before any click, and again after each change.
        Runnable updateSelection = () -> highlightFormat(formatMap, selectedFormat);
        updateSelection.run();
        for (Map.Entry<TextView, String> entry : formatMap.entrySet()) {
            TextView tv = entry.getKey();
            String format = entry.getValue();
            tv.setOnClickListener(v -> selectFormat(selectedFormat, format, updateSelection, v));
        }
        btnReset.setOnClickListener(v -> resetFormat(selectedFormat, updateSelection, v));
        btnSave.setOnClickListener(v -> onFormatConfirmed(selectedFormat, dialog, v));
        dialog.show();
    }

    public final void highlightFormat(Map<TextView, String> formatMap, String[] selectedFormat) {
        // Matching is by string, so exactly one entry is coloured when the pending choice is one
        // of the five formats.
        int selColor = Color.parseColor("#7658E6");
        int defColor = ContextCompat.getColor(this, android.R.color.black);
        for (Map.Entry<TextView, String> entry : formatMap.entrySet()) {
            TextView tv = entry.getKey();
            String format = entry.getValue();
            tv.setTextColor(format.equals(selectedFormat[0]) ? selColor : defColor);
        }
    }

    /**
     * Only starts or pauses; the icon and the progress loop follow from onIsPlayingChanged in
     * startPlayer.
     */
    public final void togglePlayback() {
        if (player == null) return;
        boolean isPlaying = player.isPlaying();
        if (isPlaying) player.pause();
        else player.play();
    }

    public final void startPlayer() {
        // Each call builds a new ExoPlayer; prepare at the end loads the media without starting
        // playback.
        player = new ExoPlayer.Builder(this).build();
        MediaItem mediaItem = MediaItem.fromUri(Uri.parse(audioPath));
        player.setMediaItem(mediaItem);
        player.addListener(new Player.Listener() {
            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                // Playing starts the progress loop, and leaving play for any reason stops it, so
                // the loop runs only while audio advances.
                if (isPlaying) {
                    playPauseButton.setImageResource(R.drawable.ic_pause);
                    mainHandler.post(progressUpdater);
                } else {
                    playPauseButton.setImageResource(R.drawable.ic_play);
                    mainHandler.removeCallbacks(progressUpdater);
                }
            }
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                // 3: 播放器已就绪
                if (playbackState == Player.STATE_READY) {
                    // Reached again after seeks and buffering, so these steps can repeat; the
                    // duration in ms becomes the seek bar maximum, and pitch and speed are applied
                    // because the sliders may have moved before the player existed.
                    long duration = player.getDuration();
                    progressSeekBar.setMax((int) duration);
                    totalTimeText.setText(formatTime(duration));
                    playerControls.setVisibility(View.VISIBLE);
                    waveformView.setActive(true);
                    applyPlaybackParams();
                }
            }
        });
        player.prepare();
    }

    public final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Reschedules itself every 50 ms while playing and stops by not reposting; the
            // position in ms matches the seek bar's millisecond scale.
            if (player != null && player.isPlaying()) {
                long currentPosition = player.getCurrentPosition();
                progressSeekBar.setProgress((int) currentPosition);
                currentTimeText.setText(formatTime(currentPosition));
                scrollWaveform((int) currentPosition);
                mainHandler.postDelayed(this, 50);
            }
        }
    };

    public final void setupSeekBar() {
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser filters out the progress loop's own setProgress calls, which would
                // otherwise seek the player to where it already is on every tick.
                if (fromUser && player != null) {
                    player.seekTo(progress);
                    scrollWaveform(progress);
                }
            }
            // Dragging stops the loop so it does not move the thumb under the finger; release
            // restarts it only if audio is playing.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { mainHandler.removeCallbacks(progressUpdater); }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (player != null && player.isPlaying()) mainHandler.post(progressUpdater);
            }
        });
    }

    public final void setupPitchControl() {
        // Range 0..24 with 12 as centre gives -12..+12 semitones; the listener is attached after
        // setProgress, so setting the start position does not fire it.
        fadeInSeekBar.setMax(24);
        fadeInSeekBar.setProgress(12);
        updatePitchLabel(0);
        fadeInSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int semitones = progress - 12;
                // Equal-tempered ratio: progress 19 gives +7 and 2^(7/12) ≈ 1.498, and progress 0
                // gives -12 and 0.5.
                pitchRatio = (float) Math.pow(2.0, semitones / 12.0);
                updatePitchLabel(semitones);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            // New values reach the player only when the thumb is released, not during the drag.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { applyPlaybackParams(); }
        });
    }

    public final void setupSpeedControl() {
        // Progress 0..150 maps to speed 0.5..2.0 in hundredths, e.g. 100 gives 1.5.
        fadeOutSeekBar.setMax(150);
        // The default ratio 1.0 starts the thumb at 50.
        fadeOutSeekBar.setProgress((int) (speedRatio * 100) - 50);
        updateSpeedLabel(speedRatio);
        fadeOutSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Inverse of the start mapping, so progress 0 gives 0.5 and 150 gives 2.0.
                speedRatio = (progress + 50) / 100f;
                updateSpeedLabel(speedRatio);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { applyPlaybackParams(); }
        });
    }

    public final void applyPlaybackParams() {
        if (player != null) {
            // Pitch is set with speed 1.0 first, then setPlaybackSpeed replaces only the speed, so
            // both ratios end up applied.
            PlaybackParameters playbackParams = new PlaybackParameters(1.0f, pitchRatio);
            player.setPlaybackParameters(playbackParams);
            player.setPlaybackSpeed(speedRatio);
        }
    }

    /**
     * Changes only the pending choice in the sheet and repaints the highlight.
     */
    public static void selectFormat(String[] selectedFormat, String format, Runnable updateSelection, View v) {
        selectedFormat[0] = format;
        updateSelection.run();
    }

    public static void resetFormat(String[] selectedFormat, Runnable updateSelection, View v) {
        // Reset returns the pending choice to mp3, the same default as audioFormat, without
        // closing the sheet.
        selectedFormat[0] = "mp3";
        updateSelection.run();
    }

    public final void onFormatConfirmed(String[] selectedFormat, BottomSheetDialog dialog, View v) {
        this.audioFormat = selectedFormat[0];
        // The label shows the chosen format in upper case, so m4a becomes M4A.
        formatSelectorText.setText(this.audioFormat.toUpperCase());
        dialog.dismiss();
    }

    public final void saveAdjustedAudio() {
        // Covers both the case where no export has run and an FFmpeg run that produced no file.
        if (adjustedPath == null || !new File(adjustedPath).exists()) {
            Toast.makeText(this, "没有可保存的文件", Toast.LENGTH_SHORT).show();
            return;
        }

        File adjustedFile = new File(adjustedPath);
        String originalName = selectedFiles.get(0).getName();
        // Strips only the last extension: "a.live.mp3" gives "a.live-Adjusted", and a name without
        // a dot is kept whole.
        int dotIndex = originalName.lastIndexOf('.');
        String baseName = dotIndex >= 0 ? originalName.substring(0, dotIndex) : originalName;
        String newTitle= baseName+"-Adjusted";

        // A null URI means the media library insert failed, which shows the failure toast and
        // keeps this screen open.
        Uri newAudioUri = MediaStoreHelper.saveToMediaStore(this, adjustedFile, newTitle, "Unknown Artist", "Adjusted Audio");
        if (newAudioUri != null) {
            Toast.makeText(this, "已保存到音乐库", Toast.LENGTH_SHORT).show();

            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("page", 1); // 明确传递要跳转的页面索引
            // 设置Intent标志，这将清除返回栈中当前Activity之上的所有Activity
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // SINGLE_TOP reuses an existing HomeActivity instead of creating another, and finish
            // then closes this screen.
            startActivity(intent);
            finish();
        } else {
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    public final String formatTime(long milliseconds) {
        // Minutes are not wrapped into hours: 125000 ms gives "02:05" and 3725000 ms gives
        // "62:05".
        long seconds = (milliseconds / 1000) % 60;
        long minutes = (milliseconds / 1000) / 60;
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressHud != null && progressHud.isShowing()) {
            progressHud.dismiss();
        }
        // Releasing and nulling the player makes togglePlayback and the progress loop do nothing;
        // clearing both handlers drops queued progress ticks and finish messages.
        if (player != null) {
            player.release();
            player = null;
        }
        mainHandler.removeCallbacksAndMessages(null);
        completionHandler.removeCallbacksAndMessages(null);
        // A finish message posted later finds no pending job and is ignored.
        pendingAction = 0;
        // The waveform image is deleted here because this screen is the only place it is shown.
        if (waveformPath != null) {
            File waveFile = new File(waveformPath);
            if (waveFile.exists()) waveFile.delete();
        }
    }
}
