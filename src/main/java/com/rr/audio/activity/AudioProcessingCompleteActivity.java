/*
 * Plays one finished audio file and offers actions on it: rename, share, open in another app, and
 * hand-off to other editing screens. The path comes from the launching intent and is kept in
 * filePath, the state that every action reads and that a rename replaces. Player listener
 * callbacks update the play/pause icon, a 100 ms progress ticker on the main thread, and a slow
 * rotation of the cover image. onCreate must call setupRotateAnimation before initPlayer, because
 * the end-of-playback callback uses rotateAnimator without a null check.
 */
package com.rr.audio.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.media3.exoplayer.ExoPlayer;

import com.rr.audio.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;
import java.util.Random;

import unnamed.AudioItem;
import androidx.media3.common.Player;
import unnamed.AudioProcessingCompleteBinding;
import unnamed.InputDialog;
import androidx.media3.common.MediaItem;

public class AudioProcessingCompleteActivity extends AppCompatActivity {

    public AudioProcessingCompleteBinding binding;
    public ExoPlayer player;
    /**
     * Path of the audio shown. It is set once in onCreate and replaced only after a successful
     * rename; share, view, rename and launchWithFile each build a fresh File from it.
     */
    public String filePath;
    /**
     * Created lazily by the first startProgress call and then reused, so stopProgress can remove
     * the same runnable instance it posted.
     */
    public Handler handler;
    public Runnable progressRunnable;
    public ObjectAnimator rotateAnimator;

    /**
     * Builds the animator but does not start it. Start, pause and resume happen in
     * onIsPlayingChanged and onPlayPauseClick, and pausing keeps the current angle so a resume
     * continues from it.
     */
    public final void setupRotateAnimation() {
        rotateAnimator = ObjectAnimator.ofFloat(binding.imageView, "rotation", 0f, 360f);
        rotateAnimator.setDuration(20000);  // 20秒旋转一周
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);  // 无限循环
        rotateAnimator.setInterpolator(new LinearInterpolator());  // 匀速运动
    }

    public final void setRandomBackground() {
        // 定义可用的背景资源
        int[] backgroundResources = {
                R.drawable.result_card_1,
                R.drawable.result_card_2,
                R.drawable.result_card_3
        };

        // 随机选择一个背景
        Random random = new Random();
        // nextInt(length) returns 0 to 2 for the three drawables, so every index is valid.
        int randomIndex = random.nextInt(backgroundResources.length);
        binding.backgroundLayout.setBackgroundResource(backgroundResources[randomIndex]);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = AudioProcessingCompleteBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // 设置图片旋转动画
        setupRotateAnimation();

        // 设置随机背景
        setRandomBackground();

        // 获取文件路径
        Intent intent = getIntent();
        // The FILE_PATH string extra is checked first; only when it is absent does the code read a
        // single AudioItem stored under "selected_audio_files".
        filePath = intent.getStringExtra("FILE_PATH");
        if (filePath == null) {
            AudioItem audioItem = (AudioItem) intent.getSerializableExtra("selected_audio_files");
            if (audioItem != null) {
                filePath = audioItem.getPath();
            }
        }
        // Finishing here happens before initPlayer, so player stays null; onDestroy checks for
        // null before releasing it.
        if (filePath == null || filePath.isEmpty()) {
            Toast.makeText(this, "文件路径无效", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // 设置文件信息到UI
        File file = new File(filePath);
        String fileName = file.getName();
        // lastIndexOf picks the final dot, so "mix.final.mp3" shows "MP3". With dotIndex > 0 a
        // name with no dot, or one like ".mp3" whose only dot is first, shows no format line.
        int dotIndex = fileName.lastIndexOf('.');
        if (dotIndex > 0) {
            String format = fileName.substring(dotIndex + 1).toUpperCase();
            binding.audioFormat.setText("格式：" + format);
        }
        binding.audioFilename.setText(file.getName());

        // 初始化播放器
        initPlayer();

        // 设置点击监听器
        setupListeners();
    }


    /**
     * Creates the player, attaches the listener that keeps the UI in step with playback, then
     * loads filePath. prepare() starts loading without starting playback, so nothing plays until
     * the user taps play.
     */
    public final void initPlayer() {
        player = new ExoPlayer.Builder(this).build();

        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                // The duration is read only after the player reports READY. The 100 ms post then
                // sets the seekbar range and the duration labels.
                if (state == Player.STATE_READY) {
                    binding.audioSeekbar.postDelayed(() -> {
                        updateProgressTick();
                    }, 100);
                } else if (state == Player.STATE_ENDED) {
                    // Rewinding and pausing at the end means the next tap plays from the start.
                    // end() stops the animator without leaving it paused, so the next play calls
                    // start() rather than resume().
                    player.seekTo(0);
                    player.pause();
                    binding.buttonPlayPause.setImageResource(R.drawable.ic_play);
                    binding.audioSeekbar.setProgress(0);
                    binding.currentTime.setText("00:00");
                    stopProgress();
                    rotateAnimator.end(); // 重置动画
                }
            }

            // The seekbar range is in milliseconds, the same unit as seekTo and
            // getCurrentPosition. For example, a duration of 185000 sets max to 185000 and both
            // labels to "03:05".
            public final void updateProgressTick() {
                long duration = player.getDuration();
                if (duration > 0) {
                    binding.audioSeekbar.setMax((int) duration);
                    binding.totalTime.setText(formatTime(duration));
                    binding.audioDuration.setText("总时长：" + formatTime(duration));
                }
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                // The icon, the ticker and the rotation follow the player's real state, so plays
                // started by releasing the seekbar or pauses from onPause update them too.
                if (isPlaying) {
                    binding.buttonPlayPause.setImageResource(R.drawable.ic_pause); // 显示暂停图标
                    startProgress();
                    if (rotateAnimator != null) {
                        if (!rotateAnimator.isRunning()) {
                            // resume() applies only to a paused animator; start() in the other
                            // branch restarts the rotation from 0 degrees.
                            if (rotateAnimator.isPaused()) {
                                rotateAnimator.resume();
                            } else {
                                rotateAnimator.start();
                            }
                        }
                    }
                } else {
                    binding.buttonPlayPause.setImageResource(R.drawable.ic_play);
                    stopProgress();
                    if (rotateAnimator != null) {
                        if (rotateAnimator.isRunning()) {
                            rotateAnimator.pause(); // 仅暂停动画
                        }
                    }
                }
            }

        });

        // 准备播放
        Uri uri = Uri.fromFile(new File(filePath));
        MediaItem mediaItem = MediaItem.fromUri( uri);
        player.setMediaItem(mediaItem);
        player.prepare();
    }


    public final void setupListeners() {
        binding.backButton.setOnClickListener(this::onBackClick);

        binding.editFilename.setOnClickListener(this::onRenameClick);


        binding.buttonPlayPause.setOnClickListener(this::onPlayPauseClick);
        binding.buttonRewind.setOnClickListener(this::onRewindClick);
        binding.buttonFastForward.setOnClickListener(this::onFastForwardClick);

        binding.audioSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags update the label here; while playing, the ticker already sets both
                // the progress and the label itself.
                if (fromUser) {
                    binding.currentTime.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Playback pauses during a drag so the ticker stops moving the thumb away from the
                // user's finger.
                if (player != null && player.isPlaying()) {
                    player.pause();
                    stopProgress();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (player != null) {
                    // Seeks to the thumb's millisecond value and then plays, so releasing the bar
                    // resumes playback even if it was paused before the drag. The play call runs
                    // in a later main-thread pass, not inside this callback.
                    player.seekTo(seekBar.getProgress());
                    binding.audioSeekbar.post(() -> {
                        player.play();
                        startProgress();
                    });
                }
            }
        });

        binding.viewButton.setOnClickListener(this::onViewClick);

        // Each option opens a different screen with the same file: crop opens AudioEditActivity,
        // merge opens AudioConcatActivity, extract opens VideoPickerActivity, mix opens
        // EditorActivity and volume opens AudioVolumeControlActivity.
        binding.layoutCrop.setOnClickListener(this::onEditClick);
        binding.layoutMerge.setOnClickListener(this::onConcatClick);
        binding.layoutExtract.setOnClickListener(this::onVideoPickerClick);
        binding.layoutMix.setOnClickListener(this::onEditorClick);
        binding.layoutVolume.setOnClickListener(this::onVolumeClick);
        binding.shareButton.setOnClickListener(this::onShareClick);
    }

    public final void onEditorClick(View view) {
        launchWithFile(EditorActivity.class);
    }

    public final void onConcatClick(View view) {
        launchWithFile(AudioConcatActivity.class);
    }

    public final void onVideoPickerClick(View view) {
        launchWithFile(VideoPickerActivity.class);
    }

    public final void onEditClick(View view) {
        launchWithFile(AudioEditActivity.class);
    }

    public final void onVolumeClick(View view) {
        launchWithFile(AudioVolumeControlActivity.class);
    }


    public final void onRenameClick(View view) {
        showRenameDialog();
    }

    /**
     * Drives the animator directly as well. When onIsPlayingChanged fires afterwards, it finds the
     * animator already running or paused and skips its own start, resume or pause.
     */
    public final void onPlayPauseClick(View view) {
        if (player.isPlaying()) {
            player.pause();
            rotateAnimator.pause();  // 仅暂停动画
        } else {
            player.play();
            if (rotateAnimator.isPaused()) {
                rotateAnimator.resume();  // 恢复动画
            } else {
                rotateAnimator.start();  // 初次开始动画
            }
        }
    }


    public final void onRewindClick(View view) {
        if (player != null) {
            // For example, at 7000 ms the result is max(-3000, 0) = 0. The bar and label are set
            // at once because the ticker only runs during playback.
            long newPosition = Math.max(player.getCurrentPosition() - 10000, 0); // 倒退10秒
            player.seekTo(newPosition);
            binding.audioSeekbar.setProgress((int) newPosition);
            binding.currentTime.setText(formatTime(newPosition));
        }
    }


    public final void onFastForwardClick(View view) {
        if (player != null) {
            // Clamped to the duration, so at 178000 of 185000 ms the new position is 185000, not
            // 188000.
            long newPosition = Math.min(player.getCurrentPosition() + 10000, player.getDuration()); // 快进10秒
            player.seekTo(newPosition);
            binding.audioSeekbar.setProgress((int) newPosition);
            binding.currentTime.setText(formatTime(newPosition));
        }
    }


    public final void onViewClick(View view) {
        viewFile();
    }

    public final void onShareClick(View view) {
        shareFile();
    }

    public final void onBackClick(View view) {
        finish();
    }

    /**
     * Splits "song.mp3" into "song" and ".mp3". The dialog edits only the base name, and
     * renameFile adds the extension back. A name without a usable dot gets an empty extension.
     */
    public final void showRenameDialog() {
        File file = new File(filePath);
        String originalName = file.getName();
        int dotIndex = originalName.lastIndexOf('.');
        String namePart;
        String extension = "";
        if (dotIndex > 0) {
            namePart = originalName.substring(0, dotIndex);
            extension = originalName.substring(dotIndex);
        } else {
            namePart = originalName;
        }
        final String finalExtension = extension;
        new InputDialog.Builder(this)
                .setInput("修改文件名",
                        "请输入新的文件名（无需输入扩展名）",
                        namePart,
                        newName -> renameFile(finalExtension, file, newName))
                .show();
    }

    /**
     * Renames the file in its own directory, keeping the extension. Whitespace is trimmed, so an
     * input of only spaces is rejected as empty.
     */
    public final void renameFile(String finalExtension, File file, String newName) {
        newName = newName.trim();
        if (newName.isEmpty()) {
            Toast.makeText(this, "文件名不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String newFileName = newName + finalExtension;
        File newFile = new File(file.getParent(), newFileName);
        // A name that matches the current one, ignoring case, is let through, so a case-only
        // change such as "song" to "Song" reaches renameTo instead of being reported as a
        // duplicate.
        if (newFile.exists() && !newFileName.equalsIgnoreCase(file.getName())) {
            Toast.makeText(this, "文件名已存在", Toast.LENGTH_SHORT).show();
            return;
        }
        // renameTo reports failure by returning false rather than throwing, so a failed rename
        // leaves filePath, the player and the label unchanged.
        if (file.renameTo(newFile)) {
            // filePath follows the new name, so share, view and other screens use the renamed
            // file; the player is pointed at it too, since it reads the file by its old path.
            filePath = newFile.getAbsolutePath();
            player.setMediaItem(MediaItem.fromUri(Uri.fromFile(newFile)));
            player.prepare();
            binding.audioFilename.setText(newFileName);
            Toast.makeText(this, "重命名成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "重命名失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the file through a FileProvider content URI instead of a file URI. The authority is
     * the package name plus ".provider", which must match the provider declared for the app.
     */
    public final void shareFile() {
        File file = new File(filePath);
        if (!file.exists()) {
            Toast.makeText(this, "文件不存在，无法分享", Toast.LENGTH_SHORT).show();
            return;
        }

        String auth = getApplicationContext().getPackageName() + ".provider";
        Uri contentUri = FileProvider.getUriForFile(this, auth, file);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // The URI is set as ClipData as well as EXTRA_STREAM, so the read-permission flag also
        // covers it when the send passes through the chooser.
        intent.setClipData(ClipData.newUri(this.getContentResolver(), "Audio File", contentUri));
        intent.putExtra(Intent.EXTRA_STREAM, contentUri);
        intent.setType("audio/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "分享音频到..."));
    }

    public final void viewFile() {
        File file = new File(filePath);
        if (!file.exists()) {
            Toast.makeText(this, "文件不存在，无法查看", Toast.LENGTH_SHORT).show();
            return;
        }

        String auth = getApplicationContext().getPackageName() + ".provider";
        Uri contentUri = FileProvider.getUriForFile(this, auth, file);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(contentUri, "audio/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(this, "没有找到可以播放此音频的应用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The ticker runs now and then reposts itself every 100 ms. It stops on its own when the
     * player is gone, not playing, or has reached the duration.
     */
    public final void startProgress() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        if (progressRunnable == null) {
            progressRunnable = new Runnable() {
                @Override
                public void run() {
                    if (player != null && player.isPlaying()) {
                        long currentPosition = player.getCurrentPosition();
                        long duration = player.getDuration();
                        binding.audioSeekbar.setProgress((int) currentPosition);
                        binding.currentTime.setText(formatTime(currentPosition));

                        // duration > 0 stops an unknown or zero duration from ending the ticker at
                        // position 0.
                        if (currentPosition >= duration && duration > 0) {
                            stopProgress();
                            return;
                        }
                        handler.postDelayed(this, 100);
                    }
                }
            };
        }
        handler.post(progressRunnable);
    }

    /**
     * Removes pending runs of the ticker. handler and progressRunnable are null until the first
     * startProgress, which the check allows for.
     */
    public final void stopProgress() {
        if (handler != null && progressRunnable != null) {
            handler.removeCallbacks(progressRunnable);
        }
    }

    /**
     * Formats as minutes and seconds; hours are dropped by % 60. For example, 3725000 ms gives
     * 3725 s, 62 % 60 = 2 minutes and 5 seconds, so "02:05". A negative value shows "00:00".
     */
    private String formatTime(long ms) {
        if (ms < 0) {
            ms = 0;
        }
        Object[] objArr = new Object[2];
        long seconds = ms / 1000;
        objArr[0] = Long.valueOf((seconds / 60) % 60);
        objArr[1] = Long.valueOf(seconds % 60);
        return new Formatter(new StringBuilder(), Locale.getDefault()).format("%02d:%02d", objArr).toString();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing here stops audio when the screen loses focus. The listener then resets the icon,
        // the ticker and the rotation.
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // release() frees the player's resources. Setting player to null makes the ticker's null
        // check stop it even if one run is still queued.
        if (player != null) {
            player.release();
            player = null;
            stopProgress();
        }
        if (rotateAnimator != null) {  // 清理动画
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
    }

    /**
     * Checks that the file still exists, wraps it as one AudioItem in an ArrayList under
     * "selected_audio_files", and starts the given screen. That is the same key onCreate falls
     * back to, but here the value is a list, not a single item.
     */
    public final void launchWithFile(Class<?> activityClass) {
        if (filePath == null || filePath.isEmpty()) {
            Toast.makeText(this, "文件路径不存在，无法继续操作", Toast.LENGTH_SHORT).show();
            return;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            Toast.makeText(this, "文件不存在，无法继续操作", Toast.LENGTH_SHORT).show();
            return;
        }

        AudioItem audioItem = new AudioItem(file);
        ArrayList<AudioItem> audioFiles = new ArrayList<>();
        audioFiles.add(audioItem);

        Intent intent = new Intent(this, activityClass);
        intent.putExtra("selected_audio_files", audioFiles);
        startActivity(intent);
    }
}
