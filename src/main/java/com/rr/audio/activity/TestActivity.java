/*
 * Copies the first audio file passed in by the launching screen into the cache, gets media read
 * permission, then runs a local split into vocals and accompaniment and shows each result with its
 * own player and waveform image. Control runs from onCreate to onResume and
 * checkAndRequestPermissions, then startSeparationWithDefaultName and startSeparation. That task's
 * finish handler moves and publishes the outputs, calls setupPlayers and starts waveform
 * generation. Each FFmpeg finish message returns through uiHandler to applyPendingWaveform, which
 * chains the second waveform. firstAudioPath, secondAudioPath, pendingWaveTarget and
 * separationStarted are the state these steps share, and onDestroy cancels the task, releases the
 * players and deletes the waveform images.
 */
package com.rr.audio.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import com.huawei.hms.audioeditor.sdk.AudioSeparationCallBack;
import com.huawei.hms.audioeditor.sdk.HAELocalAudioSeparationFile;
import com.huawei.hms.audioeditor.sdk.bean.SeparationBean;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.rr.audio.R;
import com.rr.audio.view.LockableHorizontalScrollView;
import com.rr.audio.view.SimpleWaveformView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import unnamed.AudioItem;
import unnamed.AudioPlayerBinding;
import unnamed.FfmpegCommands;
import unnamed.FfmpegRunner;
import unnamed.MediaStoreHelper;
import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;

public class TestActivity extends AppCompatActivity {
    public final String TAG = "TestActivity";
    public AudioPlayerBinding binding;
    /**
     * Player for the vocals and player for the accompaniment; each is built in setupPlayers only
     * when its path is non-null, so either may stay null and onDestroy checks before releasing.
     */
    public ExoPlayer firstPlayer, secondPlayer;
    /**
     * Per-player progress loop state, assigned at the end of bindPlayer and null until then; index
     * 1 belongs to firstPlayer, the other pair to secondPlayer.
     */
    public Handler primaryHandler, secondaryHandler;
    public Runnable primaryProgressRunnable, secondaryProgressRunnable;
    public KProgressHUD progressHud;
    public FfmpegRunner ffmpegRunner;
    /**
     * Absolute path of the cached copy made in onCreate; it is the input given to the separation
     * task.
     */
    public String sourceAudioPath = "";
    /**
     * Filled by startSeparation with the separation output folder; generateWaveform declares a
     * local of the same name, so it never reads this field.
     */
    public String outputDir = "";
    /**
     * Set in handleFinish by matching each result's instrument name, so firstAudioPath is the
     * vocals and secondAudioPath the accompaniment; firstAudioPath is replaced by the moved
     * location when the move succeeds.
     */
    public String firstAudioPath, secondAudioPath;
    public int pendingWaveTarget = 0; // 1为第一路波形, 2为第二路波形
    /**
     * Chosen before FFmpeg runs so applyPendingWaveform knows which image to decode; onDestroy
     * deletes only the latest path held in each field.
     */
    public String firstWavePath, secondWavePath; // 波形图路径
    /**
     * Set once in startSeparationWithDefaultName and not reset in this class; it stops onResume
     * and the permission result from both starting a task, while the rename dialog calls
     * startSeparation directly and is not gated by it.
     */
    public boolean separationStarted = false;

    // 用于处理来自FfmpegRunner的UI更新消息
    public final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Any other message code is ignored; because this handler runs on the main looper,
            // applyPendingWaveform may touch views directly.
            if (msg.what == FfmpegRunner.MSG_FINISH) {
                applyPendingWaveform();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = AudioPlayerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // One HUD is built here and reused for both the separation and the waveform steps, with
        // only its label changed; it cannot be cancelled by the user, so code must dismiss it on
        // every end path.
        progressHud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("正在分离音频...")
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        // The runner is handed uiHandler, which is how a finished FFmpeg command reaches
        // applyPendingWaveform.
        ffmpegRunner = new FfmpegRunner(uiHandler);

        // 获取从上一个Activity传递过来的音频文件列表
        ArrayList<AudioItem> passedFiles = (ArrayList<AudioItem>) getIntent().getSerializableExtra("selected_audio_files");
        // A null or empty extra ends the screen at once; with several items only index 0 is
        // processed.
        if (passedFiles != null && !passedFiles.isEmpty()) {
            // 简化处理：只处理列表中的第一个文件
            AudioItem audioToProcess = passedFiles.get(0);
            String rawPath = audioToProcess.getPath();

            // 将文件复制到缓存目录
            Uri sourceUri;
            if (rawPath.startsWith("content://")) {
                sourceUri = Uri.parse(rawPath);
            } else {
                sourceUri = Uri.fromFile(new File(rawPath));
            }
            sourceAudioPath = copyUriToCache(sourceUri);

            // copyUriToCache returns null on any failure; isEmpty also covers an empty string, and
            // the activity closes before any permission check.
            if (TextUtils.isEmpty(sourceAudioPath)) {
                Toast.makeText(this, "无法复制文件进行处理", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            // Reached only when the copy succeeded, since both failure branches return first.
            setupCloseButton();

        } else {
            Toast.makeText(this, "未选择音频文件", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 确保每次从后台返回时都能正确检查权限
        if (!separationStarted) {
            // onResume follows onCreate on first launch, so this is where the first permission
            // check happens; it runs again after the permission dialog closes, which is why the
            // flag is tested.
            checkAndRequestPermissions();
        }
    }

    @Override 
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 101 is the request code used in checkAndRequestPermissions.
        if (requestCode == 101) {
            boolean allGranted = true;
            // A single denial is enough to refuse; an empty results array leaves allGranted true.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            if (allGranted) {
                startSeparationWithDefaultName();
            } else {
                Toast.makeText(this, "权限被拒绝，无法处理音频", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * 复制Uri指向的文件到应用的缓存目录中。
     * @param uri 源音频文件的Uri
     * @return 缓存后的文件路径，如果失败则返回null
     */
    public final String copyUriToCache(Uri uri) {
        // A null Uri yields null, which onCreate treats as a copy failure.
        if (uri == null) return null;

        String displayName = getDisplayName(uri);
        if (TextUtils.isEmpty(displayName)) {
            // The random fallback has no file extension, e.g. "temp_audio_" followed by a
            // 36-character UUID string.
            displayName = "temp_audio_" + UUID.randomUUID().toString();
        }
        // 只保留文件名部分，防止写到缓存目录之外
        displayName = new File(displayName).getName();

        File cacheDir = getCacheDir();
        // A second file with the same display name overwrites the earlier cached copy.
        File destFile = new File(cacheDir, displayName);

        try (InputStream in = getContentResolver().openInputStream(uri)) {
            try (OutputStream out = new FileOutputStream(destFile)) {
                if (in == null) {
                    return null;
                }
                byte[] buffer = new byte[4096];
                int read;
                // Copies in 4096-byte chunks until read returns -1 at end of stream.
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
                return destFile.getAbsolutePath();
            }
        } catch (Exception e) {
            // Any exception while opening, reading or writing becomes a null result rather than an
            // error.
            return null;
        }
    }

    // 辅助方法：获取文件的显示名称
    public final String getDisplayName(Uri uri) {
        String result = null;
        // Only content Uris are queried for a display name; file Uris go straight to the path
        // fallback.
        if (uri.getScheme() != null && uri.getScheme().equals("content")) {
            try (Cursor cursor = getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    // getColumnIndex returns -1 when the provider has no display-name column.
                    if (columnIndex != -1) {
                        result = cursor.getString(columnIndex);
                    }
                }
            } catch (Exception e) {
                // ignore
            }
        }
        // Fallback takes the text after the last slash, e.g. path
        // "/storage/emulated/0/Music/song.mp3" gives "song.mp3"; a path with no slash is kept
        // whole.
        if (result == null) {
            result = uri.getPath();
            if (result != null) {
                int cut = result.lastIndexOf('/');
                if (cut != -1) {
                    result = result.substring(cut + 1);
                }
            }
        }
        // Can be null when the Uri has no path; copyUriToCache then uses the random name.
        return result;
    }

    public final void checkAndRequestPermissions() {
        String[] permissions;

        // 根据Android版本动态确定需要申请的权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13 (API 33) 及以上版本
            permissions = new String[]{
                    Manifest.permission.READ_MEDIA_AUDIO
            };
        } else {
            // Android 12 (API 32) 及以下版本
            permissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        }

        List<String> permissionsToRequest = new ArrayList<>();

        // 检查所有需要的权限
        for (String permission : permissions) {
            // Only permissions not yet granted are requested, so a partial grant re-asks just the
            // missing ones.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(permission);
            }
        }

        if (!permissionsToRequest.isEmpty()) {
            // The answer arrives in onRequestPermissionsResult, which starts the separation when
            // all are granted.
            ActivityCompat.requestPermissions(this, permissionsToRequest.toArray(new String[0]), 101);
        } else {
            startSeparationWithDefaultName();
        }
    }
    
    public final void startSeparationWithDefaultName() {
        // Guards against a second start from onResume and the permission result both reaching
        // here.
        if (separationStarted) return;
        separationStarted = true;
        // 使用随机后缀生成默认的输出文件名前缀
        String targetName = "separated_" + UUID.randomUUID().toString().substring(0, 5);
        startSeparation(targetName);
    }
    
    // 关闭按钮
    public final void setupCloseButton() {
        binding.buttonBack.setOnClickListener(this::onCloseClicked);
    }

    // 当点击关闭按钮时调用此方法
    public final void onCloseClicked(View view) {
        finish(); // 关闭当前Activity
    }

    /**
     * 开始音频分离任务
     * @param outputPrefix 输出文件的自定义前缀名
     */
    public final void startSeparation(String outputPrefix) {
        // The HUD stays up until handleFail, handleCancel or the end of the waveform chain
        // dismisses it.
        progressHud.show();

        File separationDir = new File(getExternalFilesDir(null), "output_local_audio");
        if (!separationDir.exists()) {
            separationDir.mkdirs();
        }
        outputDir = separationDir.getAbsolutePath();

        // These two names are matched again in handleFinish to decide which output fills which
        // player.
        List<String> instruments = new ArrayList<>();
        instruments.add("vocals");
        instruments.add("accomp");

        // getInstance is a shared instance; onDestroy cancels through the same call.
        final HAELocalAudioSeparationFile audioFileSeparator = HAELocalAudioSeparationFile.getInstance();
        audioFileSeparator.setInstruments(instruments);

        // Each callback hands its work to runOnUiThread, so the handlers below may update views
        // and fields on the main thread.
        audioFileSeparator.startSeparationTask(sourceAudioPath, outputDir, outputPrefix,
                new AudioSeparationCallBack() {
                    // Per-item results are ignored; only the full list in onFinish is used.
                    @Override
                    public void onResult(SeparationBean separationBean) {
                    }

                    @Override
                    public void onFinish(List<SeparationBean> audioSeparationResults) {
                        runOnUiThread(() -> handleFinish(audioSeparationResults));
                    }

                    @Override
                    public void onFail(int errCode) {
                        runOnUiThread(() -> handleFail(errCode, outputPrefix));
                    }

                    @Override
                    public void onCancel() {
                        runOnUiThread(() -> handleCancel());
                    }

                    public final void handleFinish(List<SeparationBean> audioSeparationResults) {
                        Toast.makeText(TestActivity.this, "分离完成!", Toast.LENGTH_LONG).show();

                        // Beans with other instrument names are skipped; if two share a name the
                        // later one wins.
                        for (SeparationBean bean : audioSeparationResults) {
                            if ("vocals".equals(bean.getInstrument())) {
                                firstAudioPath = bean.getOutAudioPath();
                            } else if ("accomp".equals(bean.getInstrument())) {
                                secondAudioPath = bean.getOutAudioPath();
                            }
                        }

                        // --- 步骤1: 将人声文件移动到应用专属的 ffmpeg_output 目录 ---
                        if (firstAudioPath != null) {
                            // Only the vocals file is moved into ffmpeg_output; the accompaniment
                            // stays in output_local_audio.
                            File tempFile = new File(firstAudioPath);
                            File haeOutputDir = new File(getExternalFilesDir(null), "ffmpeg_output");
                            if (!haeOutputDir.exists()) {
                                haeOutputDir.mkdirs();
                            }
                            File permanentFile = new File(haeOutputDir, tempFile.getName());
                            // When renameTo returns false, firstAudioPath keeps pointing at the
                            // original output.
                            if (tempFile.renameTo(permanentFile)) {
                                firstAudioPath = permanentFile.getAbsolutePath();
                            }
                        }

                        // --- 步骤2: 将处理好的文件保存到公共媒体库 ---
                        if (firstAudioPath != null) {
                            File vocalFile = new File(firstAudioPath);
                            // A non-null return from saveToMediaStore is taken as success and is
                            // the only case that shows a toast.
                            if (MediaStoreHelper.saveToMediaStore(
                                    TestActivity.this,
                                    vocalFile,
                                    vocalFile.getName(),
                                    "Vocal",
                                    "FFmpegApp Album"
                            ) != null) {
                                Toast.makeText(TestActivity.this, "人声已保存到公共库", Toast.LENGTH_SHORT).show();
                            }
                        }

                        if (secondAudioPath != null) {
                            File accompFile = new File(secondAudioPath);
                            if (MediaStoreHelper.saveToMediaStore(
                                    TestActivity.this,
                                    accompFile,
                                    accompFile.getName(),
                                    "Accompaniment",
                                    "FFmpegApp Album"
                            ) != null) {
                                Toast.makeText(TestActivity.this, "伴奏已保存到公共库", Toast.LENGTH_SHORT).show();
                            }
                        }

                        // --- 后续处理 (播放、生成波形等) ---
                        setupPlayers();

                        // Waveforms are made one at a time: vocals first, with
                        // applyPendingWaveform chaining the accompaniment; with only an
                        // accompaniment the chain starts at 2, and with neither the HUD is closed
                        // here.
                        if (firstAudioPath != null) {
                            generateWaveform(firstAudioPath, 1);
                        } else if (secondAudioPath != null) {
                            generateWaveform(secondAudioPath, 2);
                        } else if (progressHud.isShowing()) {
                            progressHud.dismiss();
                        }
                    }

                    public final void handleFail(int errCode, String failedName) {
                        // The HUD is closed before the dialog so it doesn't cover the rename
                        // prompt.
                        progressHud.dismiss();
                        
                        if (errCode == HAELocalAudioSeparationFile.ERROR_OUTPUT_EXISTS) {
                            Toast.makeText(TestActivity.this, "文件已存在，请重命名", Toast.LENGTH_LONG).show();
                            // The dialog proposes the failed prefix plus "_new", e.g.
                            // "separated_1b4e2" becomes "separated_1b4e2_new".
                            showRenameDialog(failedName);
                        } else {
                            Toast.makeText(TestActivity.this, "分离失败，错误码: " + errCode, Toast.LENGTH_SHORT).show();
                        }
                    }

                    public final void handleCancel() {
                        progressHud.dismiss();
                        Toast.makeText(TestActivity.this, "任务被取消", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public final void generateWaveform(String audioPath, int playerIndex) {
        // The same HUD is reused with a new label; showing it again while already shown keeps it
        // up between the two waveforms.
        progressHud.setLabel("正在生成波形...").show();
        // Recorded before the command runs because the finish message carries no target of its
        // own.
        pendingWaveTarget = playerIndex;

        // 确保目录存在
        File outputDir = getExternalFilesDir("ffmpeg_output");
        if (outputDir != null && !outputDir.exists()) {
            outputDir.mkdirs();
        }

        // 以时间戳命名新的波形图文件
        String waveformPath = new File(outputDir, "wave_" + System.currentTimeMillis() + ".png").getAbsolutePath();
        if (playerIndex == 1) {
            firstWavePath = waveformPath;
        } else {
            secondWavePath = waveformPath;
        }

        String[] command = FfmpegCommands.buildWaveformCommand(audioPath, "1280x160", 0, waveformPath);
        // The result comes back later as MSG_FINISH on uiHandler, not as a return value.
        ffmpegRunner.execute(command);
    }
    private void applyPendingWaveform() {
        // Target 0 means nothing is pending, and the message is ignored.
        if (pendingWaveTarget == 1) {
            loadWaveformBitmap(firstWavePath,binding.waveformViewOne);
            // Chains the accompaniment waveform; the HUD stays up until that one finishes.
            if (secondAudioPath != null) {
                generateWaveform(secondAudioPath, 2);
            } else {
                if (progressHud.isShowing()) {
                    progressHud.dismiss();
                }
                pendingWaveTarget = 0;
            }
        } else if (pendingWaveTarget == 2) {
            loadWaveformBitmap(secondWavePath,binding.waveformViewTwo);
            if (progressHud.isShowing()) {
                progressHud.dismiss();
            }
            pendingWaveTarget = 0;
        }
    }
    private void loadWaveformBitmap(String path, SimpleWaveformView waveformViewOne) {
        // decodeFile returns null for a missing or unreadable file, which gives the toast instead.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            waveformViewOne.setWaveformBitmap(bitmap);
        } else {
            Toast.makeText(this, "加载波形图失败", Toast.LENGTH_SHORT).show();
        }
    }

    public final void showRenameDialog(final String originalName) {
        EditText editText = new EditText(this);
        editText.setText(originalName + "_new");
        new androidx.appcompat.app.AlertDialog.Builder(this)
            .setTitle("重命名输出文件")
            .setView(editText)
            .setPositiveButton("确定", (dialog, which) -> onRenameConfirmed(editText, dialog, which))
            .setNegativeButton("取消", (dialog, which) -> cancelDialog(dialog, which))
            .show();
    }

    public final void onRenameConfirmed(EditText editText, DialogInterface dialog, int which) {
        // Whitespace-only input counts as empty; the dialog closes either way, so an empty name
        // ends the flow with only a toast.
        String newName = editText.getText().toString().trim();
        if (!TextUtils.isEmpty(newName)) {
            // Calls startSeparation directly, so the separationStarted flag is not consulted here.
            startSeparation(newName);
        } else {
            Toast.makeText(this, "文件名不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    // 取消对话框
    public static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }




    public final void setupPlayers() {
        if (firstAudioPath != null) {
            binding.playerOneContainer.setVisibility(View.VISIBLE);
            File file = new File(firstAudioPath);
            binding.txMusicName.setText(file.getName());
            firstPlayer = new ExoPlayer.Builder(this).build();
            firstPlayer.setMediaItem(MediaItem.fromUri( "file://" + firstAudioPath));
            firstPlayer.prepare();
            bindPlayer(firstPlayer, binding.buttonPlayPause, binding.seekBar, binding.textCurrentTime, binding.textTotalTime, 1);
        }

        if (secondAudioPath != null) {
            binding.playerTwoContainer.setVisibility(View.VISIBLE);
            File file = new File(secondAudioPath);
            binding.txMusicNameTwo.setText(file.getName());
            secondPlayer = new ExoPlayer.Builder(this).build();
            secondPlayer.setMediaItem(MediaItem.fromUri("file://" + secondAudioPath));
            secondPlayer.prepare();
            bindPlayer(secondPlayer, binding.buttonPlayPauseTwo, binding.seekBarTwo, binding.textCurrentTimeTwo, binding.textTotalTimeTwo, 2);
        }
    }

    /**
     * playerId 1 selects the first handler, runnable and waveform views; any other value selects
     * the second set.
     */
    public final void bindPlayer(ExoPlayer player, View playerButton, SeekBar seekBar, TextView currentTime, TextView totalTime, int playerId) {
        playerButton.setOnClickListener(v -> {
            if (player.isPlaying()) {
                player.pause();
            } else {
                // At STATE_ENDED, playing needs a rewind first so playback restarts from the
                // beginning.
                if (player.getPlaybackState() == Player.STATE_ENDED) player.seekTo(0);
                player.play();
            }
        });

        player.addListener(new Player.Listener() {
            @Override
            public void onIsPlayingChanged(boolean playing) {
                ((ImageView) playerButton).setImageResource(playing ? R.drawable.ic_pause : R.drawable.ic_play);
                if (playing) {
                    // The handler fields used here are assigned at the end of bindPlayer, before
                    // any click can start playback.
                    if (playerId == 1) primaryHandler.post(primaryProgressRunnable);
                    else secondaryHandler.post(secondaryProgressRunnable);
                } else {
                    if (playerId == 1) primaryHandler.removeCallbacks(primaryProgressRunnable);
                    else secondaryHandler.removeCallbacks(secondaryProgressRunnable);
                }
            }

            @Override
            public void onPlaybackStateChanged(int state) {
                if (state == Player.STATE_READY) {
                    // Duration is in milliseconds and becomes the seek bar's maximum, e.g. 185000
                    // ms shows "03:05"; this may fire again after a seek and reapplies the same
                    // values.
                    long duration = player.getDuration();
                    totalTime.setText(formatTime(duration));
                    seekBar.setMax((int) duration);
                    if (playerId == 1) {
                        binding.waveformViewOne.setActive(true);
                    } else {
                        binding.waveformViewTwo.setActive(true);
                    }
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic setProgress calls from the progress loop are skipped; the player
                // itself only seeks on release in onStopTrackingTouch.
                if (fromUser) {
                    currentTime.setText(formatTime(progress));
                    if (playerId == 1) {
                        updateWaveformProgress(player, binding.waveformViewOne, binding.scrollViewWaveformOne, progress);
                    } else {
                        updateWaveformProgress(player, binding.waveformViewTwo, binding.scrollViewWaveformTwo, progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                player.seekTo(seekBar.getProgress());
            }
        });

        if (playerId == 1) {
            primaryHandler = new Handler(Looper.getMainLooper());
            primaryProgressRunnable = () -> updatePrimaryProgress(player, seekBar, currentTime);
        } else {
            secondaryHandler = new Handler(Looper.getMainLooper());
            secondaryProgressRunnable = () -> updateSecondaryProgress(player, seekBar, currentTime);
        }
    }

    /**
     * Reads the position, moves the seek bar, time label and waveform, then schedules itself
     * again.
     */
    public final void updatePrimaryProgress(ExoPlayer player, SeekBar seekBar, TextView currentTime) {
        if (player.isPlaying()) {
            long position = player.getCurrentPosition();
            seekBar.setProgress((int) position);
            currentTime.setText(formatTime(position));
            updateWaveformProgress(player, binding.waveformViewOne, binding.scrollViewWaveformOne, (int) position);
            // Reposts itself every 50 ms while playing. When playback stops, the isPlaying check
            // ends the loop, and onIsPlayingChanged also removes the pending post.
            primaryHandler.postDelayed(primaryProgressRunnable, 50);
        }
    }

    /**
     * Same loop as the primary one, bound to the second player's handler and waveform views.
     */
    public final void updateSecondaryProgress(ExoPlayer player, SeekBar seekBar, TextView currentTime) {
        if (player.isPlaying()) {
            long position = player.getCurrentPosition();
            seekBar.setProgress((int) position);
            currentTime.setText(formatTime(position));
            updateWaveformProgress(player, binding.waveformViewTwo, binding.scrollViewWaveformTwo, (int) position);
            secondaryHandler.postDelayed(secondaryProgressRunnable, 50);
        }
    }

    public final void updateWaveformProgress(Player player, SimpleWaveformView waveformView, LockableHorizontalScrollView scrollView, int currentPosition) {
        // An unknown duration is not positive, so nothing is drawn or scrolled until the player
        // knows the length.
        if (player == null || player.getDuration() <= 0) return;
        long duration = player.getDuration();
        waveformView.updateProgress(currentPosition, duration);
        
        int waveformViewWidth = waveformView.getWidth();
        int scrollViewWidth = scrollView.getWidth();

        // Maps time to pixels, e.g. width 2000 at 30000 of 120000 ms gives 500; with a 800-pixel
        // scroll view scrollX is 100.
        int progressX = (int) (waveformViewWidth * ((float) currentPosition / duration));

        // 让当前进度位置尽量居中显示
        int scrollX = progressX - scrollViewWidth / 2;
        
        // Clamps to the scroll range, e.g. at 5000 ms progressX is 83 and scrollX −317 becomes 0;
        // if the waveform is narrower than the scroll view the result is also 0.
        scrollX = Math.max(0, Math.min(scrollX, waveformViewWidth - scrollViewWidth));
        scrollView.scrollTo(scrollX, 0);
    }

    private String formatTime(long millis) {
        // Minutes are not capped at 60, e.g. 3725000 ms gives 62 minutes and 5 seconds, shown as
        // "62:05".
        return String.format(Locale.getDefault(), "%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A separation still running is cancelled, and its cancel callback finds the HUD closed.
        HAELocalAudioSeparationFile.getInstance().cancel();
        // Dismissing a shown HUD before the window goes keeps it from outliving the activity.
        if (progressHud != null && progressHud.isShowing()) progressHud.dismiss();
        if (firstPlayer != null) {
            firstPlayer.release();
            firstPlayer = null;
            // Removes a pending progress post so the loop doesn't run against a released player.
            if (primaryHandler != null) primaryHandler.removeCallbacks(primaryProgressRunnable);
        }
        if (secondPlayer != null) {
            secondPlayer.release();
            secondPlayer = null;
            if (secondaryHandler != null) secondaryHandler.removeCallbacks(secondaryProgressRunnable);
        }
        if (uiHandler != null) {
            // Drops any queued MSG_FINISH so applyPendingWaveform can't run after teardown.
            uiHandler.removeCallbacksAndMessages(null);
        }
        
        // 清理所有临时生成的波形图文件
        if (firstWavePath != null && new File(firstWavePath).exists()) {
            new File(firstWavePath).delete();
        }
        if (secondWavePath != null && new File(secondWavePath).exists()) {
            new File(secondWavePath).delete();
        }
    }
}
