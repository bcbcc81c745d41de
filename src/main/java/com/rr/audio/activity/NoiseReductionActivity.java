/*
 * Denoises the first selected audio file with FFmpeg, renders waveform images of the source and
 * the result, and plays the result while a held button switches to the source at the same
 * position. All FFmpeg commands go through one runner whose messages arrive on ffmpegHandler, and
 * processingStep records which command is running so that handleFfmpegResult can chain denoise,
 * source waveform, result waveform and player setup, or finish a format conversion before saving.
 * Two prepared MediaPlayers share one seek bar and a 100 ms progress loop that follows
 * currentPlayer. Saving copies the work file into app storage and the media store and then returns
 * to the home screen. onDestroy releases the players and deletes the work and waveform files.
 */
package com.rr.audio.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.rr.audio.R;
import com.rr.audio.view.LockableHorizontalScrollView;
import com.rr.audio.view.SimpleWaveformView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import unnamed.AudioItem;
import androidx.core.content.ContextCompat;
import unnamed.FfmpegCommands;
import unnamed.FfmpegRunner;
import unnamed.MediaStoreHelper;

public class NoiseReductionActivity extends AppCompatActivity {

    // --- Member Variables ---
    private ImageView backButton;
    private ImageView playPauseButton;
    private TextView musicNameText;
    private SimpleWaveformView denoisedWaveform;
    private SimpleWaveformView originalWaveform;
    private SeekBar progressSeekBar;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private TextView compareButton;
    private Button saveButton;
    private LinearLayout playerControls;
    private LockableHorizontalScrollView denoisedScrollView;
    private LockableHorizontalScrollView originalScrollView;
    private KProgressHUD progressHud;
    private TextView formatSelectorText;

    // --- Logic & Data ---
    private ArrayList<AudioItem> selectedFiles;
    private String originalFilePath;
    private String denoisedFilePath;
    private FfmpegRunner ffmpegRunner;
    private MediaPlayer denoisedPlayer;
    private MediaPlayer originalPlayer;
    /**
     * Always points at denoisedPlayer or originalPlayer once the players are prepared; playback,
     * seeking, the progress loop and waveform sync all act on it.
     */
    private MediaPlayer currentPlayer;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Captured on compare press from the denoised player, so releasing the button resumes denoised
     * playback only if it was playing before the press.
     */
    private boolean wasPlayingBeforeCompare = false;
    /**
     * PNG paths from generateWaveform, read back by loadWaveformBitmap and deleted in onDestroy.
     */
    private String originalWavePath;
    private String denoisedWavePath;

    // --- Processing Tracker ---
    private int processingStep = 0; // 0: none, 1: denoising, 2: original wave, 3: denoised wave, 4: conversion to the chosen format
    /**
     * Target of a pending format conversion; it becomes the new denoisedFilePath when step 4
     * finishes with a non-empty file.
     */
    private String convertedFilePath;

    /**
     * Runs on the main thread for each FFmpeg finish message and advances the chain by
     * processingStep. Each step except the last starts the next command, which sets the next step
     * before it runs. The HUD stays up across steps 1 to 3 and is dismissed only at the end or on
     * failure.
     */
    private void handleFfmpegResult() {
        switch (processingStep) {
            case 1: // Denoising completed
                // The denoise result counts as success only if the file exists and has at least
                // one byte; otherwise the chain stops here and the players are never prepared.
                File outputFile = new File(denoisedFilePath);
                // Make sure the output file is not empty
                if (outputFile.exists() && outputFile.length() > 0) {
                    progressHud.setLabel("正在生成原音频波形...");
                    // The source waveform is made first, so the denoised waveform follows in step
                    // 2 and players are prepared only after both images exist.
                    generateWaveform(originalFilePath, true); // Generate original wave first
                } else {
                    progressHud.dismiss();
                    Toast.makeText(this,"降噪失败，输出文件为空", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2: // Original waveform completed
                loadWaveformBitmap(originalWavePath, originalWaveform);
                progressHud.setLabel("正在生成降噪后波形...");
                generateWaveform(denoisedFilePath, false); // Generate denoised wave
                break;
            case 3: // Denoised waveform completed
                loadWaveformBitmap(denoisedWavePath, denoisedWaveform);
                if (progressHud.isShowing()) {
                    progressHud.dismiss();
                }
                // Back to idle before player setup, so a later finish message without a new
                // command matches no case.
                processingStep = 0; // Reset state
                preparePlayers();
                break;
            case 4: // Conversion to the chosen format completed
                progressHud.dismiss();
                processingStep = 0;
                // A conversion that leaves an empty file keeps the old work file and format, and
                // nothing is saved.
                if (new File(convertedFilePath).length() > 0) {
                    // Deleting the unconverted file and taking the converted path means the
                    // recursive saveDenoisedAudio call now finds a matching extension and goes on
                    // to copy the file instead of converting again.
                    new File(denoisedFilePath).delete();
                    denoisedFilePath = convertedFilePath;
                    saveDenoisedAudio();
                } else {
                    Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Starts one FFmpeg render of a waveform image for the given audio and records both the output
     * path and the step before executing, so the finish message is routed to the right case. The
     * millisecond timestamp in the name keeps each run's image separate.
     */
    private void generateWaveform(String audioPath, boolean isOriginal) {
        File outputDir = getExternalFilesDir("ffmpeg_output");
        String outputFileName = (isOriginal ? "wave_orig_" : "wave_denoised_") + System.currentTimeMillis() + ".png";
        File outputFile = new File(outputDir, outputFileName);

        if (isOriginal) {
            originalWavePath = outputFile.getAbsolutePath();
            processingStep = 2; // Switch to original wave processing state
        } else {
            denoisedWavePath = outputFile.getAbsolutePath();
            processingStep = 3; // Switch to denoised wave processing state
        }
        String[] commands = FfmpegCommands.buildWaveformCommand(audioPath, "1280x280", 0, outputFile.getAbsolutePath());
        ffmpegRunner.execute(commands);
    }

    // --- Handlers ---
    private final Handler ffmpegHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // arg1 of a progress message is shown as a percentage in the HUD details only while
            // the HUD is visible; a finish message carries no result, so each step checks its
            // output file itself.
            switch (msg.what) {
                case FfmpegRunner.MSG_PROGRESS: // progress update
                    int progress = msg.arg1;
                    if (progressHud != null && progressHud.isShowing()) {
                        progressHud.setDetailsLabel("处理中... " + progress + "%");
                    }
                    break;
                case FfmpegRunner.MSG_FINISH: // command finished
                    handleFfmpegResult();
                    break;
            }
        }
    };
    /**
     * Repeats every 100 ms while currentPlayer is playing and stops on its own once playback stops
     * or is paused.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (currentPlayer != null && currentPlayer.isPlaying()) {
                int position = currentPlayer.getCurrentPosition();

                // Treats anything within 150 ms of the end as finished and rewinds. For the
                // denoised player togglePlayPause pauses it, and the repost below then runs once
                // more and ends because nothing is playing. The source player just keeps playing
                // from zero.
                if (position >= currentPlayer.getDuration() - 150) {
                    currentPlayer.seekTo(0);
                    position = 0;
                    if (currentPlayer == denoisedPlayer) {
                        togglePlayPause(); // Pause only if it was the primary player
                    }
                }

                progressSeekBar.setProgress(position);
                currentTimeText.setText(formatTime(position));
                syncWaveformsToPosition(position);
                uiHandler.postDelayed(this, 100);
            }
        }
    };


    /**
     * Reads the serialized list of picked files, uses only its first entry and finishes at once if
     * the list is null or empty. Views and the runner must exist before startDenoise, because it
     * shows the HUD and executes the first command.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noise_reduction);

        // --- Life Cycle Start: Initialization ---
        selectedFiles = (ArrayList<AudioItem>) getIntent().getSerializableExtra("selected_audio_files");
        if (selectedFiles == null || selectedFiles.isEmpty()) {
            Toast.makeText(this, "未选择音频文件", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        originalFilePath = selectedFiles.get(0).getPath();

        ffmpegRunner = new FfmpegRunner(ffmpegHandler);

        bindViews();

        // --- Life Cycle: Resources Ready, Start Processing ---
        startDenoise();
    }

    // --- Setup ---
    private void bindViews() {
        // Wires every view and listener once. The HUD is built non-cancellable, so the user cannot
        // dismiss it during the command chain.
        backButton = findViewById(R.id.button_back);
        playPauseButton = findViewById(R.id.button_play_pause);
        musicNameText = findViewById(R.id.tx_music_name);
        denoisedWaveform = findViewById(R.id.waveform_denoised);
        originalWaveform = findViewById(R.id.waveform_original);
        progressSeekBar = findViewById(R.id.seekBar);
        currentTimeText = findViewById(R.id.text_current_time);
        totalTimeText = findViewById(R.id.text_total_time);
        compareButton = findViewById(R.id.button_compare);
        saveButton = findViewById(R.id.button_save);
        playerControls = findViewById(R.id.player_controls);
        denoisedScrollView = findViewById(R.id.scroll_view_denoised);
        originalScrollView = findViewById(R.id.scroll_view_original);

        // Set default zoom factor to 4x
        denoisedWaveform.setZoomFactor(4.0f);
        originalWaveform.setZoomFactor(4.0f);
        formatSelectorText = findViewById(R.id.tv_format_selector);
        formatSelectorText.setOnClickListener(this::onFormatSelectorClick);
        musicNameText.setText(selectedFiles.get(0).getName());

        backButton.setOnClickListener(this::onBackClick);
        playPauseButton.setOnClickListener(this::onPlayPauseClick);
        saveButton.setOnClickListener(this::onSaveClick);

        progressHud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        compareButton.setOnTouchListener(this::onCompareTouch);

        // The time label follows every progress change, including those set by the progress loop,
        // but seeking and waveform sync happen only for user drags.
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                currentTimeText.setText(formatTime(progress));
                if (fromUser && currentPlayer != null) {
                    currentPlayer.seekTo(progress);
                    syncWaveformsToPosition(progress);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the loop during a drag so it does not move the thumb back under the user's
                // finger.
                uiHandler.removeCallbacks(progressUpdater);
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (denoisedPlayer != null && denoisedPlayer.isPlaying()) {
                    uiHandler.post(progressUpdater);
                }
            }
        });
    }

    /**
     * Hides the player controls until preparePlayers succeeds and starts the first command with
     * processingStep 1.
     */
    private void startDenoise() {
        progressHud.setLabel("正在降噪，请稍候...").show();
        playerControls.setVisibility(View.INVISIBLE);

        File outputDir = getExternalFilesDir("ffmpeg_output");
        if (outputDir != null && !outputDir.exists()) {
            outputDir.mkdirs();
        }

        File originalFile = new File(originalFilePath);
        // Example: "song.mp3" becomes "song_denoised.mp3" in the ffmpeg_output directory. A name
        // without a dot is kept whole, with an empty extension.
        int dotIndex = originalFile.getName().lastIndexOf('.') >= 0 ? originalFile.getName().lastIndexOf('.') : originalFile.getName().length();
        String fileNameWithoutExt = originalFile.getName().substring(0, dotIndex);
        String fileExt = originalFile.getName().substring(dotIndex);
        File outputFile = new File(outputDir, fileNameWithoutExt + "_denoised" + fileExt);
        denoisedFilePath = outputFile.getAbsolutePath();

        String[] commands = FfmpegCommands.buildDenoiseCommand(originalFilePath, denoisedFilePath);
        processingStep = 1;
        ffmpegRunner.execute(commands);
    }

    /**
     * A failed decode leaves the view's current bitmap as it is and only shows a toast; the chain
     * goes on either way.
     */
    private void loadWaveformBitmap(String path, SimpleWaveformView view) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            view.setWaveformBitmap(bitmap);
        } else {
            Toast.makeText(this, "加载波形图失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Prepares both players synchronously from the denoised and source files; the seek bar range
     * and total time come from the denoised duration. Any IOException leaves the controls hidden,
     * so playback cannot start.
     */
    private void preparePlayers() {
        try {
            denoisedPlayer = new MediaPlayer();
            denoisedPlayer.setDataSource(denoisedFilePath);
            denoisedPlayer.prepare();
            int duration = denoisedPlayer.getDuration();
            progressSeekBar.setMax(duration);
            totalTimeText.setText(formatTime(duration));

            originalPlayer = new MediaPlayer();
            originalPlayer.setDataSource(originalFilePath);
            originalPlayer.prepare();

            // Enable looping for the primary (denoised) player
            denoisedPlayer.setLooping(true);

            // Reset the playback UI when the denoised player completes
            denoisedPlayer.setOnCompletionListener(this::onPlaybackCompleted);

            currentPlayer = denoisedPlayer;
            denoisedWaveform.setActive(true);
            originalWaveform.setActive(false);
            playerControls.setVisibility(View.VISIBLE);

        } catch (IOException e) {
            Toast.makeText(this, "无法加载音频文件", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Resets the button, progress loop, seek bar and waveforms to the start of the finished
     * player.
     */
    private void onPlaybackCompleted(MediaPlayer player) {
        playPauseButton.setImageResource(R.drawable.ic_play);
        uiHandler.removeCallbacks(progressUpdater);
        player.seekTo(0);
        progressSeekBar.setProgress(0);
        currentTimeText.setText(formatTime(0));
        syncWaveformsToPosition(player.getCurrentPosition());
    }

    // --- Event Handlers ---
    private void onBackClick(View v) {
        finish();
    }

    private void onSaveClick(View v) {
        saveDenoisedAudio();
    }

    private void onPlayPauseClick(View v) {
        togglePlayPause();
    }

    /**
     * Returning true on ACTION_DOWN is what makes Android deliver the later UP or CANCEL for this
     * touch, so the switch back to the denoised player always follows a press. Each switch passes
     * on the outgoing player's position, so both tracks stay aligned.
     */
    private boolean onCompareTouch(View v, MotionEvent event) {
        if (denoisedPlayer == null || originalPlayer == null) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                wasPlayingBeforeCompare = denoisedPlayer.isPlaying();
                int currentPosition = currentPlayer.getCurrentPosition();
                switchPlayer(originalPlayer, currentPosition, wasPlayingBeforeCompare);
                v.setPressed(true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                currentPosition = currentPlayer.getCurrentPosition();
                switchPlayer(denoisedPlayer, currentPosition, wasPlayingBeforeCompare);
                v.setPressed(false);
                return true;
        }
        return false;
    }

    /**
     * Pauses the outgoing player, then seeks the incoming one and starts it if shouldPlay. An
     * IllegalStateException from a player in the wrong state is swallowed, but the active waveform
     * highlight still moves to the new player.
     */
    private void switchPlayer(MediaPlayer newPlayer, int position, boolean shouldPlay) {
        if (currentPlayer != null && currentPlayer.isPlaying()) {
            currentPlayer.pause();
        }
        currentPlayer = newPlayer;
        try {
            currentPlayer.seekTo(position);
            if (shouldPlay) {
                currentPlayer.start();
                playPauseButton.setImageResource(R.drawable.ic_pause);
                uiHandler.post(progressUpdater);
            } else {
                playPauseButton.setImageResource(R.drawable.ic_play);
            }
        } catch (IllegalStateException e) {
            // Ignored: the player is not in a state that allows switching
        }
        denoisedWaveform.setActive(currentPlayer == denoisedPlayer);
        originalWaveform.setActive(currentPlayer == originalPlayer);
    }

    /**
     * Also starts or stops the progress loop, so the seek bar moves only while audio plays.
     */
    private void togglePlayPause() {
        if (currentPlayer == null) return;
        if (currentPlayer.isPlaying()) {
            currentPlayer.pause();
            playPauseButton.setImageResource(R.drawable.ic_play);
            uiHandler.removeCallbacks(progressUpdater);
        } else {
            currentPlayer.start();
            playPauseButton.setImageResource(R.drawable.ic_pause);
            uiHandler.post(progressUpdater);
        }
    }

    // --- Helper Methods ---
    private String formatTime(long millis) {
        long seconds = (millis / 1000) % 60;
        long minutes = (millis / 1000) / 60;
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * Both waveforms get the same position against currentPlayer's duration; a zero duration is
     * skipped to avoid dividing by zero in the views.
     */
    private void syncWaveformsToPosition(int position) {
        if (currentPlayer == null || currentPlayer.getDuration() == 0) return;
        long duration = currentPlayer.getDuration();
        denoisedWaveform.updateProgress(position, duration);
        originalWaveform.updateProgress(position, duration);
        scrollWaveformsTo(position);
    }

    /**
     * Centres the playhead in the viewport and clamps the scroll to the waveform's width. Example:
     * position 30000 of 120000 gives ratio 0.25; with a zoomed width of 4000 the target is 1000; a
     * 1000 wide viewport gives scrollX 500, clamped to the range 0 to 3000. Both scroll views get
     * the same offset, so the two waveforms stay aligned.
     */
    private void scrollWaveformsTo(int position) {
        if (currentPlayer == null || currentPlayer.getDuration() == 0 ||
                denoisedWaveform.getWidth() == 0) return;
        float progressRatio = (float) position / currentPlayer.getDuration();
        int totalRequiredWidth = denoisedWaveform.getWidth(); // This is the width of the (zoomed) waveform
        int viewWidth = denoisedScrollView.getWidth();
        int targetX = (int) (progressRatio * totalRequiredWidth);
        int scrollX = targetX - (viewWidth / 2);
        scrollX = Math.max(0, Math.min(scrollX, totalRequiredWidth - viewWidth));
        denoisedScrollView.scrollTo(scrollX, 0);
        originalScrollView.scrollTo(scrollX, 0);
    }

    private void onFormatSelectorClick(View v) {
        showFormatSelector();
    }

    /**
     * The choice is held in a one-element array so the listener lambdas can change it. It starts
     * from the current label, such as "MP3", which still highlights the "mp3" row because colours
     * are compared ignoring case. Only Save writes the choice back to the label; closing the sheet
     * any other way discards it.
     */
    private void showFormatSelector() {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this, R.style.TransparentBottomSheetDialog);
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_format_selector, null);
        bottomSheetDialog.setContentView(view);

        final String[] selectedFormat = {formatSelectorText.getText().toString()};

        TextView mp3 = view.findViewById(R.id.tv_format_mp3);
        TextView wav = view.findViewById(R.id.tv_format_wav);
        TextView aac = view.findViewById(R.id.tv_format_aac);
        TextView flac = view.findViewById(R.id.tv_format_flac);
        TextView m4a = view.findViewById(R.id.tv_format_m4a);

        Button reset = view.findViewById(R.id.btn_reset);
        Button save = view.findViewById(R.id.btn_save);

        Map<TextView, String> formatViewMapping = new HashMap<>();
        formatViewMapping.put(mp3, "mp3");
        formatViewMapping.put(wav, "wav");
        formatViewMapping.put(aac, "aac");
        formatViewMapping.put(flac, "flac");
        formatViewMapping.put(m4a, "m4a");

        Runnable updateColors = () -> updateFormatColors(formatViewMapping, selectedFormat);
        updateColors.run();

        for (Map.Entry<TextView, String> entry : formatViewMapping.entrySet()) {
            TextView tv = entry.getKey();
            String type = entry.getValue();
            tv.setOnClickListener(v -> selectFormat(selectedFormat, type, updateColors, v));
        }

        // Reset picks mp3 inside the sheet but, like any other pick, changes the label only after
        // Save.
        reset.setOnClickListener(v -> selectMp3(selectedFormat, updateColors, v));
        save.setOnClickListener(v -> confirmFormat(selectedFormat, bottomSheetDialog, v));
        bottomSheetDialog.show();
    }


    private static final String[] formatNames = {"MP3", "WAV", "AAC", "FLAC", "M4A"};

    private static void selectFormat(String[] selectedFormat, String type, Runnable updateColors, View view) {
        selectedFormat[0] = type;
        updateColors.run();
    }

    private static void selectMp3(String[] selectedFormat, Runnable updateColors, View view) {
        selectedFormat[0] = "mp3";
        updateColors.run();
    }

    /**
     * The label is stored in upper case, and saveDenoisedAudio lowercases it to build the file
     * extension.
     */
    private void confirmFormat(String[] selectedFormat, BottomSheetDialog dialog, View view) {
        String selected = selectedFormat[0];
        if (selected != null) {
            formatSelectorText.setText(selected.toUpperCase(Locale.US));
            dialog.dismiss();
        } else {
            Toast.makeText(this, "请先选择一个格式", Toast.LENGTH_SHORT).show();
        }
    }

    private void updateFormatColors(Map<TextView, String> formatViewMapping, String[] selectedFormat) {
        int selectedColor = Color.parseColor("#7658E6");
        int defaultColor = ContextCompat.getColor(this, android.R.color.black);

        for (Map.Entry<TextView, String> entry : formatViewMapping.entrySet()) {
            TextView tv = entry.getKey();
            String type = entry.getValue();
            tv.setTextColor(type.equalsIgnoreCase(selectedFormat[0]) ? selectedColor : defaultColor);
        }
    }

    /**
     * Saves in the format shown on the label. If the work file's extension differs, this only
     * starts a conversion and returns; the finish handler for step 4 calls this method again with
     * the converted file.
     */
    private void saveDenoisedAudio() {
        if (denoisedFilePath == null || !new File(denoisedFilePath).exists()) {
            Toast.makeText(this, "没有可保存的文件", Toast.LENGTH_SHORT).show();
            return;
        }
        // The work file keeps the source's format. Another format chosen in the sheet is converted
        // first, and the finish message saves the converted file.
        String extension = "." + formatSelectorText.getText().toString().toLowerCase(Locale.US);
        if (!denoisedFilePath.endsWith(extension)) {
            convertedFilePath = denoisedFilePath + extension;
            progressHud.setLabel("正在处理...").show();
            processingStep = 4;
            ffmpegRunner.execute(FfmpegCommands.buildConvertCommand(denoisedFilePath, convertedFilePath));
            return;
        }

        saveButton.setEnabled(false);
        saveButton.setText("保存中...");

        File tempFile = new File(denoisedFilePath);

        String originalFileName = selectedFiles.get(0).getName();
        String baseName;
        int dotIndex = originalFileName.lastIndexOf('.');
        // dotIndex > 0 keeps a leading-dot name such as ".wav" whole as the base. Example:
        // "track.mp3" gives base "track".
        if (dotIndex > 0) {
            baseName = originalFileName.substring(0, dotIndex);
        } else {
            baseName = originalFileName;
        }
        // Example: "track.mp3" gives "track-降噪", and the chosen extension is added later by
        // uniqueFile.
        String newFileName = baseName + "-降噪";

        // 1. Save a copy to Android's app-specific directory
        try {
            File appSpecificDir = getExternalFilesDir("ffmpeg_output");
            if (appSpecificDir != null) {
                // Numbered names keep existing files untouched; a failed copy is skipped without
                // stopping the public save.
                File appFile = uniqueFile(appSpecificDir, newFileName, extension);
                copyFile(tempFile, appFile);
            }
        } catch (IOException e) {
            // Ignored: the private copy is optional
        }

        // 2. Save a copy to the public Music library
        File musicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        File saveDir = new File(musicDir, "FFmpegApp");
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }
        // The unused name is chosen against the files already in the public folder, and the media
        // store entry gets the same name without its extension, such as "track-降噪(1)".
        final File destinationFile = uniqueFile(saveDir, newFileName, extension);
        final String destinationFileName = destinationFile.getName();

        Uri savedUri = MediaStoreHelper.saveToMediaStore(this, tempFile, destinationFileName.substring(0, destinationFileName.length() - extension.length()), "Unknown Artist", "Denoised Audio");

        // 3. On success, show toast, switch to the list page, and then finish this activity.
        if (savedUri != null) {
            Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();

            // Create an intent to go to the HomeActivity
            Intent intent = new Intent(this, HomeActivity.class);

            // Add an "extra" to the intent to tell HomeActivity which page to display.
            intent.putExtra("page", 1);

            // Clear the activity stack on top of HomeActivity
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            startActivity(intent);
            finish(); // Close the current NoiseReductionActivity
        }

        // 4. Always re-enable the save button after 2 seconds as a fallback.
        new Handler(Looper.getMainLooper()).postDelayed(this::resetSaveButton, 2000);
    }

    /**
     * Tries "base.ext" first, then "base(1).ext", "base(2).ext" and so on, and returns the first
     * name that does not exist.
     */
    private File uniqueFile(File dir, String baseName, String extension) {
        File file = new File(dir, baseName + extension);
        int counter = 1;
        while (file.exists()) {
            file = new File(dir, baseName + "(" + counter + ")" + extension);
            counter++;
        }
        return file;
    }

    /**
     * Creates the target folder if needed and copies in 8 KB blocks until read reports no more
     * bytes; try-with-resources closes both streams even when a read or write throws.
     */
    private void copyFile(File src, File dst) throws IOException {
        if (!dst.getParentFile().exists()) {
            dst.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        }
    }

    private void resetSaveButton() {
        saveButton.setEnabled(true);
        saveButton.setText("保存");
    }

    /**
     * Dismisses the HUD, releases both players, clears queued progress and FFmpeg messages so no
     * step handler runs after the screen is gone, and deletes the work file and both waveform
     * images.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressHud != null && progressHud.isShowing()) {
            progressHud.dismiss();
        }
        if (denoisedFilePath != null && new File(denoisedFilePath).exists()) {
            new File(denoisedFilePath).delete();
        }
        if (denoisedPlayer != null) {
            denoisedPlayer.release();
            denoisedPlayer = null;
        }
        if (originalPlayer != null) {
            originalPlayer.release();
            originalPlayer = null;
        }
        uiHandler.removeCallbacksAndMessages(null);
        ffmpegHandler.removeCallbacksAndMessages(null);
        processingStep = 0;
        if (denoisedFilePath != null && new File(denoisedFilePath).exists()) {
            new File(denoisedFilePath).delete();
        }
        if(originalWavePath != null && new File(originalWavePath).exists()){
            new File(originalWavePath).delete();
        }
        if(denoisedWavePath != null && new File(denoisedWavePath).exists()){
            new File(denoisedWavePath).delete();
        }
    }
}
