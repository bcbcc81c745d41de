/*
 * Lets the user preview one audio file at an adjustable speed and export a speed-changed copy into
 * the media library. On start it takes the first item from the intent extra and asks FfmpegRunner
 * to render a waveform PNG. Only when that job's finish message reaches processHandler does it
 * decode the image and build the ExoPlayer. Export reuses the same runner, and the shared
 * pendingAction field tells handleTaskResult whether a finished job was the waveform or the
 * export. Playback position flows from the player into the seek bar, time label and waveform
 * scroll through a self-reposting runnable on mainHandler.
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
import com.kaopiz.kprogresshud.KProgressHUD;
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
 * Both handlers are bound to the main looper, so FFmpeg finish messages and progress ticks are
 * handled on the UI thread alongside the view code.
 */
public class AudioSpeedActivity extends AppCompatActivity {

    // --- 核心组件 ---
    private ExoPlayer player;

    // --- UI 组件 ---
    private ImageView backButton;
    private ImageView playPauseButton;
    private SeekBar progressSeekBar;
    private SeekBar speedSeekBar;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private TextView musicNameText;
    private TextView formatSelector;

    // --- 倍速调节 ---
    private TextView speedValueText;

    private Button saveButton;
    private LinearLayout playerControls;
    private SimpleWaveformView waveformView;
    private LockableHorizontalScrollView waveformScrollView;

    // --- 数据 ---
    private ArrayList<AudioItem> selectedFiles;
    /**
     * Only the first selected file is ever read; any further items in the list are ignored.
     */
    private String audioPath; // 原始音频（输入）
    /**
     * Set by exportSpeedAdjusted and read by saveToMusicLibrary once the export job's finish
     * message arrives.
     */
    private String outputPath; // 处理后音频（输出）
    /**
     * Timestamped PNG written by the waveform job; onDestroy deletes it if it still exists.
     */
    private String waveformPath;

    // 播放状态
    private float playbackSpeed = 1.0f; // 1.0f 表示原速
    /**
     * Set just before each ffmpegTask.execute call and reset after handleTaskResult, so a finish
     * message is interpreted by whichever action started last.
     */
    private int pendingAction = 0; // 0:none, 1:export, 2:waveform
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // 输出格式
    private String outputFormat = "mp3";

    // --- FFmpeg ---
    private FfmpegRunner ffmpegTask;
    /**
     * Receives the runner's messages; anything other than MSG_FINISH is dropped.
     */
    private final Handler processHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // FFmpeg 任务结束
            if (msg.what == FfmpegRunner.MSG_FINISH) {
                handleTaskResult();
            }
        }
    };

    // --- UX ---
    private KProgressHUD progressHud;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_speed);

        // 获取输入音频
        selectedFiles = (ArrayList<AudioItem>) getIntent().getSerializableExtra("selected_audio_files");
        // A missing or empty list closes the screen before any view or runner is set up, so later
        // code can rely on index 0 existing.
        if (selectedFiles == null || selectedFiles.isEmpty()) {
            Toast.makeText(this, "未选择音频文件", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        audioPath = selectedFiles.get(0).getPath();

        // 初始化组件
        ffmpegTask = new FfmpegRunner(processHandler);

        initViews();
        // The player is not built here but after the waveform job finishes, so until then player
        // stays null and the play and seek controls do nothing.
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
        saveButton = findViewById(R.id.button_save);
        speedSeekBar = findViewById(R.id.seekBar_speed);
        speedValueText = findViewById(R.id.text_speed_value);

        musicNameText.setText(selectedFiles.get(0).getName());

        // 格式选择器
        formatSelector = findViewById(R.id.tv_format_selector);
        formatSelector.setOnClickListener(this::onFormatSelectorClick);

        // HUD
        progressHud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("请稍候")
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5F);

        backButton.setOnClickListener(this::onBackClick);
        playPauseButton.setOnClickListener(this::onPlayPauseClick);
        saveButton.setOnClickListener(this::onSaveClick);

        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar sb, int p, boolean fromUser) {
                // Only user drags seek. The progressUpdater's own setProgress calls arrive with
                // fromUser false and so never feed a seek back into the player; p is in
                // milliseconds because the bar's max is the duration.
                if (fromUser && player != null) {
                    player.seekTo(p);
                    updateWaveformScroll(p);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar sb) {
                // Stops automatic updates while dragging so the thumb isn't pulled back to the
                // playing position.
                mainHandler.removeCallbacks(progressUpdater);
            }

            @Override
            public void onStopTrackingTouch(SeekBar sb) {
                // Resumes updates only if player.isPlaying() holds; otherwise the listener in
                // preparePlayer restarts them later.
                if (player != null && player.isPlaying()) {
                    mainHandler.post(progressUpdater);
                }
            }
        });

        // 倍速调节
        speedSeekBar.setMax(350);
        // Progress maps linearly to speed as progress / 100 + 0.5, so 0..350 covers 0.5x to 4.0x;
        // the default 1.0x gives (1.0 - 0.5) * 100 = 50.
        int initialProgress = (int) ((playbackSpeed - 0.5f) * 100);
        speedSeekBar.setProgress(initialProgress);
        speedValueText.setText(String.format(Locale.US, "x %.1f", playbackSpeed));

        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: progress 150 gives 150 / 100 + 0.5 = 2.0, shown as "x 2.0". Only the
                // field and label change while dragging, not the player.
                playbackSpeed = progress / 100.0f + 0.5f;
                speedValueText.setText(String.format(Locale.US, "x %.1f", playbackSpeed));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Speed reaches the player only on release; the export reads whatever
                // playbackSpeed holds when Save is pressed.
                applySpeedToPlayer();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    // --- Click Handlers ---
    private void onBackClick(View v) {
        finish();
    }

    private void onPlayPauseClick(View v) {
        togglePlayPause();
    }

    private void onSaveClick(View v) {
        exportSpeedAdjusted();
    }

    private void onFormatSelectorClick(View v) {
        showFormatSelector();
    }

    private void showFormatSelector() {
        BottomSheetDialog formatDialog = new BottomSheetDialog(this, R.style.TransparentBottomSheetDialog);
        View dialogView = getLayoutInflater().inflate(R.layout.bottom_sheet_format_selector, null);
        formatDialog.setContentView(dialogView);

        // One-element array so the click lambdas can change the pending choice; outputFormat
        // changes only in onFormatSelected, so closing the sheet without Save discards the choice.
        String[] tempFormat = {outputFormat};

        TextView tvMp3 = dialogView.findViewById(R.id.tv_format_mp3);
        TextView tvWav = dialogView.findViewById(R.id.tv_format_wav);
        TextView tvAac = dialogView.findViewById(R.id.tv_format_aac);
        TextView tvFlac = dialogView.findViewById(R.id.tv_format_flac);
        TextView tvM4a = dialogView.findViewById(R.id.tv_format_m4a);

        Button btnReset = dialogView.findViewById(R.id.btn_reset);
        Button btnSave = dialogView.findViewById(R.id.btn_save);

        // The values double as the file extension appended in exportSpeedAdjusted.
        Map<TextView, String> formatMap = new HashMap<>();
        formatMap.put(tvMp3, "mp3");
        formatMap.put(tvWav, "wav");
        formatMap.put(tvAac, "aac");
        formatMap.put(tvFlac, "flac");
        formatMap.put(tvM4a, "m4a");

        Runnable updateColorsRunnable = () -> updateFormatColors(formatMap, tempFormat);
        updateColorsRunnable.run();

        for (Map.Entry<TextView, String> entry : formatMap.entrySet()) {
            TextView tv = entry.getKey();
            String format = entry.getValue();
            tv.setOnClickListener(v -> {
                tempFormat[0] = format;
                updateColorsRunnable.run();
            });
        }

        // Reset only moves the pending choice back to mp3; it still needs Save to take effect.
        btnReset.setOnClickListener(v -> {
            tempFormat[0] = "mp3";
            updateColorsRunnable.run();
        });

        btnSave.setOnClickListener(v -> {
            onFormatSelected(tempFormat, formatDialog, v);
        });

        formatDialog.show();
    }

    private void updateFormatColors(Map<TextView, String> formatMap, String[] tempFormat) {
        int colorSelected = Color.parseColor("#7658E6");
        int colorDefault = ContextCompat.getColor(this, android.R.color.black);

        for (Map.Entry<TextView, String> entry : formatMap.entrySet()) {
            TextView tv = entry.getKey();
            String format = entry.getValue();
            // Exactly one entry matches the pending choice and is highlighted; all others are
            // painted black.
            if (format.equals(tempFormat[0])) {
                tv.setTextColor(colorSelected);
            } else {
                tv.setTextColor(colorDefault);
            }
        }
    }

    private void onFormatSelected(String[] tempFormat, BottomSheetDialog dialog, View v) {
        outputFormat = tempFormat[0];
        // The label shows the extension in upper case, for example "FLAC".
        formatSelector.setText(outputFormat.toUpperCase());
        dialog.dismiss();
    }

    private void togglePlayPause() {
        // Null until the waveform job has finished and preparePlayer has run.
        if (player == null)
            return;
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.play();
        }
    }

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Reposts itself every 50 ms (about 20 updates per second) and stops on its own once
            // player.isPlaying() is false.
            if (player != null && player.isPlaying()) {
                long cur = player.getCurrentPosition();
                // Position and seek bar share milliseconds because the bar's max was set to the
                // duration on READY.
                progressSeekBar.setProgress((int) cur);
                currentTimeText.setText(formatTime(cur));
                updateWaveformScroll((int) cur);
                mainHandler.postDelayed(this, 50);
            }
        }
    };

    // --- FFmpeg & Waveform ---
    private void generateWaveform(String path) {
        progressHud.setLabel("正在生成波形...").show();
        // Marks the running job as the waveform so handleTaskResult builds the player when it
        // finishes.
        pendingAction = 2;
        File dir = getExternalFilesDir("ffmpeg_output");
        if (dir != null && !dir.exists())
            dir.mkdirs();
        // The timestamp keeps each run's image name distinct within the shared output folder.
        waveformPath = new File(dir, "wave_" + System.currentTimeMillis() + ".png").getAbsolutePath();

        String[] cmd = FfmpegCommands.buildWaveformCommand(path, "1280x280", 0, waveformPath);
        ffmpegTask.execute(cmd);
    }

    private void handleTaskResult() {
        // The result is dispatched purely on pendingAction, with no status from the runner; for an
        // export, the file-existence check in saveToMusicLibrary decides whether anything is
        // saved.
        if (progressHud.isShowing())
            progressHud.dismiss();

        if (pendingAction == 1) { // Export
            Toast.makeText(this, "处理完成，正在保存到媒体库", Toast.LENGTH_SHORT).show();
            saveToMusicLibrary();
        } else if (pendingAction == 2) { // Waveform
            // The player is built even when the bitmap fails to decode, so playback still works
            // without a waveform image.
            loadWaveformBitmap(waveformPath, waveformView);
            preparePlayer();
        }
        pendingAction = 0;
    }

    private void loadWaveformBitmap(String path, SimpleWaveformView view) {
        // decodeFile yields null for a missing or undecodable file, which leads to the toast
        // instead of a crash.
        Bitmap bmp = BitmapFactory.decodeFile(path);
        if (bmp != null)
            view.setWaveformBitmap(bmp);
        else {
            Toast.makeText(this, "加载波形图失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void updateWaveformScroll(int progress) {
        // Before READY the duration is unknown or zero, which would divide by zero below, so
        // nothing is scrolled.
        if (player == null || player.getDuration() <= 0)
            return;
        long dur = player.getDuration();
        waveformView.updateProgress(progress, dur);
        int w = waveformView.getWidth();
        int scrollW = waveformScrollView.getWidth();
        // Keeps the play position centred, clamped to the scrollable range. Example: w 2000,
        // scrollW 1000, halfway gives center 1000 and scrollTo min(500, 1000) = 500; near the end
        // it stops at w - scrollW, and a waveform narrower than the viewport yields 0.
        int center = (int) (w * ((float) progress / dur));
        int scrollTo = Math.max(0, Math.min(center - scrollW / 2, w - scrollW));
        waveformScrollView.scrollTo(scrollTo, 0);
    }

    private void preparePlayer() {
        player = new ExoPlayer.Builder(this).build();

        MediaItem item = MediaItem.fromUri(Uri.parse(audioPath));
        player.setMediaItem(item);
        player.addListener(new Player.Listener() {
            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                // Ticks start and stop with the player itself, so play, pause and reaching the end
                // all keep progressUpdater in step without extra calls.
                if (isPlaying) {
                    playPauseButton.setImageResource(R.drawable.ic_pause);
                    mainHandler.post(progressUpdater);
                } else {
                    playPauseButton.setImageResource(R.drawable.ic_play);
                    mainHandler.removeCallbacks(progressUpdater);
                }
            }

            @Override
            public void onPlaybackStateChanged(int state) {
                // 3: 就绪
                if (state == Player.STATE_READY) {
                    // Runs on each transition into READY, re-applying max, labels and speed; this
                    // also puts the chosen speed on the player before the first play.
                    long dur = player.getDuration();
                    // The int cast holds durations in milliseconds up to about 24 days.
                    progressSeekBar.setMax((int) dur);
                    totalTimeText.setText(formatTime(dur));
                    playerControls.setVisibility(View.VISIBLE);
                    waveformView.setActive(true);
                    // 应用初始速度
                    applySpeedToPlayer();
                }
            }
        });
        player.prepare();
    }

    public final void applySpeedToPlayer() {
        if (player != null) {
            // The single-argument form leaves pitch at 1.0, so the preview changes tempo only.
            PlaybackParameters params = new PlaybackParameters(playbackSpeed);
            player.setPlaybackParameters(params);
        }
    }

    public final void exportSpeedAdjusted() {
        if (audioPath == null) {
            Toast.makeText(this, "音频尚未准备好", Toast.LENGTH_SHORT).show();
            return;
        }
        progressHud.setLabel("正在处理...").show();
        // Marks the job as an export so its finish message leads to saveToMusicLibrary rather than
        // a new player.
        pendingAction = 1;

        File dir = getExternalFilesDir("ffmpeg_output");
        String inputName = new File(audioPath).getName();
        // Strips only the last extension: "song.live.mp3" becomes "song.live", and a name with no
        // dot is kept whole.
        if (inputName.lastIndexOf('.') >= 0) {
            inputName = inputName.substring(0, inputName.lastIndexOf('.'));
        }

        String suffix = "." + outputFormat;
        // Example result: "song_speed_<millis>.wav" when wav is selected; the timestamp keeps
        // repeated exports from overwriting one another.
        String outputFileName = inputName + "_speed_" + System.currentTimeMillis() + suffix;
        outputPath = new File(dir, outputFileName).getAbsolutePath();

        String[] cmd = FfmpegCommands.buildSpeedCommand(audioPath, outputPath, playbackSpeed);
        ffmpegTask.execute(cmd);
    }

    private void saveToMusicLibrary() {
        // A finished export that left no file ends here with a toast, and the screen stays open.
        if (outputPath == null || !new File(outputPath).exists()) {
            Toast.makeText(this, "没有可保存的文件", Toast.LENGTH_SHORT).show();
            return;
        }
        File file = new File(outputPath);
        String originalName = selectedFiles.get(0).getName();
        // 去掉扩展名
        String cleanName = originalName;
        // The title comes from the item's display name, not from the path: "Song.mp3" becomes
        // "Song-Speed".
        if (originalName.lastIndexOf('.') >= 0) {
            cleanName = originalName.substring(0, originalName.lastIndexOf('.'));
        }

        String saveTitle = cleanName + "-Speed";

        Uri savedUri = MediaStoreHelper.saveToMediaStore(this, file, saveTitle, "Unknown Artist", "Speed Adjusted Audio");
        // A null Uri from the helper is treated as a failed save and keeps the user on this
        // screen.
        if (savedUri != null) {
            Toast.makeText(this, "已保存到音乐库", Toast.LENGTH_SHORT).show();

            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("page", 1);
            // CLEAR_TOP with SINGLE_TOP reuses an existing HomeActivity instance and removes
            // activities above it, including this one, then finish() closes this screen in case it
            // was not among them.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        } else {
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressHud != null && progressHud.isShowing()) {
            progressHud.dismiss();
        }
        // Releasing the player frees its decoder; setting it to null makes any leftover callback's
        // null checks return early.
        if (player != null) {
            player.release();
            player = null;
        }
        // Removes pending progress ticks so none run against the released player or destroyed
        // views.
        mainHandler.removeCallbacksAndMessages(null);
        processHandler.removeCallbacksAndMessages(null);
        // A finish message posted later finds no pending job and is ignored.
        pendingAction = 0;
        // Only the waveform image is removed; the exported file stays in the output folder.
        if (waveformPath != null && new File(waveformPath).exists()) {
            new File(waveformPath).delete();
        }
    }

    private String formatTime(long ms) {
        // Example: 125000 ms gives sec 125 and "02:05"; runs of 100 minutes or more print three
        // minute digits.
        long sec = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", sec / 60, sec % 60);
    }
}
