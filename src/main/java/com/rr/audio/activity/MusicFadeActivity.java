/*
 * Lets the user preview and apply a fade-in and fade-out on the first audio file passed in the
 * launching intent. On start it asks FfmpegRunner for a waveform image. When the runner's finish
 * message arrives, pendingAction decides what it means: either the waveform is ready (load it,
 * then build the ExoPlayer) or the faded file is ready (save it to the media store). While
 * playing, a 50 ms task moves the seek bar, scrolls the waveform and sets the player volume to
 * imitate the chosen fades. The fade lengths, and the output format picked in a bottom sheet, are
 * only used when Save starts the FFmpeg fade job.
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

public class MusicFadeActivity extends AppCompatActivity {

    /**
     * Created in onCreate with messageHandler, so job completion comes back to
     * handleProcessingFinished on the main thread.
     */
    public FfmpegRunner ffmpegExecutor;

    /**
     * Only the first item is used: its path feeds FFmpeg and the player, and its name labels the
     * screen and the saved copy.
     */
    public ArrayList<AudioItem> selectedAudioFiles;
    public String audioPath;
    public com.kaopiz.kprogresshud.KProgressHUD progressHud;
    // 1: 淡入淡出处理, 2: 生成波形
    public int pendingAction = 0;
    /**
     * Path of the waveform PNG written by generateWaveform; onDestroy deletes this file.
     */
    public String outputPath;
    /**
     * Path of the last fade job's output; saveToLibrary checks that it exists before handing it to
     * the media store.
     */
    public String fadedFilePath;
    /**
     * Extension for the fade output; it changes only when the format sheet is confirmed.
     */
    public String outputFormat = "mp3";
    /**
     * Stays null until the waveform job finishes, so applyFade and togglePlayback treat null as
     * not ready.
     */
    public ExoPlayer player;
    /**
     * Runs progressUpdater on the main thread, where the views and the player are touched.
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper());

    // --- 绑定视图 ---
    public ImageView backButton;
    public TextView musicNameText;
    public SimpleWaveformView waveformView;
    public LockableHorizontalScrollView waveformScrollView;
    public LinearLayout playerControls;
    public ImageView playPauseButton;
    public SeekBar progressSeekBar;
    public TextView currentTimeText;
    public TextView totalTimeText;
    public TextView compareButton;
    public TextView formatSelector;
    public Button saveButton;
    public SeekBar fadeInSeekBar;
    public TextView fadeInDurationText;
    public SeekBar fadeOutSeekBar;
    public TextView fadeOutDurationText;

    // --- 状态变量 ---
    public float fadeInSeconds = 3.0f;
    public float fadeOutSeconds = 3.0f;

    /**
     * This handler is passed to FfmpegRunner, and only FfmpegRunner.MSG_FINISH is acted on.
     */
    public final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == FfmpegRunner.MSG_FINISH) {
                handleProcessingFinished();
            }
        }
    };

    public final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // The task reschedules itself only while this check passes, so it stops on its own.
            // onIsPlayingChanged posts it again when playback resumes.
            if (player != null && player.isPlaying()) {
                long currentPosition = player.getCurrentPosition();
                progressSeekBar.setProgress((int) currentPosition);
                currentTimeText.setText(formatDuration(currentPosition));

                // The volume follows the position only here, so while paused the last computed
                // volume stays in effect.
                updateFadeVolume((int) currentPosition);
                scrollWaveformToPosition((int) currentPosition);

                uiHandler.postDelayed(this, 50); // 每50ms更新一次
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_fade);

        // The extra is cast unchecked; a missing or empty list closes the screen before any view
        // or job is set up.
        selectedAudioFiles = (ArrayList<AudioItem>) getIntent().getSerializableExtra("selected_audio_files");
        if (selectedAudioFiles == null || selectedAudioFiles.isEmpty()) {
            Toast.makeText(this, "未选择音频文件", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        this.audioPath = selectedAudioFiles.get(0).getPath();
        ffmpegExecutor = new FfmpegRunner(messageHandler);
        // initViews must run first, because generateWaveform shows progressHud, which is created
        // there.
        initViews();
        // The player is not built here; setupPlayer waits for this job's finish message.
        generateWaveform(this.audioPath);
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
        compareButton = findViewById(R.id.button_compare);
        saveButton = findViewById(R.id.button_save);
        fadeInSeekBar = findViewById(R.id.seekBar_fade_in);
        fadeInDurationText = findViewById(R.id.text_fade_in_duration);
        fadeOutSeekBar = findViewById(R.id.seekBar_fade_out);
        fadeOutDurationText = findViewById(R.id.text_fade_out_duration);
        formatSelector = findViewById(R.id.tv_format_selector);

        formatSelector.setOnClickListener(this::onFormatClicked);
        musicNameText.setText(this.selectedAudioFiles.get(0).getName());
        // Not cancellable, so the user cannot close the HUD; handleProcessingFinished or onDestroy
        // dismisses it.
        progressHud = com.kaopiz.kprogresshud.KProgressHUD.create(this).setStyle(com.kaopiz.kprogresshud.KProgressHUD.Style.SPIN_INDETERMINATE).setLabel("请稍候").setCancellable(false).setAnimationSpeed(2).setDimAmount(0.5f);

        backButton.setOnClickListener(this::onBackClicked);
        playPauseButton.setOnClickListener(this::onPlayPauseClicked);
        saveButton.setOnClickListener(this::onSaveClicked);

        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is false for the updater's own setProgress calls, so only drags seek
                // the player and no seek loop forms.
                if (fromUser && player != null) {
                    player.seekTo(progress);
                    scrollWaveformToPosition(progress);
                }
            }
            @Override public void onStartTrackingTouch(SeekBar seekBar) {
                uiHandler.removeCallbacks(progressUpdater); // 拖动时移除更新任务
            }
            @Override public void onStopTrackingTouch(SeekBar seekBar) {
                // Restarts updates only if playing; when paused, onIsPlayingChanged posts the task
                // on the next play.
                if (player != null && player.isPlaying()) {
                    uiHandler.post(progressUpdater); // 拖动结束后恢复
                }
            }
        });

        fadeInSeekBar.setMax(100);
        fadeInSeekBar.setProgress((int)(fadeInSeconds * 10));
        fadeInDurationText.setText(String.format(Locale.US, "%.1f s", fadeInSeconds));
        fadeInSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // With max 100 the bar moves in 0.1 s steps, so progress 25 becomes 2.5 s; only
                // the field and label change, and the value is read later by the preview and by
                // applyFade.
                fadeInSeconds = progress / 10.0f;
                fadeInDurationText.setText(String.format(Locale.US, "%.1f s", fadeInSeconds));
            }
            @Override public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        fadeOutSeekBar.setMax(100);
        fadeOutSeekBar.setProgress((int)(fadeOutSeconds * 10));
        fadeOutDurationText.setText(String.format(Locale.US, "%.1f s", fadeOutSeconds));
        fadeOutSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same mapping as fade-in: progress 42 gives 4.2 s.
                fadeOutSeconds = progress / 10.0f;
                fadeOutDurationText.setText(String.format(Locale.US, "%.1f s", fadeOutSeconds));
            }
            @Override public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override public void onStopTrackingTouch(SeekBar seekBar) {}
        });
    }

    private void setupPlayer() {
        // Called from handleProcessingFinished once the waveform job reports back.
        player = new ExoPlayer.Builder(this).build();
        MediaItem mediaItem = MediaItem.fromUri(Uri.parse(audioPath));
        player.setMediaItem(mediaItem);

        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                // 播放器准备就绪
                if (state == Player.STATE_READY) {
                    // Runs on every transition to READY, so the seek bar max and the total time
                    // are refreshed each time; the duration in ms is cast to int for the SeekBar.
                    long duration = player.getDuration();
                    progressSeekBar.setMax((int) duration);
                    totalTimeText.setText(formatDuration(duration));
                    playerControls.setVisibility(View.VISIBLE);
                    // 设置波形为激活模式
                    waveformView.setActive(true);
                }
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                // Posting here starts the self-rescheduling updater; removing it on pause drops
                // any queued run.
                if (isPlaying) {
                    playPauseButton.setImageResource(R.drawable.ic_pause);
                    uiHandler.post(progressUpdater);
                } else {
                    playPauseButton.setImageResource(R.drawable.ic_play);
                    uiHandler.removeCallbacks(progressUpdater);
                }
            }
        });
        // prepare loads asynchronously; the controls are shown only when STATE_READY arrives.
        player.prepare();
    }

    private void onPlayPauseClicked(View v) { togglePlayback(); }
    private void onSaveClicked(View v) { applyFade(); }
    private void onBackClicked(View v) { finish(); }
    private void onFormatClicked(View v) { showFormatSelector(); }

    private void togglePlayback() {
        // Does nothing before the player exists, that is, while the waveform is still being
        // generated.
        if (player == null) return;
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.play();
        }
    }

    private void generateWaveform(String path) {
        progressHud.setLabel("正在生成波形...").show();
        // Tells handleProcessingFinished that the next finish belongs to the waveform job.
        this.pendingAction = 2;
        File outputDir = getExternalFilesDir("ffmpeg_output");
        // A timestamped name gives each run its own PNG in the app's external ffmpeg_output
        // directory.
        this.outputPath = new File(outputDir, "wave_" + System.currentTimeMillis() + ".png").getAbsolutePath();
        String[] cmd = FfmpegCommands.buildWaveformCommand(path, "1280x280", 0, this.outputPath);
        ffmpegExecutor.execute(cmd);
    }

    /**
     * Any finish message dismisses the HUD before the switch; resetting pendingAction to 0
     * afterwards makes a repeated message a no-op.
     */
    private void handleProcessingFinished() {
        if (progressHud.isShowing()) progressHud.dismiss();
        switch (pendingAction) {
            case 2:
                loadWaveformImage(outputPath, waveformView);
                setupPlayer();
                break;
            case 1:
                Toast.makeText(this, "处理完成，正在保存到媒体库", Toast.LENGTH_SHORT).show();
                saveToLibrary();
                break;
        }
        pendingAction = 0;
    }

    // 根据 progress 滚动 HorizontalScrollView
    private void scrollWaveformToPosition(int progressMs) {
        // Guards the division below, since getDuration is not positive before READY or when the
        // length is unknown.
        if (player == null || player.getDuration() <= 0) return;

        long totalDurationMs = player.getDuration();

        // --- 1. 更新播放头位置 ---
        waveformView.updateProgress(progressMs, totalDurationMs);

        // --- 2. 更新滚动视图的位置 ---
        int totalWaveformWidth = waveformView.getWidth();
        int scrollViewWidth = waveformScrollView.getWidth();

        // 计算需要滚动的距离，让播放头尽量保持在屏幕中央
        float percentage = (float) progressMs / totalDurationMs;
        // Centres the playhead: with a 2000 px waveform, a 1000 px viewport and 30 s of 60 s,
        // percentage is 0.5 and scrollX is 1000 - 500 = 500.
        int scrollX = (int) (totalWaveformWidth * percentage) - (scrollViewWidth / 2);

        // 确保滚动范围在有效区间内
        int maxScrollX = totalWaveformWidth - scrollViewWidth;
        // Clamps to 0..maxScrollX: at 59 s in that example scrollX would be 1466 and becomes 1000;
        // if the waveform is narrower than the viewport, maxScrollX is negative and the result is
        // 0.
        scrollX = Math.max(0, Math.min(scrollX, maxScrollX));

        // --- 3. 执行滚动 ---
        waveformScrollView.scrollTo(scrollX, 0);
    }

    private void loadWaveformImage(String path, SimpleWaveformView view) {
        // decodeFile returns null if the PNG is missing or unreadable, for example when the FFmpeg
        // job failed; the caller still sets up the player afterwards.
        Bitmap waveformBitmap = BitmapFactory.decodeFile(path);
        if (waveformBitmap != null) {
            view.setWaveformBitmap(waveformBitmap);
        } else {
            Toast.makeText(this, "加载波形图失败", Toast.LENGTH_SHORT).show();
        }
    }

    private String formatDuration(long milliseconds) {
        // Minutes are not wrapped into hours: 125000 ms gives 02:05 and 3725000 ms gives 62:05.
        long seconds = (milliseconds / 1000) % 60;
        long minutes = (milliseconds / 1000) / 60;
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * Changes only the draft in formats[0] and re-runs the highlight; outputFormat stays as it was
     * until confirm.
     */
    private static void applyFormatSelection(String[] formats, String format, Runnable run, View v) {
        formats[0] = format;
        run.run();
    }

    private void updateFormatHighlight(Map<TextView, String> map, String[] formats) {
        int purple = Color.parseColor("#7658E6");
        // 未选中项使用黑色文字
        int black = ContextCompat.getColor(this, android.R.color.black);

        for (Map.Entry<TextView, String> entry : map.entrySet()) {
            TextView tv = entry.getKey();
            String key = entry.getValue();
            // The entry matching the draft is coloured purple and every other one black.
            if (key.equals(formats[0])) {
                tv.setTextColor(purple);
            } else {
                tv.setTextColor(black);
            }
        }
    }

    /**
     * Resets only the draft to mp3; the sheet's save button must still be pressed to apply it.
     */
    private static void onFormatReset(String[] formats, Runnable run, View v) {
        formats[0] = "mp3";
        run.run();
    }

    private void onFormatConfirmed(String[] formats, BottomSheetDialog dialog, View v) {
        // The only place outputFormat changes; closing the sheet any other way discards the draft.
        outputFormat = formats[0];
        formatSelector.setText(outputFormat.toUpperCase());
        dialog.dismiss();
    }

    private void showFormatSelector() {
        BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.TransparentBottomSheetDialog);
        View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_format_selector, null);
        dialog.setContentView(sheetView);

        // A one-element array lets the click lambdas share and change the draft; it starts from
        // the current outputFormat.
        final String[] selectedFormat = {this.outputFormat};

        TextView mp3 = sheetView.findViewById(R.id.tv_format_mp3);
        TextView wav = sheetView.findViewById(R.id.tv_format_wav);
        TextView aac = sheetView.findViewById(R.id.tv_format_aac);
        TextView flac = sheetView.findViewById(R.id.tv_format_flac);
        TextView m4a = sheetView.findViewById(R.id.tv_format_m4a);
        Button resetButton = sheetView.findViewById(R.id.btn_reset);
        // This local shadows the activity's saveButton field and refers to the sheet's confirm
        // button.
        Button saveButton = sheetView.findViewById(R.id.btn_save);

        // Maps each option view to the extension it stands for; iteration order does not matter
        // because each view is handled on its own.
        Map<TextView, String> map = new HashMap<>();
        map.put(mp3, "mp3");
        map.put(wav, "wav");
        map.put(aac, "aac");
        map.put(flac, "flac");
        map.put(m4a, "m4a");

        // Run once now to highlight the current choice, then again after each draft change.
        final Runnable run = () -> updateFormatHighlight(map, selectedFormat);
        run.run();

        for (Map.Entry<TextView, String> entry : map.entrySet()) {
            entry.getKey().setOnClickListener(v->applyFormatSelection(selectedFormat, entry.getValue(), run, v));
        }

        resetButton.setOnClickListener(v->onFormatReset(selectedFormat, run, v));
        saveButton.setOnClickListener(v->onFormatConfirmed(selectedFormat, dialog, v));

        dialog.show();
    }

    // 根据当前播放位置设置淡入淡出音量
    public final void updateFadeVolume(int currentPositionMs) {
        // Called only from progressUpdater, which runs only while player is non-null.
        long totalDurationMs = player.getDuration();
        if (totalDurationMs <= 0) return;

        long fadeInDurationMs = (long)(fadeInSeconds * 1000);
        // Fades are linear: with 60000 ms and 3 s each way, the fade-out starts at 57000, so 1500
        // ms gives 1500/3000 = 0.5, 58500 ms gives 1 - 1500/3000 = 0.5, and positions in between
        // give 1.0.
        long fadeOutStartMs = totalDurationMs - (long)(fadeOutSeconds * 1000);

        // The fade-out is previewed only when it starts after the fade-in ends: with 4 s in and 8
        // s out on a 10 s track, fadeOutStartMs is 2000, below 4000, so only the fade-in is heard.
        float volume = 1.0f;

        // With a zero fade-in, fadeInDurationMs is 0 and no position is below it, so this division
        // never sees zero.
        if (currentPositionMs < fadeInDurationMs) {
            volume = (float)currentPositionMs / fadeInDurationMs;
        } else if (currentPositionMs > fadeOutStartMs && fadeOutStartMs > fadeInDurationMs) {
            long elapsedInFadeOut = currentPositionMs - fadeOutStartMs;
            long totalFadeOutDuration = totalDurationMs - fadeOutStartMs;
            volume = 1.0f - (float)elapsedInFadeOut / totalFadeOutDuration;
        }

        // The clamp keeps the volume within 0..1, for example when the position runs past the end
        // and the fade-out ratio exceeds 1.
        player.setVolume(Math.max(0, Math.min(1, volume)));
    }

    public final void applyFade() {
        // player is null until the waveform job finishes, so saving is refused before then.
        if (audioPath == null || player == null) {
            Toast.makeText(this, "音频尚未准备好", Toast.LENGTH_SHORT).show();
            return;
        }

        progressHud.setLabel("正在处理...").show();
        this.pendingAction = 1; // 标记为保存操作

        File outputDir = getExternalFilesDir("ffmpeg_output");
        String originalFileName = new File(audioPath).getName();
        // Strips the last extension: song.flac becomes song and, with the default format, the
        // output is song_faded.mp3; the same source and format always give the same path.
        String baseName = originalFileName.lastIndexOf('.') >= 0 ? originalFileName.substring(0, originalFileName.lastIndexOf('.')) : originalFileName;
        String extension = "." + this.outputFormat;
        this.fadedFilePath = new File(outputDir, baseName + "_faded" + extension).getAbsolutePath();

        // fadeCommand takes the duration in seconds, so 60000 ms becomes 60.0.
        float totalDuration = player.getDuration() / 1000.0f;

        // The fade lengths are those set on the bars at click time, the same values the preview
        // uses.
        String[] cmd = FfmpegCommands.fadeCommand(audioPath, fadeInSeconds, fadeOutSeconds, totalDuration, "tri", fadedFilePath);
        ffmpegExecutor.execute(cmd);
    }

    private void saveToLibrary() {
        // Guards against a finish message from a job that produced no file.
        if (fadedFilePath == null || !new File(fadedFilePath).exists()) {
            Toast.makeText(this, "没有可保存的文件", Toast.LENGTH_SHORT).show();
            return;
        }

        File fadedFile = new File(fadedFilePath);
        String originalFilename = selectedAudioFiles.get(0).getName();
        String baseName = originalFilename.lastIndexOf('.') >= 0 ? originalFilename.substring(0, originalFilename.lastIndexOf('.')) : originalFilename;
        // The display name comes from the AudioItem's name rather than the file path: the name
        // song.mp3 gives song-Faded.
        String newDisplayName = baseName + "-Faded";

        Uri newUri = MediaStoreHelper.saveToMediaStore(
                this,
                fadedFile,
                newDisplayName,
                "Unknown Artist",
                "Faded Audio"
        );

        // A null Uri means the insert failed, and the user stays on this screen.
        if (newUri != null) {
            Toast.makeText(this, "已保存到音乐库", Toast.LENGTH_SHORT).show();

            // On success the app returns to HomeActivity, asking for page index 1.
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("page", 1); // 指定第二页

            // 清除返回栈中位于首页之上的页面，并复用已有的首页
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);

            startActivity(intent);
            finish(); // 关闭当前页面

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
        if (player != null) {
            // Nulling after release makes every later null check treat the player as gone.
            player.release();
            player = null;
        }
        // Clearing both queues stops the 50 ms updater and drops any finish message not yet
        // handled.
        uiHandler.removeCallbacksAndMessages(null);
        messageHandler.removeCallbacksAndMessages(null);
        // A finish message posted later finds no pending job and is ignored.
        pendingAction = 0;
        // Only the waveform PNG is removed here; the fade output path is not touched.
        if (outputPath != null && new File(outputPath).exists()) {
            new File(outputPath).delete();
        }
    }
}
