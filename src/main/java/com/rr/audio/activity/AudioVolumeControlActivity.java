/*
 * Lets the user preview and export a volume change for the first audio file passed in the
 * launching intent. On open it runs one FFmpeg job that renders a waveform image. When that job's
 * finish message arrives, the waveform is shown and an ExoPlayer is built for preview. The volume
 * bar drives the live preview and, on save, a second FFmpeg job whose output goes to the app's
 * ffmpeg_output folder before control returns to HomeActivity. processMode is the shared state
 * that tells onProcessingFinished which of the two jobs has just ended, so it is set before each
 * execute call.
 */
package com.rr.audio.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.audiofx.LoudnessEnhancer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.exoplayer.ExoPlayer;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.rr.audio.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import unnamed.ActivityAudioVolumeControlBinding;
import unnamed.AudioItem;
import androidx.media3.common.Player;
import unnamed.FfmpegCommands;
import unnamed.FfmpegRunner;
import androidx.media3.common.MediaItem;
import androidx.core.content.ContextCompat;

public class AudioVolumeControlActivity extends AppCompatActivity {

    public ActivityAudioVolumeControlBinding binding;
    public ExoPlayer player;
    public FfmpegRunner ffmpegRunner;

    /**
     * Which FFmpeg job is running: 0 for none, 1 for the volume export, 2 for the waveform render.
     * onProcessingFinished reads it and then resets it to 0.
     */
    public int processMode = 0;
    /**
     * Linear gain factor from the volume bar, 0.00 to 4.00, where 1.0 leaves the audio unchanged.
     * The export command gets it as is, while the preview splits it between player volume and
     * enhancer gain.
     */
    public float volume = 1.0f;
    // ExoPlayer's volume stops at 1: the gain above it is previewed through this enhancer.
    public LoudnessEnhancer loudnessEnhancer;

    /**
     * Path of the first selected file, read by both FFmpeg jobs and by the player.
     */
    public String inputPath;
    /**
     * Set just before the export job starts. navigateHome checks that this file exists.
     */
    public String outputPath;
    /**
     * PNG written by the waveform job, decoded by showWaveform and deleted in onDestroy.
     */
    public String waveformPath;

    public com.kaopiz.kprogresshud.KProgressHUD progressHud;
    public ArrayList<AudioItem> selectedFiles;

    /**
     * Main-thread handler that schedules progressRunnable.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Extension for exported files. It changes only when the format sheet's save button is
     * pressed.
     */
    public String outputFormat = "mp3";

    public TextView formatSelector;

    /**
     * Receives FfmpegRunner's messages on the main looper, so the finish handling can touch views
     * directly. Only MSG_FINISH is acted on, and any other message is ignored.
     */
    public final Handler ffmpegHandler =
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    // 1112：FFmpeg 任务结束
                    if (msg.what == FfmpegRunner.MSG_FINISH) {
                        onProcessingFinished();
                    }
                }
            };

    /**
     * Refreshes the position bar, the time label and the waveform scroll every 50 ms while
     * playing. It stops re-posting itself once playback stops, and onIsPlayingChanged posts it
     * again.
     */
    public final Runnable progressRunnable =
            new Runnable() {
                @Override
                public void run() {
                    // Returning without re-posting ends the loop.
                    if (player == null || !player.isPlaying()) return;

                    long position = player.getCurrentPosition();
                    // The bar's max is the duration in ms, set when the player is ready, so
                    // position maps one to one onto progress.
                    binding.positionSeekBar.setProgress((int) position);
                    binding.currentTimeText.setText(formatTime(position));

                    syncWaveformPosition((int) position);

                    handler.postDelayed(this, 50);
                }
            };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAudioVolumeControlBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // 🔥 接收多个音频文件（只取第一个用于编辑）
        @SuppressWarnings("unchecked")
        ArrayList<AudioItem> list =
                (ArrayList<AudioItem>) getIntent().getSerializableExtra("selected_audio_files");

        selectedFiles = list;
        // With no file there is nothing to edit, so the screen closes. The return keeps the rest
        // of onCreate from running with no input path.
        if (selectedFiles == null || selectedFiles.isEmpty()) {
            Toast.makeText(this, "未找到音频文件", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Only the first item is edited.
        AudioItem audio = selectedFiles.get(0);
        inputPath = audio.getPath();
        binding.fileNameText.setText(audio.getName());

        // The same runner serves both the waveform job and the export job, and it reports back
        // through ffmpegHandler.
        ffmpegRunner = new FfmpegRunner(ffmpegHandler);

        initViews();
        // The player is not created here. It is built only once the waveform job finishes.
        generateWaveform(inputPath);
    }

    private void initViews() {
        formatSelector = findViewById(R.id.tv_format_selector);
        formatSelector.setOnClickListener(this::onFormatClick);

        // Not cancellable, so the user cannot dismiss it while a job runs.
        progressHud =
                com.kaopiz.kprogresshud.KProgressHUD.create(this)
                        .setStyle(com.kaopiz.kprogresshud.KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setLabel("请稍候")
                        .setCancellable(false)
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f);

        binding.backButton.setOnClickListener(this::onBackClick);
        binding.playButton.setOnClickListener(this::onPlayClick);
        binding.saveButton.setOnClickListener(this::onSaveClick);

        setupVolumeSeekBar();
        setupPositionSeekBar();
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onPlayClick(View v) {
        togglePlayback();
    }

    private void onSaveClick(View v) {
        processVolume();
    }

    private void onFormatClick(View v) {
        showFormatDialog();
    }

    /* ---------------- 音量条 ---------------- */

    private void setupVolumeSeekBar() {
        // 🔥 0 ~ 400 → 0.00 ~ 4.00
        binding.volumeSeekBar.setMax(400);
        // With the default volume of 1.0 the bar starts at 100.
        binding.volumeSeekBar.setProgress((int) (volume * 100));
        updateVolumeLabel(volume);

        binding.volumeSeekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Example: progress 250 gives volume 2.50.
                        volume = progress / 100f;
                        updateVolumeLabel(volume);

                        // Until the waveform job finishes the player is null, so only the field
                        // and the label change. onPlaybackStateChanged applies the stored value
                        // later.
                        if (player != null) {
                            player.setVolume(Math.min(volume, 1f)); // ⭐ 实时预览
                            // Gain above 1 goes to the enhancer in millibels, 2000 ×
                            // log10(volume), which is 100 times the decibel value. Example: 2.0
                            // gives round(2000 × 0.30103) = 602 mB, about +6 dB, and 4.0 gives
                            // 1204. Any volume up to 1.0 gives 0. loudnessEnhancer is set here
                            // because startPlayer creates it together with player.
                            loudnessEnhancer.setTargetGain((int) Math.round(2000 * Math.log10(Math.max(volume, 1f))));
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {}

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {}
                });
    }

    private void updateVolumeLabel(float value) {
        // Locale.US keeps the decimal separator a dot, for example "x 1.25".
        binding.volumeLabel.setText(String.format(Locale.US, "x %.2f", value));
    }

    /* ---------------- FFmpeg ---------------- */

    private void generateWaveform(String input) {
        progressHud.setLabel("正在生成波形...").show();

        // Set before execute so the finish message is handled as the waveform job.
        processMode = 2;

        File outDir = getExternalFilesDir("ffmpeg_output");
        if (outDir != null && !outDir.exists()) {
            outDir.mkdirs();
        }

        // The timestamp gives each render its own file name.
        waveformPath = new File(outDir, "wave_" + System.currentTimeMillis() + ".png").getAbsolutePath();

        String[] cmd = FfmpegCommands.buildWaveformCommand(input, "1280x280", 0, waveformPath);

        ffmpegRunner.execute(cmd);
    }

    private void processVolume() {
        // There is nothing to export without an input path.
        if (inputPath == null) return;

        // Pausing also stops the progress loop through onIsPlayingChanged.
        if (player != null && player.isPlaying()) {
            player.pause();
        }

        progressHud.setLabel("正在处理...").show();
        // Marks the job as an export, so its finish leads to navigateHome.
        processMode = 1;

        // getExternalFilesDir(null) is the app's external files root, so this is the same
        // ffmpeg_output folder that getExternalFilesDir("ffmpeg_output") gives the waveform job.
        File outputDir = new File(getExternalFilesDir(null), "ffmpeg_output");

        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }

        String fileName = new File(inputPath).getName();
        // Drops the extension so the chosen output format replaces it. For example, "song.wav"
        // becomes "song_volume_<millis>.mp3". A name without a dot is kept whole.
        String baseName = fileName.lastIndexOf('.') >= 0 ? fileName.substring(0, fileName.lastIndexOf('.')) : fileName;
        String ext = "." + outputFormat;

        // The millisecond suffix keeps repeated exports of one file from overwriting each other.
        outputPath = new File(outputDir,
                baseName + "_volume_" + System.currentTimeMillis() + ext)
                .getAbsolutePath();

        // The export gets the raw factor, not the player/enhancer split used for preview.
        String[] cmd = FfmpegCommands.buildVolumeCommand(inputPath, volume, outputPath);
        ffmpegRunner.execute(cmd);
    }

    private void onProcessingFinished() {
        // The HUD is dismissed for either job before its result is handled.
        if (progressHud.isShowing()) progressHud.dismiss();

        if (processMode == 2) {
            // 显示波形
            showWaveform();
            // The player is built only after the waveform exists, so the preview controls appear
            // together with it.
            startPlayer();
        } else if (processMode == 1) {
            Toast.makeText(this, "处理完成，正在保存", Toast.LENGTH_SHORT).show();
            // Leaves the screen only if the output file exists. Otherwise navigateHome shows a
            // message and the screen stays open.
            navigateHome();
        }

        // Reset so that a later stray finish message does nothing.
        processMode = 0;
    }

    /* ---------------- 播放 ---------------- */

    private void startPlayer() {
        player = new ExoPlayer.Builder(this).build();
        // The enhancer attaches to the player's audio session, so it is created after the player.
        // onDestroy releases it separately.
        loudnessEnhancer = new LoudnessEnhancer(player.getAudioSessionId());
        loudnessEnhancer.setEnabled(true);
        player.setMediaItem(MediaItem.fromUri(Uri.parse(inputPath)));

        player.addListener(
                new Player.Listener() {
                    @Override
                    public void onPlaybackStateChanged(int state) {
                        // 3：已就绪，可获取时长
                        if (state == Player.STATE_READY) {
                            // The duration in ms becomes the seek bar max through an int cast, the
                            // same unit progressRunnable and the seek listener use.
                            long duration = player.getDuration();

                            binding.positionSeekBar.setMax((int) duration);
                            binding.durationText.setText(formatTime(duration));
                            // The controls and the waveform become active only once the duration
                            // is known.
                            binding.controls.setVisibility(View.VISIBLE);
                            binding.waveformView.setActive(true);
                            // Applies whatever volume the bar was set to before the player
                            // existed.
                            player.setVolume(Math.min(volume, 1f)); // ⭐ 初始同步
                            loudnessEnhancer.setTargetGain((int) Math.round(2000 * Math.log10(Math.max(volume, 1f))));
                        }
                    }

                    @Override
                    public void onIsPlayingChanged(boolean isPlaying) {
                        if (isPlaying) {
                            binding.playButton.setImageResource(R.drawable.ic_pause);
                            // Posting starts the 50 ms loop. Removing it on pause stops it at once
                            // instead of at the next check.
                            handler.post(progressRunnable);
                        } else {
                            binding.playButton.setImageResource(R.drawable.ic_play);
                            handler.removeCallbacks(progressRunnable);
                        }
                    }
                });

        // prepare only loads the media, and playback waits for the play button.
        player.prepare();
    }

    private void setupPositionSeekBar() {
        binding.positionSeekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // fromUser filters out the setProgress calls from progressRunnable, which
                        // would otherwise seek the player to its own position on every tick.
                        if (fromUser && player != null) {
                            player.seekTo(progress);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        // Stops the loop while dragging so its setProgress calls don't fight the
                        // user's thumb.
                        handler.removeCallbacks(progressRunnable);
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Resumes updates only if still playing. Otherwise onIsPlayingChanged
                        // restarts them.
                        if (player != null && player.isPlaying()) {
                            handler.post(progressRunnable);
                        }
                    }
                });
    }

    private void togglePlayback() {
        // Until the waveform job finishes there is no player, so the button does nothing.
        if (player == null) return;

        if (player.isPlaying()) {
            // The play/pause icon is updated through onIsPlayingChanged, not here.
            player.pause();
        } else {
            player.play();
        }
    }

    /* ---------------- 工具 ---------------- */

    private String formatTime(long ms) {
        // Example: 125000 ms is 125 s, shown as "02:05". Minutes are not wrapped into hours, so
        // 3725 s shows as "62:05".
        long sec = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", sec / 60, sec % 60);
    }

    private void showFormatDialog() {
        BottomSheetDialog dialog =
                new BottomSheetDialog(this, com.rr.audio.R.style.TransparentBottomSheetDialog);
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_format_selector, null);
        dialog.setContentView(view);

        // A one-element array lets the click lambdas change the pending choice. outputFormat stays
        // unchanged until Save, so closing the sheet discards the choice.
        final String[] selected = {outputFormat}; // 临时保存

        TextView mp3 = view.findViewById(R.id.tv_format_mp3);
        TextView wav = view.findViewById(R.id.tv_format_wav);
        TextView aac = view.findViewById(R.id.tv_format_aac);
        TextView flac = view.findViewById(R.id.tv_format_flac);
        TextView m4a = view.findViewById(R.id.tv_format_m4a);

        Button btnReset = view.findViewById(R.id.btn_reset);
        Button btnSave = view.findViewById(R.id.btn_save);

        // Maps each option view to its format string. Both the highlighting and the click wiring
        // walk this map.
        Map<TextView, String> map = new HashMap<>();
        map.put(mp3, "mp3");
        map.put(wav, "wav");
        map.put(aac, "aac");
        map.put(flac, "flac");
        map.put(m4a, "m4a");

        Runnable updateUI = () -> updateFormatSelection(map, selected);

        // Highlights the current format as soon as the sheet opens.
        updateUI.run();

        for (Map.Entry<TextView, String> entry : map.entrySet()) {
            TextView tv = entry.getKey();
            String format = entry.getValue();

            tv.setOnClickListener(v -> onFormatSelected(selected, format, updateUI, v));
        }

        btnReset.setOnClickListener(v -> onResetClick(selected, updateUI, v));

        btnSave.setOnClickListener(v -> onFormatConfirm(selected, dialog, v));

        dialog.show();
    }

    private void updateFormatSelection(Map<TextView, String> map, String[] selected) {
        // The selected option is drawn purple and every other option black.
        int purple = Color.parseColor("#7658E6");
        int black = ContextCompat.getColor(this, android.R.color.black);

        for (Map.Entry<TextView, String> entry : map.entrySet()) {
            TextView tv = entry.getKey();
            String format = entry.getValue();

            if (format.equals(selected[0])) {
                tv.setTextColor(purple);
            } else {
                tv.setTextColor(black);
            }
        }
    }

    private static void onResetClick(String[] selected, Runnable updateUI, View v) {
        // Reset changes only the pending choice, so it still needs Save to take effect.
        selected[0] = "mp3";
        updateUI.run();
    }

    private void onFormatConfirm(String[] selected, BottomSheetDialog dialog, View v) {
        String format = selected[0];
        outputFormat = format; // ✅ 真正生效
        // The label shows the format in upper case, for example "FLAC".
        formatSelector.setText(format.toUpperCase());

        dialog.dismiss();
    }

    private static void onFormatSelected(String[] selected, String format, Runnable updateUI, View v) {
        selected[0] = format;
        updateUI.run();
    }

    public final void showWaveform() {
        // A null bitmap means the PNG is missing or could not be decoded.
        Bitmap bitmap = BitmapFactory.decodeFile(waveformPath);

        if (bitmap != null) {
            binding.waveformView.setWaveformBitmap(bitmap);
        } else {
            Toast.makeText(this, "加载波形图失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void syncWaveformPosition(int position) {
        // Skips the update while the duration is not yet known or is zero, which avoids dividing
        // by zero.
        if (player != null && player.getDuration() > 0) {
            long duration = player.getDuration();

            // ✅ 把进度传给波形视图
            binding.waveformView.updateProgress(position, duration);

            // 🔥 计算滚动位置
            int waveWidth = binding.waveformView.getWidth();
            int scrollWidth = binding.waveformScroll.getWidth();

            // Example: with a waveform 2000 px wide, a viewport of 800 px and position 30000 of
            // 60000 ms, progress is 0.5, targetX is 1000 and scrollX is 600, which puts the
            // playhead mid-view.
            float progress = (float) position / duration;
            int targetX = (int) (waveWidth * progress);

            // 居中
            int scrollX = targetX - scrollWidth / 2;

            // 限制范围
            scrollX = Math.max(0, Math.min(scrollX, waveWidth - scrollWidth));

            // Continuing the example, at the start targetX 0 gives -400, clamped to 0. Near the
            // end the upper limit 2000 - 800 = 1200 stops the scroll at the image edge. If the
            // waveform is narrower than the viewport, the result is 0.
            binding.waveformScroll.scrollTo(scrollX, 0);
        }
    }

    private void navigateHome() {
        // Only an existing output file counts as success.
        if (outputPath != null && new File(outputPath).exists()) {
            Toast.makeText(this, "处理完成", Toast.LENGTH_SHORT).show();

            // ⭐ 跳回 HomeActivity
            Intent intent = new Intent(this, HomeActivity.class);

            // ✅ 告诉 HomeActivity 要显示的页面
            intent.putExtra("page", 1);

            // ⭐ 关键：回到已有的 Home，而不是新建
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            startActivity(intent);

            // ⭐ 关闭当前页面
            finish();

        } else {
            Toast.makeText(this, "没有可保存的文件", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (progressHud != null && progressHud.isShowing()) {
            progressHud.dismiss();
        }

        if (player != null) {
            player.release();
            player = null;
        }
        // Released after the player whose audio session it was attached to.
        if (loudnessEnhancer != null) loudnessEnhancer.release();

        // Drops any pending progress tick.
        handler.removeCallbacksAndMessages(null);
        ffmpegHandler.removeCallbacksAndMessages(null);
        // A finish message posted later finds no pending job and is ignored.
        processMode = 0;

        if (waveformPath != null && new File(waveformPath).exists()) {
            // The waveform PNG is temporary. Only exported audio stays in ffmpeg_output.
            new File(waveformPath).delete();
        }
    }
}
