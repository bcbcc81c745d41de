/*
 * Records microphone audio into a private temp file through MediaRecorder (AAC in MPEG-4), with
 * pause/resume, a live timer and a waveform, then saves it under a user-chosen name and format.
 * toggleRecording drives a state machine of idle, recording and paused, held in isRecording and
 * isPaused. Start, pause, resume and stop each start or cancel two main-thread Handler loops: the
 * timer every 50 ms and amplitude sampling every 100 ms. Saving goes saveRecording → moveAndSave.
 * If the chosen format differs from the file's extension, FFmpeg converts first and encodeHandler
 * re-enters moveAndSave with the converted file. The file is then renamed into ffmpeg_output,
 * passed to MediaStoreHelper, and on success the activity returns to HomeActivity.
 */
package com.rr.audio.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.rr.audio.R;
import com.rr.audio.view.CircularTimerView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import unnamed.FfmpegCommands;
import unnamed.FfmpegRunner;
import unnamed.InputDialog;
import unnamed.MediaStoreHelper;
import androidx.core.content.ContextCompat;
import unnamed.PermissionRationaleDialog;
import androidx.core.app.ActivityCompat;
import unnamed.RecordingViewBinding;

/**
 * RecordingActivity
 * <p>
 * 录音界面：显示波形、计时、可暂停/继续、重录、删除、保存等操作。
 */
public class RecordingActivity extends AppCompatActivity {

    /**
     * Absolute path of the current temp recording, or of the converted file once conversion
     * succeeds; null after resetRecording until the next start.
     */
    public String outputPath = null;
    /**
     * Together with isPaused this encodes the state: both false means idle, isRecording means
     * capturing, and isPaused means paused with the recorder still open; every setter here keeps
     * them from both being true.
     */
    public boolean isRecording = false;
    public boolean isPaused = false;
    //定时器用的 Handler 和 Runnable
    public final Handler timerHandler = new Handler(Looper.getMainLooper());
    public Runnable timerRunnable;
    public CircularTimerView timerView;
    //已经走过的时间（包括暂停前的）
    public long elapsedMillis = 0L;
    //上一次开始（或继续）的时刻
    public long startMillis = 0L;
    // 波形采样用的 Handler 和 Runnable
    public final Handler amplitudeHandler = new Handler(Looper.getMainLooper());
    public Runnable amplitudeRunnable;
    public MediaRecorder mediaRecorder;
    // 用户选择的输出格式
    public String format = "m4a"; // 默认用 m4a
    // 录音器只写 AAC/MPEG-4：选了其他格式时，保存前先由 FFmpeg 转成该格式
    public String encodedPath;
    public com.kaopiz.kprogresshud.KProgressHUD progressHud;
    /**
     * Receives FfmpegRunner's finish message on the main thread and ignores it unless a conversion
     * is pending (encodedPath non-null). Example with format "mp3": when arg1 is 0,
     * temp_recording.m4a is deleted, outputPath becomes temp_recording.m4a.mp3, and moveAndSave
     * runs again; this time the extension matches, so it goes on to the move. Any other arg1
     * clears the pending path and only shows a toast, leaving the original file where it was.
     */
    public final Handler encodeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != FfmpegRunner.MSG_FINISH || encodedPath == null) return;
            progressHud.dismiss();
            if (msg.arg1 == 0) {
                new File(outputPath).delete();
                outputPath = encodedPath;
                encodedPath = null;
                moveAndSave(binding.txMusicName.getText().toString().trim());
            } else {
                encodedPath = null;
                Toast.makeText(RecordingActivity.this, "保存文件失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    // binding 对象，用于访问布局中的所有 View
    public RecordingViewBinding binding;

    /**
     * 返回按钮点击处理：直接关闭当前界面
     */
    private void onBackClicked(View v) {
        finish();
    }
    //删除/重录按钮点击处理：有丢弃录音（包括已录与暂停）逻辑
    private void onDeleteClicked(View v) {
        discardRecording();
    }
    private void onSaveClicked(View v) {
        saveRecording();
    }
    /**
     * Minutes are not wrapped at 60. Example: 125340 ms gives totalSeconds 125, minutes 2, seconds
     * 125 − 120 = 5 and hundredths 12534 % 100 = 34, so "02:05.34".
     */
    private String formatDuration(long ms) {
        long totalSeconds = TimeUnit.MILLISECONDS.toSeconds(ms);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(ms);
        long seconds = totalSeconds - TimeUnit.MINUTES.toSeconds(minutes);
        long hundredths = (ms / 10) % 100;                       // 取出最后两位：百分秒（0–99）
        return String.format(Locale.getDefault(), "%02d:%02d.%02d", minutes, seconds, hundredths);
    }
    private void onRecordClicked(View v) {
        toggleRecording();
    }
    /**
     * selectedFormat is a one-element array so the sheet's lambdas share and change one pending
     * choice. Each call recolors every option, so only the entry equal to that choice is purple.
     */
    private void updateFormatHighlight(Map<TextView, String> formatMap, String[] selectedFormat) {
        int colorSelected = Color.parseColor("#7658E6"); // 选中时字体颜色
        int colorDefault = ContextCompat.getColor(this, android.R.color.black); // 默认颜色
        for (Map.Entry<TextView, String> entry : formatMap.entrySet()) {
            TextView tv = entry.getKey();
            String fmt = entry.getValue();
            if (fmt.equals(selectedFormat[0])) {
                tv.setTextColor(colorSelected); // 设置选中字体颜色
            } else {
                tv.setTextColor(colorDefault); // 恢复默认字体颜色
            }
        }
    }
    /**
     * Changes only the pending choice inside the sheet; the format field is untouched until the
     * sheet's save button calls applyFormat.
     */
    private static void resetFormatSelection(String[] selectedFormat, Runnable updateHighlight, View v) {
        selectedFormat[0] = "m4a";
        updateHighlight.run();
    }
    private static void selectFormat(String[] selectedFormat, String fmt, Runnable updateHighlight, View v) {
        selectedFormat[0] = fmt;
        updateHighlight.run();
    }
    /**
     * timerView is looked up here, so this must run before resetRecording, which writes to it in
     * onCreate.
     */
    private void setupListeners() {
        binding.buttonBack.setOnClickListener(this::onBackClicked);
        binding.btnRecordToggle.setOnClickListener(this::onRecordClicked);
        binding.btnRerecord.setOnClickListener(this::onDeleteClicked);
        binding.btnSave.setOnClickListener(this::onSaveClicked);
        binding.buttonTrim.setOnClickListener(this::onSaveMenuClicked);
        binding.editName.setOnClickListener(this::onRenameClicked);
        timerView = findViewById(R.id.circular_timer_view);
        binding.tvFormatSelector.setOnClickListener(this::onFormatClicked);

    }

    private void showFormatSelector() {

        BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.TransparentBottomSheetDialog);
        View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_format_selector, null);
        dialog.setContentView(sheetView);

        // The sheet starts from the current format. Choices stay in this array and are discarded
        // if the sheet is closed without pressing its save button.
        final String[] selectedFormat = {format};

        TextView tvMp3 = sheetView.findViewById(R.id.tv_format_mp3);
        TextView tvWav = sheetView.findViewById(R.id.tv_format_wav);
        TextView tvAac = sheetView.findViewById(R.id.tv_format_aac);
        TextView tvFlac = sheetView.findViewById(R.id.tv_format_flac);
        TextView tvM4a = sheetView.findViewById(R.id.tv_format_m4a);

        Button btnReset = sheetView.findViewById(R.id.btn_reset);
        Button btnSave = sheetView.findViewById(R.id.btn_save);

        Map<TextView, String> formatMap = new HashMap<>();
        formatMap.put(tvMp3, "mp3");
        formatMap.put(tvWav, "wav");
        formatMap.put(tvAac, "aac");
        formatMap.put(tvFlac, "flac");
        formatMap.put(tvM4a, "m4a");

        Runnable updateHighlight = () -> updateFormatHighlight(formatMap, selectedFormat);
        updateHighlight.run();

        for (Map.Entry<TextView, String> entry : formatMap.entrySet()) {
            TextView tv = entry.getKey();
            String fmt = entry.getValue();
            tv.setOnClickListener(v -> selectFormat(selectedFormat, fmt, updateHighlight, v));
        }
        btnReset.setOnClickListener(v -> resetFormatSelection(selectedFormat, updateHighlight, v));
        btnSave.setOnClickListener(v -> applyFormat(selectedFormat, dialog, v));
        dialog.show();
    }

    // 音频格式具体设置
    public final void onFormatClicked(View v) {
        showFormatSelector();
    }


    /**
     * Pausing first stops the timer and waveform loops so the shown duration freezes; if a check
     * below fails, the take stays paused and can be resumed. moveAndSave performs the actual stop.
     */
    public final void saveRecording() {
        if (isRecording) {
            pauseRecording();
        }

        // 2. 先检查临时文件是否存在
        if (outputPath == null || !new File(outputPath).exists()) {
            Toast.makeText(this, "没有录音文件可保存", Toast.LENGTH_SHORT).show();
            return;
        }

        // 3. 获取并验证用户输入的文件名
        String name = binding.txMusicName.getText().toString().trim();
        if (name.isEmpty()) {
            Toast.makeText(this, "文件名不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // 4. 调用保存逻辑
        moveAndSave(name);
    }

    public final void onSaveMenuClicked(View v) {
        saveRecording();
    }

    /**
     * Deletes the temp file before resetRecording clears outputPath, because the reset only
     * forgets the path.
     */
    public final void discardRecording() {
        if (outputPath != null) {
            File f = new File(outputPath);
            f.delete();
        }
        resetRecording();
    }

    /**
     * Request code 200 is the one onRequestPermissionsResult checks for.
     */
    public final void requestAudioPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 200);
    }

    /**
     * Serves as the rename dialog's callback; blank input keeps the previous name.
     */
    public final void setFileName(String fileName) {
        if (fileName == null || fileName.trim().isEmpty()) {
            Toast.makeText(this, "文件名不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        binding.txMusicName.setText(fileName.trim());
    }


    //更新计时器显示

    public final void updateTimerDisplay(long millis) {
        String timeText = formatDuration(millis);
        timerView.setTimeText(timeText);
        // Evaluated left to right: seconds mod 3600, divided by 3600, times 360, so the ring fills
        // once per hour. Example: 1800000 ms → 1800 s → 0.5 → 180 degrees; at 3600 s it returns to
        // 0.
        timerView.setProgress((millis / 1000f) % 3600 / 3600 * 360); // 以1小时为一圈
    }

    /**
     * Permission is checked on every tap. A paused session resumes into the same file, and only
     * the idle state creates a new recorder.
     */
    public final void toggleRecording() {
        if (!hasRecordPermission()) {
            showPermissionRationale();
        } else if (isRecording) {
            pauseRecording();
        } else if (isPaused) {
            resumeRecording();
        } else {
            startRecording();
        }
    }

    public final void stopAmplitudeUpdates() {
        amplitudeHandler.removeCallbacks(amplitudeRunnable);
    }

    public final void onRenameClicked(View v) {
        showRenameDialog();
    }

    /**
     * Backdating startMillis by elapsedMillis lets each tick compute the total as now minus
     * startMillis across pauses. Example: with 5000 ms already recorded and a resume at clock
     * 20000, startMillis is 15000; at 21000 the timer shows 6000.
     */
    public final void startTimer() {
        // 开始（或继续）时，让 startMillis 扣除已走过的 elapsedMillis
        startMillis = SystemClock.elapsedRealtime() - elapsedMillis;
        timerRunnable = this::updateTimerTick;
        timerHandler.post(timerRunnable);
    }

    public final void startAmplitudeUpdates() {
        amplitudeRunnable = this::pollAmplitude;
        amplitudeHandler.post(amplitudeRunnable);
    }

    /**
     * Returns to idle: the recorder is released, loops are stopped, a timestamped default name is
     * set, counters are zeroed and the edit buttons stay disabled until startRecording enables
     * them. The file at outputPath is only forgotten here, not deleted.
     */
    public final void resetRecording() {
        stopRecording();
        String defaultName = "录音_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        binding.txMusicName.setText(defaultName);
        timerView.setTimeText("00:00.00");
        timerView.setProgress(0);
        binding.tvTimer.setText("00:00.00");
        elapsedMillis = 0L;
        startMillis = 0L;
        outputPath = null;
        binding.btnRecordToggle.setImageResource(R.drawable.ic_play_two);
        binding.btnRerecord.setEnabled(false);
        binding.btnSave.setEnabled(false);
        binding.buttonTrim.setEnabled(false);
    }

    /**
     * stop() is called only when the recorder was started (recording or paused), and release() in
     * finally frees it even if stop throws. Because the flags are cleared before
     * accumulateElapsed, that call only cancels the timer callback here.
     */
    public final void stopRecording() {
        if (mediaRecorder != null) {
            try {
                // 先尝试停止录音
                if (isRecording || isPaused) {
                    mediaRecorder.stop();
                }
            } catch (RuntimeException e) {
                // stop() failed, likely already stopped; ignore it
            } finally {
                // 确保一定释放录音器
                mediaRecorder.release();
                mediaRecorder = null;
            }
        }
        isRecording = false;
        isPaused = false;
        // 累计已录时长
        accumulateElapsed();
        // 停止波形采样
        stopAmplitudeUpdates();
    }

    public final void showPermissionRationale() {
        PermissionRationaleDialog.show(this,
                "录音权限请求",
                "为了录制音频，我们需要您授予麦克风使用权限。",
                this::requestAudioPermission);
    }

    public final void showRenameDialog() {
        String current = binding.txMusicName.getText().toString();

        new InputDialog.Builder(this)
                .setInput("修改文件名", "请输入文件名", current, this::setFileName)
                .show();
    }

    /**
     * Every start reuses the same temp path, so a new take overwrites the previous temp file. On
     * IOException only a toast is shown; the flags and buttons are left unchanged.
     */
    public final void startRecording() {
        try {
            // 创建临时录音文件路径（不在公共目录下）
            outputPath = createTempFilePath();
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC); // 录制为AAC编码的M4A
            mediaRecorder.setOutputFile(outputPath);
            mediaRecorder.prepare();
            mediaRecorder.start();
            isRecording = true;
            isPaused = false;
            binding.btnRecordToggle.setImageResource(R.drawable.ic_pause_two);
            binding.btnRerecord.setEnabled(true);
            binding.btnSave.setEnabled(true);
            binding.buttonTrim.setEnabled(true);
            startTimer();
            startAmplitudeUpdates();
        } catch (IOException e) {
            Toast.makeText(this, "录音准备失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs twice when conversion is needed: first with the raw m4a, then from encodeHandler with
     * the converted file. On the second pass, the stopRecording call finds the recorder already
     * null and does nothing to it.
     */
    public final void moveAndSave(String finalFileName) {
        // 1. 停止录音并释放 MediaRecorder
        stopRecording();
        // 2. 检查临时文件是否存在和有效
        File tempFile = new File(outputPath);
        if (!tempFile.exists()) {
            Toast.makeText(this, "临时文件不存在，保存失败", Toast.LENGTH_SHORT).show();
            resetRecording();
            return;
        }
        // 转成所选格式后，encodeHandler 再带着转好的文件回到这里
        if (!outputPath.endsWith("." + format)) {
            encodedPath = outputPath + "." + format;
            progressHud = com.kaopiz.kprogresshud.KProgressHUD.create(this).setLabel("正在处理...").setCancellable(false).show();
            new FfmpegRunner(encodeHandler).execute(FfmpegCommands.buildConvertCommand(outputPath, encodedPath));
            return;
        }

        // 3. 确保模块的专用输出文件夹存在
        File ffmpegFolder = new File(getExternalFilesDir(null), "ffmpeg_output");
        if (!ffmpegFolder.exists()) {
            if (!ffmpegFolder.mkdirs()) {
                Toast.makeText(this, "创建输出目录失败，无法保存", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // 4. 生成最终的目标文件（重命名后）
        String baseName = finalFileName.replaceAll("[\\\\/:*?\"<>|]", "_");
        File targetFile = new File(ffmpegFolder, baseName + "." + this.format);
        // Picks the first unused name: if "a.mp3" exists it tries "a_1.mp3", then "a_2.mp3", and
        // so on.
        for (int i = 1; targetFile.exists(); i++) {
            targetFile = new File(ffmpegFolder, baseName + "_" + i + "." + this.format);
        }

        // 5. 重命名（移动）临时文件到目标位置
        boolean moveSuccess = tempFile.renameTo(targetFile);
        if (moveSuccess) {
            // 6. 将文件信息插入 MediaStore
            Uri newUri = MediaStoreHelper.saveToMediaStore(this, targetFile, finalFileName, null, null);

            // Only a null Uri counts as failure here; the moved file remains in ffmpeg_output in
            // both branches.
            if (newUri != null) {
                Toast.makeText(this, "录音已保存: " + targetFile.getName(), Toast.LENGTH_LONG).show();
                Intent intent = new Intent(this, HomeActivity.class);
                // 1. 传递参数
                intent.putExtra("page", 1);
                // 2. 设置标志，清空当前的录音界面，重新打开首页
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                // 3. 结束录音界面本身
                finish();

            } else {
                Toast.makeText(this, "文件已保存，但添加到媒体库时出错", Toast.LENGTH_LONG).show();
                resetRecording();
            }
        } else {
            Toast.makeText(this, "保存文件失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The guard makes the call a no-op unless a recorder is paused; startTimer continues counting
     * from elapsedMillis.
     */
    public final void resumeRecording() {
        if (mediaRecorder != null && isPaused) {
            mediaRecorder.resume();
            isRecording = true;
            isPaused = false;
            startTimer();
            startAmplitudeUpdates();
            binding.btnRecordToggle.setImageResource(R.drawable.ic_pause_two);
        }
    }

    public final boolean hasRecordPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The flags switch to paused before accumulateElapsed so that its condition holds and
     * elapsedMillis captures the time up to this pause.
     */
    public final void pauseRecording() {
        if (mediaRecorder != null && isRecording) {
            mediaRecorder.pause();
            isRecording = false;
            isPaused = true;
            // 累计已录时长
            accumulateElapsed();
            stopAmplitudeUpdates();
            binding.btnRecordToggle.setImageResource(R.drawable.ic_play_two);
        }
    }

    /**
     * Always cancels the pending tick; the elapsed time is recomputed only while a session is
     * recording or paused.
     */
    public final void accumulateElapsed() {
        timerHandler.removeCallbacks(timerRunnable);
        if (isRecording || isPaused) {
            elapsedMillis = SystemClock.elapsedRealtime() - startMillis;
        }
    }

    /**
     * getMaxAmplitude reports the peak since the previous call, so each sample covers roughly the
     * last 100 ms. The loop reschedules itself only while recording, so pausing or stopping ends
     * it. Exceptions from the recorder are swallowed so sampling continues.
     */
    public final void pollAmplitude() {
        if (isRecording && mediaRecorder != null) {
            try {
                int maxAmp = mediaRecorder.getMaxAmplitude();
                binding.waveformView.addSample(maxAmp);
            } catch (Exception ignored) {
            }
            amplitudeHandler.postDelayed(amplitudeRunnable, 100);
        }
    }

    /**
     * resetRecording here supplies the initial default name and the disabled buttons.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化 ViewBinding 并设置布局
        binding = RecordingViewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setupListeners();
        resetRecording();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A conversion that finishes later is ignored.
        encodedPath = null;
        if (progressHud != null) progressHud.dismiss();
        // The unsaved temp take is removed so it does not stay on disk after the screen closes.
        if (outputPath != null) {
            File f = new File(outputPath);
            f.delete();
        }
        stopRecording();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant only shows a toast; recording starts on the next tap of the record button.
        if (requestCode == 200) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "权限已授予", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "权限被拒绝", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Commits the sheet's pending choice and shows it uppercased, e.g. "flac" → "FLAC". It affects
     * only the next save.
     */
    public final void applyFormat(String[] selectedFormat, BottomSheetDialog dialog, View v) {
        format = selectedFormat[0]; // 更新输出格式
        binding.tvFormatSelector.setText(format.toUpperCase()); // 更新按钮上显示的格式
        dialog.dismiss();
    }

    /**
     * Reschedules itself every 50 ms until accumulateElapsed removes the callback; the text timer
     * and the circular view show the same value.
     */
    public final void updateTimerTick() {
        long elapsed = SystemClock.elapsedRealtime() - startMillis;
        String text = formatDuration(elapsed);
        binding.tvTimer.setText(text);
        updateTimerDisplay(elapsed);
        timerHandler.postDelayed(timerRunnable, 50); // 每 50ms 刷新一次
    }

    /**
     * The fixed file name means only one temp recording exists at a time.
     */
    public final String createTempFilePath() {
        // 使用应用的私有外部存储目录
        File dir = getExternalFilesDir(null);
        // 文件名固定为 temp_recording.m4a
        File tempFile = new File(dir, "temp_recording.m4a");
        return tempFile.getAbsolutePath();
    }
}
