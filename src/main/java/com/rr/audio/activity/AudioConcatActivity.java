/*
 * Edits a list of audio clips and renders them with FFmpeg, either into an export saved to the
 * media library or into a preview file played in the app. Each added file becomes one clip and
 * starts one waveform command, and each clip keeps its own trim range, volume, scale and fade
 * values. Every FFmpeg batch sets pendingTaskCount to its command count, and each finish message
 * counts it down. When it reaches zero, finishFfmpegStage moves the state from clip processing to
 * concatenation and then to idle. A MediaPlayer plays single clips inside their trim range, while
 * an ExoPlayer plays the concatenated preview.
 */
package com.rr.audio.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.rr.audio.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import androidx.media3.common.Player;
import unnamed.ClipListAdapter;
import unnamed.ConfirmCallback;
import unnamed.FfmpegCommands;
import unnamed.FfmpegRunner;
import unnamed.FileCleaner;
import unnamed.InputDialog;
import androidx.media3.common.MediaItem;
import unnamed.MediaStoreHelper;
import unnamed.AudioItem;
import androidx.core.content.ContextCompat;
import unnamed.RecordingItem;

/**
 * 音频拼接与裁剪Activity
 */
public class AudioConcatActivity extends AppCompatActivity implements ClipListAdapter.ClipActionListener  {

    /**
     * Phase of the FFmpeg pipeline. Only IDLE lets addAudioFiles, startExport or
     * startPreviewProcessing start a new batch, and finishFfmpegStage reads it to choose what
     * follows the batch that just ended.
     */
    public enum ConcatState {
        IDLE, // 空闲
        GENERATING_WAVEFORMS, // 阶段1：生成波形图
        PROCESSING_CLIPS, // 阶段2：处理各个片段
        CONCATENATING // 阶段3：拼接处理后的片段
    }

    // --- UI 组件 ---
    private RecyclerView clipsRecyclerView;

    // --- 媒体播放器 (用于预览所有片段) ---
    private ExoPlayer exoPlayer;
    private ImageView previewPlayButton;
    private TextView previewTimeText;

    // --- 进度管理 ---
    private KProgressHUD progressHud;
    private SeekBar previewSeekBar;
    /**
     * It stays -1 outside a waveform batch; message 102 rebinds the rows from this index to the
     * end of the list and then resets it.
     */
    private int pendingInsertIndex = -1; // 添加新片段前的列表大小，波形图生成完毕后从此处开始刷新

    private ConcatState state = ConcatState.IDLE;
    private Button concatButton;

    /**
     * Commands still outstanding in the current batch. It is set to the clip or file count before
     * submitting, or to 1 for a concat, and decremented once per finished, skipped or failed item;
     * only the decrement that lands exactly on zero advances the stage.
     */
    private final AtomicInteger pendingTaskCount = new AtomicInteger(0);

    private ClipListAdapter clipAdapter;
    /**
     * Backing list shared with clipAdapter, so every structural change here must be followed by
     * the matching notify call. In each item, getPosition is the trim start and getDuration the
     * trim end, both in milliseconds, as onRangeChanging writes them and runClipTrim reads them.
     */
    private final List<RecordingItem> clips = new ArrayList<>();
    private BottomSheetDialog formatDialog;

    private FfmpegRunner ffmpegRunner;

    // --- 媒体播放器 ---
    private MediaPlayer mediaPlayer;
    /**
     * Index into clips of the clip loaded in mediaPlayer, or -1. Moves and deletes keep it
     * pointing at the same clip, and PlaybackTicker compares against it to find out that it is
     * stale.
     */
    private int playingIndex = -1;
    private final Handler playbackHandler = new Handler(Looper.getMainLooper());
    private final Handler progressHandler = new Handler(Looper.getMainLooper());

    private ImageView backButton;
    /**
     * Temp output path of each clip in the current batch, in list order, which is also the order
     * the concat step joins them in; paths of skipped clips are removed.
     */
    private List<String> outputFilePaths;
    private String previewFilePath;
    private String exportedFilePath = null;
    private long exportStartMillis = 0;
    /**
     * True while the user drags the preview SeekBar; progressUpdater and onProgressChanged both
     * hold back while it is set.
     */
    private boolean isSeeking = false;
    private final Handler delayedHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds "play" or "export" from the start of a batch, so finishFfmpegStage knows which concat
     * to run and which completion step follows it.
     */
    private String pendingAction = "";
    /**
     * Mirrors whether the ExoPlayer preview is playing; onPreviewPlayClicked uses it to choose
     * between pausing and rebuilding the preview.
     */
    private boolean isPreviewPlaying = false;

    private boolean previewActive = false; // 预览音频是否加载/活动

    private long lastUpdateMillis = 0;

    /**
     * 来自FFmpeg操作的消息的主线程处理程序。
     */
    private final Handler ffmpegHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // FfmpegRunner reports each command through these messages, while 102 is sent by
            // finishFfmpegStage itself. Because the handler is bound to the main looper, these
            // cases run on the UI thread.
            switch (msg.what) {
                // FFmpeg操作开始
                case FfmpegRunner.MSG_BEGIN:
                    // 不更改UI
                    break;

                // FFmpeg信息/日志消息
                case FfmpegRunner.MSG_INFO:
                    break;

                // FFmpeg进度更新
                case FfmpegRunner.MSG_PROGRESS:
                    if (progressHud != null && progressHud.isShowing()) {
                        // msg.arg1 carries the percentage, and the label only changes while a HUD
                        // is showing.
                        progressHud.setLabel("处理中... " + msg.arg1 + "%");
                    }
                    break;

                // 单个FFmpeg命令执行完成
                case FfmpegRunner.MSG_FINISH:
                    // One finish message arrives per executed command; the countdown in
                    // onPendingTaskDone decides whether the batch is over.
                    onPendingTaskDone();
                    break;

                // 所有波形图生成完成
                case 102:
                    if (progressHud != null && progressHud.isShowing()) {
                        progressHud.dismiss();
                    }
                    if(pendingInsertIndex != -1) {
                        // Example: two clips existed and three were added, so pendingInsertIndex
                        // is 2 and rows 2 to 4 are bound again now that their waveform commands
                        // have finished.
                        int changeCount = clips.size() - pendingInsertIndex;
                        if (changeCount > 0) {
                            clipAdapter.notifyItemRangeChanged(pendingInsertIndex, changeCount);
                        }
                        pendingInsertIndex = -1;
                    }
                    Toast.makeText(AudioConcatActivity.this, "波形图生成完毕", Toast.LENGTH_SHORT).show();
                    // The return to IDLE happens here rather than in finishFfmpegStage, so other
                    // work stays blocked until this delayed message arrives.
                    state = ConcatState.IDLE;
                    break;
            }
        }
    };

    /**
     * Extension used for every temp clip, the preview and the export; only the Apply button in
     * showFormatDialog changes it.
     */
    private String outputFormat = "mp3"; // 默认输出格式

    // 媒体播放进度更新器
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // The loop stops reposting when the player is not playing. onIsPlayingChanged restarts
            // it. While the user drags, it skips updates so the thumb is not pulled back.
            if (exoPlayer != null && exoPlayer.isPlaying() && !isSeeking) {
                long currentPosition = exoPlayer.getCurrentPosition();
                // The SeekBar maximum was set to the duration in milliseconds, so the position
                // maps directly onto progress.
                previewSeekBar.setProgress((int) currentPosition);
                updatePreviewTime();
                progressHandler.postDelayed(this, 100); // 每100ms更新一次
            }
        }
    };

    /**
     * The runner must exist before addAudioFiles submits waveform commands, and initViews must
     * create clipAdapter first, because adding clips notifies it.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_concat);

        ffmpegRunner = new FfmpegRunner(ffmpegHandler);

        initViews();

        // This uses the same extra key as onActivityResult; a missing or empty list opens the
        // screen with no clips.
        ArrayList<AudioItem> files = (ArrayList<AudioItem>) getIntent().getSerializableExtra("selected_audio_files");
        if (files != null && !files.isEmpty()) {
            addAudioFiles(files);
        }
    }

    @Override
    public void onClipSettingsApplied(int position) {
        // 无需额外处理
    }

    @Override
    public void onAddClicked() {
        // 启动 MusicListActivity，指定类型并请求添加音频
        Intent intent = new Intent(this, MusicListActivity.class);
        // Request code 101 is the one onActivityResult accepts.
        intent.putExtra("main_put_music_type", "音频拼接");
        intent.putExtra("is_add_audio", true); // 标记为添加音频模式
        startActivityForResult(intent, 101);
    }

    @Override
    public void onMoveUp(int position) {
        // The top row cannot move up. playingIndex follows the clip it belongs to: if clip 3 is
        // playing and moves up, the index becomes 2; if the clip at 2 was the one playing, it
        // becomes 3.
        if (position > 0) {
            // 计算要交换的目标位置
            int targetPosition = position - 1;

            // 同时更新播放状态索引
            if (playingIndex == position) {
                playingIndex = targetPosition;
            } else if (playingIndex == targetPosition) {
                playingIndex = position;
            }
            // This is called before the swap, but the new ticker is only posted, so it runs after
            // the swap is complete. The old ticker is bound to the previous index and stops on its
            // next run.
            restartPlaybackTicker();

            // 交换列表数据
            Collections.swap(clips, position, targetPosition);

            // 通知适配器数据移动
            clipAdapter.notifyItemMoved(position, targetPosition);

            // 通知适配器更新两个受影响Item的UI，确保状态同步
            clipAdapter.notifyItemChanged(position);
            // Both affected rows are bound again after the move notification.
            clipAdapter.notifyItemChanged(targetPosition);
        }
    }

    @Override
    public void onMoveDown(int position) {
        // The bottom row cannot move down; otherwise this mirrors onMoveUp, with the target one
        // row below.
        if (position < clips.size() - 1) {
            // 计算要交换的目标位置
            int targetPosition = position + 1;

            // 更新播放状态索引
            if (playingIndex == position) {
                playingIndex = targetPosition;
            } else if (playingIndex == targetPosition) {
                playingIndex = position;
            }
            restartPlaybackTicker();

            // 交换列表数据
            Collections.swap(clips, position, targetPosition);

            // 通知适配器数据移动
            clipAdapter.notifyItemMoved(position, targetPosition);

            // 通知适配器更新两个受影响Item的UI，确保状态同步
            clipAdapter.notifyItemChanged(position);
            clipAdapter.notifyItemChanged(targetPosition);
        }
    }

    @Override
    public void onDeleteClicked(int position) {
        // position is captured when the dialog opens and is used unchanged on confirm.
        new InputDialog.Builder(this)
                .setConfirm("删除片段", "确定要删除这个片段吗？", new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        // Deleting the playing clip stops and releases the player first. Deleting
                        // a clip above it shifts playingIndex down by one so it still names the
                        // same clip: with 4 playing, deleting 1 leaves it at 3.
                        if (playingIndex == position) {
                            stopPlayback();
                        } else if (playingIndex > position) {
                            playingIndex--;
                            restartPlaybackTicker();
                        }
                        clips.remove(position);
                        clipAdapter.notifyItemRemoved(position);
                        // The rows from the removed index onward are bound again because each of
                        // their positions dropped by one.
                        clipAdapter.notifyItemRangeChanged(position, clips.size());
                    }
                }).show();
    }

    @Override
    public void onPlayClicked(int position) {
        togglePlayback(position);
    }

    @Override
    public void onPreviewClicked(int position) {
        // Both row actions share togglePlayback, which acts on the single clip and not on the
        // concatenated preview.
        togglePlayback(position);
    }

    @Override
    public void onRangeChanging(int position, long start, long end) {
        // Called repeatedly while the user drags. Only the model changes, so the player is not
        // sought on every move; onRangeCommitted does the seek.
        if (position >= 0 && position < clips.size()) {
            RecordingItem clip = clips.get(position);
            // 只更新数据模型
            clip.setPosition(start);
            // setDuration receives the end point, not a length; runClipTrim subtracts the start to
            // get the length.
            clip.setDuration(end);
            // 记录最近一次更新的时间
            lastUpdateMillis = System.currentTimeMillis();
        }
    }

    @Override
    public void onRangeCommitted(int position, long start, long end) {
        if (position == playingIndex && mediaPlayer != null) {
            // The seek-complete listener was cleared when playback started, so this seek only
            // moves the position, whether or not the clip is playing.
            mediaPlayer.seekTo((int) start);
            if (!mediaPlayer.isPlaying()) {
                // 如果没在播放，也更新一下播放头位置
                RecyclerView.ViewHolder vh = clipsRecyclerView.findViewHolderForAdapterPosition(position);
                // A paused clip has no ticker running, so the playhead is drawn here; a row that
                // is off screen has no ViewHolder and is skipped.
                if (vh instanceof ClipListAdapter.ClipViewHolder) {
                    ((ClipListAdapter.ClipViewHolder) vh).updatePlayhead(start);
                }
            }
        }
    }

    @Override
    public void onRangeFinished(int position) {
        // Ending a range drag on a loaded but paused clip restarts it from the new trim start
        // through prepareSeekToClipStart.
        if (position == playingIndex && mediaPlayer != null && !mediaPlayer.isPlaying()) {
            prepareSeekToClipStart();
        }
    }

    /**
     * Builds the adapter over the shared clips list and wires the buttons and the preview SeekBar
     * to their handlers.
     */
    private void initViews() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        backButton = findViewById(R.id.button_back);
        clipsRecyclerView = findViewById(R.id.recycler_view_concat);
        concatButton = findViewById(R.id.button_concat);
        clipsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        clipAdapter = new ClipListAdapter(clips, this);
        clipsRecyclerView.setAdapter(clipAdapter);

        concatButton.setOnClickListener(this::onConcatClicked);
        backButton.setOnClickListener(this::onBackClicked);

        findViewById(R.id.layout_format).setOnClickListener(this::onFormatClicked);

        previewPlayButton = findViewById(R.id.button_preview_play);
        previewSeekBar = findViewById(R.id.seekbar_preview);
        previewTimeText = findViewById(R.id.text_preview_time);

        // 设置播放/暂停点击监听器
        previewPlayButton.setOnClickListener(this::onPreviewPlayClicked);

        // 设置进度条拖动监听器
        previewSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Touch drags are ignored here because isSeeking is set during them. This branch
                // covers user changes made outside a drag, and onStopTrackingTouch does the single
                // seek when a drag ends.
                if (fromUser && !isSeeking && exoPlayer != null) {
                    exoPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeeking = false;
                if (exoPlayer != null) {
                    exoPlayer.seekTo(seekBar.getProgress());
                    // Releasing the thumb always resumes playback from the new point.
                    if (!exoPlayer.isPlaying()) {
                        exoPlayer.play();
                    }
                }
            }
        });
    }

    /**
     * 切换片段项的播放/暂停。
     * 根据当前播放状态（播放或暂停）来控制播放。
     *
     * @param position 要切换播放状态的片段位置。
     */
    private void togglePlayback(int position) {
        // 检查位置是否有效
        if (position < 0 || position >= clips.size()) {
            return;
        }

        // 如果当前位置已经在播放，则暂停播放
        if (playingIndex == position && mediaPlayer != null) {
            // When the same clip is loaded, a tap pauses it if it is playing. If it is paused,
            // including after the ticker stopped it at the trim end, playback restarts from the
            // trim start, not from the paused point.
            if (mediaPlayer.isPlaying()) {
                pausePlayback();
            } else {
                // 如果当前位置已暂停，则从片段起点开始播放
                prepareSeekToClipStart();
            }
        } else {
            // 如果是其他片段，先停止当前播放，再准备并播放新的片段
            stopPlayback();
            preparePlayer(position);
        }
    }

    /**
     * 为指定位置的片段准备MediaPlayer实例，跳转到起始位置。
     *
     * @param position 需要准备播放器的片段位置。
     */
    private void preparePlayer(int position) {
        if (position < 0 || position >= clips.size()) return;

        // Releases any earlier player, so at most one MediaPlayer is held at a time.
        stopPlayback(); // 确保之前的播放已停止并释放资源

        RecordingItem clip = clips.get(position);
        playingIndex = position; // 设置当前播放的索引

        try {
            mediaPlayer = new MediaPlayer();
            // The clip's getName value is the path given to MediaPlayer, just as in runClipTrim
            // and the waveform command.
            mediaPlayer.setDataSource(clip.getName());
            // 设置准备完成监听器，准备好后立即跳转
            mediaPlayer.setOnSeekCompleteListener(mp -> startClipPlayback(clip,position, mp));
            mediaPlayer.setOnPreparedListener(mp -> seekToClipStart(clip, mp));
            mediaPlayer.prepareAsync(); // 异步准备

        } catch (IOException e) {
            Toast.makeText(this, "无法播放音频", Toast.LENGTH_SHORT).show();
            // On failure the new player is released and playingIndex reset, so the row is not left
            // marked as playing.
            stopPlayback();
        }
    }


    /**
     * 设置在MediaPlayer准备好后，跳转到片段的相应播放位置（即set 进度）。
     *
     * @param clip      当前要播放的片段
     * @param mp        准备好的MediaPlayer实例
     */
    private static void seekToClipStart(RecordingItem clip, MediaPlayer mp) {
        // 跳转到裁剪后的起始位置
        mp.seekTo((int) clip.getPosition());
    }

    /**
     * 启动指定播放片段的播放逻辑，包括更新UI和启动进度条定时任务。
     *
     * @param clip         当前要播放的片段
     * @param position     当前片段在列表中的位置
     * @param mp           准备好的MediaPlayer实例
     */
    private void startClipPlayback(RecordingItem clip, int position, MediaPlayer mp) {
        // Clearing the listener first makes this a one-time start, so later seeks on this player
        // do not start it again.
        mp.setOnSeekCompleteListener(null);
        mp.start();
        // The enabled flag carries this row's play state, and the string payload asks the adapter
        // for a partial rebind instead of a full one.
        clip.setEnabled(true); // 更新数据模型中的播放状态
        clipAdapter.notifyItemChanged(position, "PAYLOAD_PLAY_STATE"); // 局部通知UI更新
        // position is the index captured in preparePlayer when the player was created.
        playbackHandler.post(new PlaybackTicker(position)); // 启动进度条定时任务
    }

    /**
     * 将当前播放器跳转到片段起点，跳转完成后继续播放。
     */
    private void prepareSeekToClipStart() {
        // Needs a loaded player; when no clip is loaded it does nothing.
        if (mediaPlayer != null && playingIndex != -1) {
            RecordingItem clip = clips.get(playingIndex);
            // This replaces the start listener on the same player. Each start listener removes
            // itself when it runs, so later seeks (onRangeCommitted, the end-of-clip seek in the
            // ticker) only move the position and do not restart playback.
            mediaPlayer.setOnSeekCompleteListener(mp -> resumeClipPlayback(clip, mp));
            mediaPlayer.seekTo((int) clip.getPosition());
        }
    }

    /**
     * 在当前播放索引上继续播放片段，并启动进度条定时任务。
     *
     * @param clip 当前播放的片段
     * @param mp   当前的MediaPlayer实例
     */
    private void resumeClipPlayback(RecordingItem clip, MediaPlayer mp) {
        mp.setOnSeekCompleteListener(null);
        mp.start();
        clip.setEnabled(true);
        // This reads playingIndex when the seek completes rather than using a captured index, so a
        // move made during the seek still notifies the right row.
        clipAdapter.notifyItemChanged(playingIndex, "PAYLOAD_PLAY_STATE");
        playbackHandler.post(new PlaybackTicker(playingIndex));
    }

    /**
     * 进度条进度更新任务
     */
    class PlaybackTicker implements Runnable {

        final int position; // 当前播放的位置

        public PlaybackTicker(int position) {
            this.position = position;
        }

        /**
         * A ticker is bound to one index. It stops reposting itself once playingIndex changes, when
         * a move or delete has posted a ticker for the new index (restartPlaybackTicker) or a new
         * clip has started its own, or once playback pauses.
         */
        @Override
        public void run() {
            // 确保是正在播放的片段，并且播放器有效
            if (mediaPlayer == null || !mediaPlayer.isPlaying() || this.position != playingIndex)
                return;
            // The guard above ensures that position equals playingIndex, which moves and deletes
            // keep inside the list.
            RecordingItem clip = clips.get(position);
            // 1. 获取播放器当前的绝对播放位置（毫秒）。
            long currentPositionInMs = mediaPlayer.getCurrentPosition();

            // 2. 通过 ViewHolder 更新进度条
            RecyclerView.ViewHolder vh = clipsRecyclerView.findViewHolderForAdapterPosition(position);
            boolean isVHAlive = vh instanceof ClipListAdapter.ClipViewHolder;
            if (isVHAlive) {
                ((ClipListAdapter.ClipViewHolder) vh).updatePlayhead(currentPositionInMs);
            }
            // The position is absolute in the source file and getDuration is the trim end.
            // Example: with an end of 7000 ms, a tick reading 7030 ms pauses, seeks back to 7000
            // and draws the playhead there, so the next tap restarts from the trim start.
            if (currentPositionInMs >= clip.getDuration()) {
                pausePlayback();
                if(mediaPlayer != null) {
                    mediaPlayer.seekTo((int) clip.getDuration());
                    if (isVHAlive) {
                        ((ClipListAdapter.ClipViewHolder) vh).updatePlayhead(clip.getDuration());
                    }
                }
            }else{
                // With 50 ms between ticks, the end check can land up to about one interval past
                // the trim end, which is why the branch above seeks back.
                playbackHandler.postDelayed(this, 50); // 50ms后再次执行此任务
            }
        }
    }

    /**
     * 暂停当前正在进行的播放。
     */
    private void pausePlayback() {
        // Does nothing unless the player is actually playing, so calling it on a paused clip
        // leaves the row state alone.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            if (playingIndex != -1) {
                // 更新数据并局部刷新播放状态
                clips.get(playingIndex).setEnabled(false);
                clipAdapter.notifyItemChanged(playingIndex, "PAYLOAD_PLAY_STATE"); // 局部通知UI更新
            }
            // Only PlaybackTicker instances are posted to playbackHandler, so clearing every
            // callback ends the ticking.
            playbackHandler.removeCallbacksAndMessages(null); // 停止进度条定时任务
        }
    }

    /**
     * 若正在播放，按当前播放索引重新启动进度条定时任务。
     */
    private void restartPlaybackTicker() {
        // When the clip is paused there is no ticker to move; the next resume posts one for
        // playingIndex.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            playbackHandler.removeCallbacksAndMessages(null);
            playbackHandler.post(new PlaybackTicker(playingIndex));
        }
    }

    /**
     * 完全停止当前的播放会话，并释放MediaPlayer资源。
     */
    private void stopPlayback() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop(); // 停止播放
            }
            mediaPlayer.release(); // 释放MediaPlayer资源
            mediaPlayer = null;
        }
        // The bounds check keeps an out-of-range index from reaching clips.get; in both branches
        // the index ends up at -1.
        if (playingIndex != -1 && playingIndex < clips.size()) {
            clips.get(playingIndex).setEnabled(false); // 重置UI状态
            int oldIndex = playingIndex;
            playingIndex = -1; // 清除播放索引
            clipAdapter.notifyItemChanged(oldIndex, "PAYLOAD_PLAY_STATE");
        } else {
            playingIndex = -1; // 清除播放索引
        }
        playbackHandler.removeCallbacksAndMessages(null); // 停止进度条定时任务
    }

    // --- 编码格式选择的方法 ---
    /**
     * 重置所有格式按钮的高亮状态，并高亮当前选中的格式。
     *
     * @param formatButtonMap    格式按钮映射表（UI组件 -> 格式名称）。
     * @param currentSelectedFormat 用户当前选中的格式（单元素数组以传递引用）。
     *
     */
    private void updateFormatHighlight(Map<View, String> formatButtonMap, String[] currentSelectedFormat) {
        // An option whose value equals the single-element selection is drawn in the accent colour,
        // and every other option in black. Every key must be a TextView, or the cast throws.
        int selectedColor = Color.parseColor("#7658E6");
        int unselectedColor = ContextCompat.getColor(this, android.R.color.black);

        for (Map.Entry<View, String> entry : formatButtonMap.entrySet()) {
            // 直接假设所有View都是TextView
            TextView button = (TextView) entry.getKey();
            String format = entry.getValue();

            if (format.equals(currentSelectedFormat[0])) {
                button.setTextColor(selectedColor);
            } else {
                button.setTextColor(unselectedColor);
            }
        }
    }

    /**
     * 显示底部弹窗以选择音频输出编码格式。
     * 用户可以选择不同的格式，并应用或重置设置。
     */
    private void showFormatDialog() {
        BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.TransparentBottomSheetDialog);
        @SuppressLint("InflateParams") View view = getLayoutInflater().inflate(R.layout.bottom_sheet_format_selector, null);
        dialog.setContentView(view);

        // The selection lives in a one-element array so the click lambdas can change it.
        // outputFormat only changes on Apply, so closing the sheet any other way discards the
        // choice.
        String[] currentSelectedFormat = {this.outputFormat};

        TextView mp3View = view.findViewById(R.id.tv_format_mp3);
        TextView wavView = view.findViewById(R.id.tv_format_wav);
        TextView aacView = view.findViewById(R.id.tv_format_aac);
        TextView flacView = view.findViewById(R.id.tv_format_flac);
        TextView m4aView = view.findViewById(R.id.tv_format_m4a);
        Button resetButton = view.findViewById(R.id.btn_reset);
        Button applyButton = view.findViewById(R.id.btn_save);
        // This is the activity's own format label, not a view inside the sheet.
        TextView tvFormat = findViewById(R.id.layout_format);

        // 使用Map简化按钮to格式的映射
        final Map<View, String> formatButtonMap = new HashMap<>();
        // HashMap iteration order does not matter here, because each entry is styled and wired on
        // its own.
        formatButtonMap.put(mp3View, "mp3");
        formatButtonMap.put(wavView, "wav");
        formatButtonMap.put(aacView, "aac");
        formatButtonMap.put(flacView, "flac");
        formatButtonMap.put(m4aView, "m4a");

        // 更新UI以反映当前选定的格式
        final Runnable updateHighlight = () -> updateFormatHighlight(formatButtonMap, currentSelectedFormat);
        updateHighlight.run(); // Initial call

        // Set click listeners for each format option
        for (Map.Entry<View, String> entry : formatButtonMap.entrySet()) {
            entry.getKey().setOnClickListener(v -> {
                currentSelectedFormat[0] = entry.getValue();
                updateHighlight.run();
            });
        }

        resetButton.setOnClickListener(v -> {
            // Reset only changes the pending choice; Apply is still needed before outputFormat
            // changes.
            currentSelectedFormat[0] = "mp3";
            updateHighlight.run();
            Toast.makeText(this, "已重置为默认格式: MP3", Toast.LENGTH_SHORT).show();
        });

        applyButton.setOnClickListener(v -> {
            this.outputFormat = currentSelectedFormat[0];
            tvFormat.setText(this.outputFormat.toUpperCase());
            dialog.dismiss();
            Toast.makeText(this, "已选择输出格式: " + outputFormat.toUpperCase(), Toast.LENGTH_SHORT).show();
        });

        dialog.show();
    }
    // --- 结束 格式选择 ---

    /**
     * 准备并处理所有音频片段以进行预览播放。
     * <p>
     * 如果任务正在进行中，操作将被中止。
     * 该方法会启动一个FFmpeg裁剪任务，为列表中的每个片段生成一个临时文件，
     * 最终这些临时文件将被合并后用于预览。
     * </p>
     */
    private void startPreviewProcessing() {
        // Both flags are cleared before the IDLE check, so even a rejected call marks the preview
        // as not playing.
        isPreviewPlaying = false;
        previewActive = false;
        if (state != ConcatState.IDLE) {
            Toast.makeText(this, "正在处理其他任务...", Toast.LENGTH_SHORT).show();
            return;
        }

        pendingAction = "play";
        progressHud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("正在准备播放...")
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();

        outputFilePaths = new ArrayList<>();

        // 3. 开始并行处理所有片段
        state = ConcatState.PROCESSING_CLIPS;
        // Callers must make sure clips is not empty. With zero clips the counter starts at zero
        // and no command ever counts it down; onPreviewPlayClicked checks for this first.
        pendingTaskCount.set(clips.size()); // 设置剩余任务数等于片段数

        File tempDir = getExternalFilesDir("ffmpeg_temp");
        if (tempDir != null) {
            // Emptying the temp folder first means clip files left over from an earlier batch
            // cannot be taken for this batch's output.
            FileCleaner.clearDirectory(tempDir);
            tempDir.mkdirs();
        }

        for (int i = 0; i < clips.size(); i++) {
            // Example: three clips with format mp3 produce clip_0.mp3, clip_1.mp3 and clip_2.mp3,
            // which are later joined in that order.
            String outputFilePath = new File(tempDir, "clip_" + i + "." + outputFormat).getAbsolutePath();
            outputFilePaths.add(outputFilePath);
            // Finish messages for submitted commands arrive on the handler after this method
            // returns. Skipped clips are the exception: they count down at once.
            runClipTrim(clips.get(i), outputFilePath);
        }
    }

    /**
     * 准备并处理所有音频片段以进行导出。
     * <p>
     * 如果片段列表为空或任务正在进行中，操作将被中止。
     * 该方法会启动一个FFmpeg裁剪任务，为列表中的每个片段生成一个临时文件。
     * 当所有片段处理完成后，这些临时文件将被合并（通过 `onPendingTaskDone` 回调）。
     * </p>
     */
    private void startExport() {
        // 1. 检查是否有音频片段，没有则无法导出
        if (clips.isEmpty()) {
            Toast.makeText(this, "请添加至少一个音频片段", Toast.LENGTH_SHORT).show();
            return;
        }

        // 2. 设置任务阶段和UI反馈，告知用户正在导出
        if (state != ConcatState.IDLE) {
            Toast.makeText(this, "正在处理其他任务...", Toast.LENGTH_SHORT).show();
            return;
        }
        // From here on this matches startPreviewProcessing, apart from pendingAction, the HUD
        // label and the recorded start time.
        pendingAction = "export";
        progressHud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("正在导出音频...")
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();

        // 3. 准备输出文件路径，用于后续的拼接操作
        outputFilePaths = new ArrayList<>();

        // 4. 开始处理片段
        state = ConcatState.PROCESSING_CLIPS;
        pendingTaskCount.set(clips.size()); // 设置剩余任务数等于片段数

        File tempDir = getExternalFilesDir("ffmpeg_temp");
        if (tempDir != null) {
            FileCleaner.clearDirectory(tempDir);
            tempDir.mkdirs();
        }

        for (int i = 0; i < clips.size(); i++) {
            String outputFilePath = new File(tempDir, "clip_" + i + "." + outputFormat).getAbsolutePath();
            outputFilePaths.add(outputFilePath);
            runClipTrim(clips.get(i), outputFilePath);
        }
        // 记录开始时间
        exportStartMillis = System.currentTimeMillis();
    }

    /**
     * 将处理后的片段拼接为预览文件。
     */
    private void concatForPreview() {
        // Only one command runs in this stage, so the counter is set to 1 and its finish message
        // ends the stage in finishFfmpegStage.
        state = ConcatState.CONCATENATING;
        pendingTaskCount.set(1);

        File outputDir = getExternalFilesDir("ffmpeg_output");
        if (outputDir != null && !outputDir.exists()) {
            outputDir.mkdirs();
        }

        // The timestamp gives each preview its own file name, and onDestroy deletes these files by
        // their preview_audio_ prefix.
        previewFilePath = new File(outputDir, "preview_audio_" + System.currentTimeMillis() + "." + outputFormat).getAbsolutePath();
        String[] command = FfmpegCommands.buildConcatCommand(outputFilePaths, previewFilePath);
        // A null command takes the failure branch, which closes the HUD and returns to IDLE
        // without playing anything.
        if (command != null) {
            ffmpegRunner.execute(command);
        } else {
            if (progressHud != null) {
                progressHud.dismiss();
            }
            Toast.makeText(this, "准备播放失败", Toast.LENGTH_SHORT).show();
            state = ConcatState.IDLE;
        }
    }

    /**
     * 将处理后的片段拼接为导出文件。
     */
    private void concatForExport() {
        state = ConcatState.CONCATENATING;
        pendingTaskCount.set(1);

        File outputDir = getExternalFilesDir("ffmpeg_output");
        if (outputDir != null && !outputDir.exists()) {
            outputDir.mkdirs();
        }

        // Export files share the output folder with previews but use a different prefix, so the
        // cleanup in onDestroy leaves them in place.
        exportedFilePath = new File(outputDir, "exported_audio_" + System.currentTimeMillis() + "." + outputFormat).getAbsolutePath();
        String[] command = FfmpegCommands.buildConcatCommand(outputFilePaths, exportedFilePath);
        if (command != null) {
            ffmpegRunner.execute(command);
        } else {
            if (progressHud != null) {
                progressHud.dismiss();
            }
            Toast.makeText(this, "导出失败", Toast.LENGTH_SHORT).show();
            state = ConcatState.IDLE;
        }
    }

    private void finishFfmpegStage() {
        // Runs once a batch's counter has reached zero; the current state tells which kind of
        // batch that was.
        switch (state) {
            case GENERATING_WAVEFORMS:
                // 波形图生成完成
                ffmpegHandler.sendEmptyMessageDelayed(102, 100);
                break;
            case PROCESSING_CLIPS:
                // 片段处理完成，进入拼接阶段
                if ("export".equals(pendingAction)) {
                    concatForExport();
                } else {
                    concatForPreview();
                }
                break;
            case CONCATENATING:
                if (progressHud != null) {
                    progressHud.dismiss();
                }
                // 任务最终完成
                state = ConcatState.IDLE;
                if ("export".equals(pendingAction)) { // 仅在导出时提示
                    // The completion steps run only if the concat actually produced the file;
                    // otherwise the HUD just closes.
                    if (exportedFilePath != null && new File(exportedFilePath).exists()) {
                        // 将导出的文件插入媒体库
                        File exportedFile = new File(exportedFilePath);
                        // Apart from the extension, the display name passed to the media store is
                        // fixed; the local copy keeps its timestamped name.
                        Uri libraryUri = MediaStoreHelper.saveToMediaStore(AudioConcatActivity.this, exportedFile, "concatenated_audio." + outputFormat, "FFmpeg", "Concat");

                        if (libraryUri != null) {
                            Toast.makeText(AudioConcatActivity.this, "导出成功！已保存到音乐库", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(AudioConcatActivity.this, "导出失败。文件位于: " + exportedFilePath, Toast.LENGTH_LONG).show();
                        }
                        // The completion screen opens whether or not the media store call returned
                        // a URI, and it receives the local path.
                        Intent intent = new Intent(AudioConcatActivity.this, AudioProcessingCompleteActivity.class);
                        intent.putExtra("FILE_PATH", exportedFilePath);
                        startActivity(intent);
                    }
                } else if (previewFilePath != null && new File(previewFilePath).exists()){
                    // 播放合并后的音频文件
                    startPreviewPlayback(previewFilePath);
                }
                break;
        }
    }

    /**
     * 当一个并行任务（例如一个片段的裁剪）完成时调用。
     * 使用原子计数器 `pendingTaskCount` 递减，以确保线程安全。
     * 当所有任务完成后（计数器归零），在主线程上触发 `finishFfmpegStage` 进入下一处理阶段。
     */
    private void onPendingTaskDone() {
        // Example: three clips set the counter to 3. The third finish message takes it to 0 and
        // advances the stage, while the earlier ones do nothing. A finish that arrives after zero
        // drives the counter negative, and it can never match zero again.
        if (pendingTaskCount.decrementAndGet() == 0) {
            // 确保UI更新在主线程上执行
            runOnUiThread(this::finishFfmpegStage);
        }
    }

    /**
     * 使用 FfmpegCommands 构建一个FFmpeg命令来处理单个音频片段，
     * 该命令会裁剪音频、调整音量、速度等，然后异步执行它。
     *
     * @param clip           指定片段
     * @param outputFilePath 输出文件路径
     */
    private void runClipTrim(RecordingItem clip, String outputFilePath) {
        // 1. 计算FFmpeg所需的参数
        float trim_start = clip.getPosition() / 1000f; // 开始时间（秒）
        // Example: a trim start of 2000 ms and a trim end of 7000 ms give a 2.0 s start and a 5.0
        // s duration.
        float trim_duration = (clip.getDuration() - clip.getPosition()) / 1000f; // 持续时间（秒）

        // 如果裁剪时长无效，则直接通知任务完成
        if (trim_duration <= 0) {
            // A skipped clip still counts as done, so the counter set to clips.size() can reach
            // zero. This runs on the main thread, so it calls finishFfmpegStage directly. If every
            // clip is skipped, the next stage starts inside the submit loop. Its file is never
            // written, so it leaves the concat list.
            outputFilePaths.remove(outputFilePath);
            if (pendingTaskCount.decrementAndGet() == 0) {
                finishFfmpegStage();
            }
            return;
        }

        // 2. 构建音频滤镜（atempo, volume, afade等）
        StringBuilder filterBuilder = new StringBuilder();
        // Locale.US keeps a dot as the decimal separator whatever the device locale is, which
        // FFmpeg filter values need. With the example above this writes
        // atrim=start=2.000:duration=5.000, and asetpts then resets timestamps so the trimmed
        // audio starts at zero and later fade times count from the trim start.
        filterBuilder.append(String.format(Locale.US, "atrim=start=%.3f:duration=%.3f,asetpts=PTS-STARTPTS", trim_start, trim_duration));

        // The volume filter is written whenever either value differs from 1, so a clip with only a
        // changed scale gets volume=1.00, which leaves its loudness as it was.
        if (clip.getVolume() != 1.0f || clip.getScale() != 1.0f) {
            filterBuilder.append(String.format(Locale.US, ",volume=%.2f", clip.getVolume()));
            if (clip.getScale() != 1.0f) {
                // Example: a scale of 1.25 gives "aresample=44100,asetrate=44100*1.25,
                // aresample=44100,atempo=1.0/1.25": the rate is set to 44100 first so asetrate
                // scales the pitch by exactly k, then resampled back so encoders such as mp3/aac
                // get a rate they accept. Each value is printed with two decimals, so scales that
                // differ by less than 0.005 print the same.
                filterBuilder.append(String.format(Locale.US, ",aresample=44100,asetrate=44100*%.2f,aresample=44100,atempo=1.0/%.2f", clip.getScale(), clip.getScale()));
            }
        }
        // getOffset is read as a fade-in length in seconds: 1.5 writes afade=t=in:d=1.50, applied
        // from the start of the trimmed audio.
        if (clip.getOffset() > 0f) {
            filterBuilder.append(String.format(Locale.US, ",afade=t=in:d=%.2f", clip.getOffset()));
        }
        if (clip.getProgress() > 0f) {
            // getProgress is read as a fade-out length in seconds, placed so it ends at the
            // trimmed length. Example: a length of 5.0 with a fade of 1.5 gives st=3.50:d=1.50. A
            // fade of 6.0 is longer than the clip, so its start is clamped to 0 and the fade spans
            // the whole clip.
            float fadeOutStart = trim_duration - clip.getProgress();
            filterBuilder.append(String.format(Locale.US, ",afade=t=out:st=%.2f:d=%.2f", fadeOutStart < 0 ? 0 : fadeOutStart, clip.getProgress()));
        }

        // 3. 使用FfmpegCommands构建命令
        String[] command = FfmpegCommands.buildFilterCommand(clip.getName(), filterBuilder.toString(), outputFilePath);

        // 4. 提交给FfmpegRunner执行
        ffmpegRunner.execute(command);
    }

    /**
     * 准备并处理所有音频片段以生成波形图。
     * <p>
     * 该方法会遍历传入的 `AudioItem` 列表，使用 FFmpeg 任务并行
     * 为每个有效文件生成波形图。此操作在状态 `GENERATING_WAVEFORMS` 下执行。
     * 当一个文件被成功添加时，它会立即通过 `notifyItemInserted` 通知适配器。
     * </p>
     */
    private void addAudioFiles(List<AudioItem> files) {
        // Rejected input leaves the state and the counter untouched.
        if (files == null || files.isEmpty()) {
            Toast.makeText(this, "没有音频文件可添加", Toast.LENGTH_SHORT).show();
            return;
        }

        // 防止在上一个任务（如导出）完成前启动新的波形生成任务
        if (state != ConcatState.IDLE) {
            Toast.makeText(this, "正在处理其他任务...", Toast.LENGTH_SHORT).show();
            return;
        }

        progressHud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("正在生成波形图...")
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
        // 设置状态为生成波形图，这将阻止在此期间的其他操作
        state = ConcatState.GENERATING_WAVEFORMS;
        // One task is counted per input file; a file that fails to load counts itself down in the
        // catch blocks, so the total can still reach zero.
        pendingTaskCount.set(files.size());

        // 记录添加操作开始前的列表大小，以便在任务完成后精确地通知范围变化
        pendingInsertIndex = clips.size();

        // Waveform images go in a folder of their own, which onDestroy empties.
        File outputDir = getExternalFilesDir("ffmpeg_waveforms");
        if (outputDir != null && !outputDir.exists()) outputDir.mkdirs();

        for (AudioItem file : files) {
            try {
                // 1. 使用MediaPlayer预先获取音频时长，这是裁剪和显示的基础
                MediaPlayer tempPlayer = new MediaPlayer();
                tempPlayer.setDataSource(file.getPath());
                // prepare blocks the main thread until the file has been read; the duration it
                // reports is passed to the new RecordingItem.
                tempPlayer.prepare();
                long duration = tempPlayer.getDuration();
                tempPlayer.release();

                // 2. 创建 RecordingItem 数据模型
                RecordingItem item = new RecordingItem(file.getPath(), file.getName(), duration);

                // 波形图的输出路径
                String newWaveformPath = new File(outputDir, item.getUuid() + ".png").getAbsolutePath();
                // The waveform path is stored with setLabel and named after the item's UUID, so
                // two clips made from the same file get separate images.
                item.setLabel(newWaveformPath);

                // 将片段添加到数据集并立即通知适配器
                clips.add(item);
                // The row appears at once and is bound again when message 102 arrives.
                clipAdapter.notifyItemInserted(clips.size() - 1);

                // 删除可能存在的旧波形图文件
                File waveformFile = new File(newWaveformPath);
                // Removing a leftover image means that whatever exists at this path afterwards was
                // written by this command.
                if (waveformFile.exists()) {
                    if (!waveformFile.delete()) {
                        // 删除失败时继续生成
                    }
                }

                // 异步执行 FFmpeg 命令以生成该文件的波形图
                String[] waveCmd = FfmpegCommands.buildWaveformCommand(item.getName(), "800x160", 0, newWaveformPath);
                // 800x160 is the image size handed to the command builder.
                ffmpegRunner.execute(waveCmd);

            } catch (IOException e) {
                // 如果文件无法读取，则跳过它，显示一个 Toast 消息
                Toast.makeText(this, "无法读取音频文件: " + file.getName(), Toast.LENGTH_SHORT).show();
                // 确保在出错的情况下任务计数器正确递减
                if (pendingTaskCount.decrementAndGet() == 0) {
                    // On the main thread, runOnUiThread runs finishFfmpegStage at once. If every
                    // file fails, the stage ends here, and message 102 still closes the HUD and
                    // resets the state.
                    runOnUiThread(this::finishFfmpegStage);
                }
            } catch (Exception e) {
                // Any other exception is counted down in the same way, but without a message to
                // the user.
                if (pendingTaskCount.decrementAndGet() == 0) {
                    runOnUiThread(this::finishFfmpegStage);
                }
            }
        }
    }


    /**
     * 辅助方法，用于过滤由此Activity创建的临时预览文件。
     *
     * @param dir  要检查文件的目录。
     * @param name 文件名。
     * @return 如果文件是预览文件，则为 true，否则为 false。
     */
    private static boolean isPreviewFile(File dir, String name) {
        // Matches the prefix that concatForPreview gives each preview file.
        return name.startsWith("preview_audio_");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The per-clip player is released before the preview player.
        stopPlayback();
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
        }

        if (formatDialog != null && formatDialog.isShowing()) {
            formatDialog.dismiss();
        }

        // Dropping queued messages keeps a pending 102 from touching views after the activity is
        // destroyed.
        ffmpegHandler.removeCallbacksAndMessages(null);
        delayedHandler.removeCallbacksAndMessages(null); // 清理延迟操作

        // 清理临时目录
        File waveformsDir = getExternalFilesDir("ffmpeg_waveforms");
        // The waveform and temp folders are emptied completely, but only preview files are removed
        // from ffmpeg_output, so exports stay.
        if (waveformsDir != null) FileCleaner.clearDirectory(waveformsDir);

        File tempDir = getExternalFilesDir("ffmpeg_temp");
        if (tempDir != null) FileCleaner.clearDirectory(tempDir);

        // 清理ffmpeg_output目录中的预览文件
        File outputDir = getExternalFilesDir("ffmpeg_output");
        if (outputDir != null) {
            File[] previewFiles = outputDir.listFiles((dir, name) -> isPreviewFile(dir, name));
            if (previewFiles != null) {
                for (File f : previewFiles) {
                    f.delete();
                }
            }
        }
    }

    /**
     * 返回按钮点击事件处理器，用于关闭当前Activity。
     *
     * @param view 被点击的视图。
     */
    private void onBackClicked(View view) {
        finish();
    }

    /**
     * 选择音频后的返回结果处理器
     *
     * @param requestCode 请求码。
     * @param resultCode  结果码。
     * @param data        返回的意图数据。
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 检查是否来自 MusicListActivity 的添加音频请求
        if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
            ArrayList<AudioItem> selectedFiles = (ArrayList<AudioItem>) data.getSerializableExtra("selected_audio_files");
            if (selectedFiles != null && !selectedFiles.isEmpty()) {
                // addAudioFiles refuses the new files while another batch is running.
                addAudioFiles(selectedFiles);
            } else {
                Toast.makeText(this, "未选择任何音频文件", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 启动预览播放过程。
     * 使用Media3 ExoPlayer来播放合并后的音频文件。
     *
     * @param filePath 预览播放的音频文件路径。
     */
    private void startPreviewPlayback(String filePath) {
        // Releases any earlier preview player, so each preview file gets a fresh player.
        if (exoPlayer != null) {
            exoPlayer.release();
        }

        exoPlayer = new ExoPlayer.Builder(this).build();

        // 使用File创建MediaItem
        MediaItem mediaItem = MediaItem.fromUri(Uri.fromFile(new File(filePath)));
        exoPlayer.setMediaItem(mediaItem);
        exoPlayer.prepare();

        // 监听播放器状态以更新UI
        exoPlayer.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                if (state == Player.STATE_READY) { // 准备就绪
                    // 准备完成，获取总时长并更新UI
                    long duration = exoPlayer.getDuration();
                    // The SeekBar works in milliseconds, matching the positions progressUpdater
                    // writes.
                    previewSeekBar.setMax((int) duration);
                    updatePreviewTime();
                    previewActive = true; // 标记预览为活动状态

                } else if (state == Player.STATE_ENDED) { // 播放结束
                    // 播放结束，重置UI状态
                    isPreviewPlaying = false;
                    previewActive = false; // 标记预览为非活动状态
                    previewPlayButton.setImageResource(R.drawable.ic_play);
                    // After the end the player rests paused at 0. The next button tap sees
                    // isPreviewPlaying as false and rebuilds the preview.
                    exoPlayer.pause();
                    exoPlayer.seekTo(0); // 重置到开头
                }
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                isPreviewPlaying = isPlaying;
                // 更新播放/暂停按钮的图标
                previewPlayButton.setImageResource(isPlaying ? R.drawable.ic_pause : R.drawable.ic_play);
                // The updater starts and stops with the player's own playing state, so a pause
                // from any source stops it.
                if (isPlaying) {
                    startProgressUpdates();
                } else {
                    stopProgressTracking();
                }
            }
        });
        // Set before play starts; onIsPlayingChanged later overwrites isPreviewPlaying and the
        // icon with the player's real state.
        isPreviewPlaying = true;
        previewActive = true; // 标记预览为活动状态
        // 开始播放
        previewPlayButton.setImageResource(R.drawable.ic_pause);
        exoPlayer.play();
    }

    /**
     * 启动播放进度条定时更新任务。
     */
    private void startProgressUpdates() {
        progressHandler.post(progressUpdater);
    }

    /**
     * 停止播放进度条定时更新任务。
     */
    private void stopProgressTracking() {
        progressHandler.removeCallbacks(progressUpdater);
    }

    /**
     * 更新预览播放进度条上的当前时间和总时长文本显示。
     * （当前时间 / 总时长）。
     */
    private void updatePreviewTime() {
        // 在更新UI前，检查播放器状态是否有效
        if (exoPlayer == null || previewTimeText == null) {
            return;
        }
        // ExoPlayer reports an unknown duration as a negative value, which formatTime turns into
        // 00:00.
        long currentMs = exoPlayer.getCurrentPosition();
        long totalMs = exoPlayer.getDuration();

        // 调用辅助方法格式化时间
        String currentTime = formatTime(currentMs);
        String totalTime = formatTime(totalMs);

        // 更新TextView
        previewTimeText.setText(currentTime + " / " + totalTime);
    }

    /**
     * 格式化给定的时间戳为 "分钟:秒" 的字符串格式。
     *
     * @param timeMs 以毫秒为单位的时间戳。
     * @return 格式化后的时间字符串 (例如, "01:05")。
     */
    private String formatTime(long timeMs) {
        // 如果时间戳为负数（播放器未准备好时），则返回初始格式
        if (timeMs < 0) {
            return "00:00";
        }
        // Example: 65000 ms is 65 s, or 1 min 5 s, giving "01:05". Minutes are not folded into
        // hours, so 3725000 ms gives "62:05".
        long seconds = timeMs / 1000;
        long minutes = seconds / 60;
        seconds = seconds % 60;
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    /**
     * 处理"格式"按钮的点击事件。
     * <p>
     * 当用户点击格式按钮时，此方法被调用，以显示一个对话框，
     * 允许他们选择或更改音频的输出格式。
     *
     * @param view 被点击的视图，即格式按钮。
     */
    private void onFormatClicked(View view) {
        showFormatDialog();
    }

    /**
     * 处理"拼接"按钮的点击事件。
     * <p>
     * 当用户点击拼接按钮时，此方法被调用以启动导出过程。
     *
     * @param view 被点击的视图，即拼接按钮。
     */
    private void onConcatClicked(View view) {
        startExport();
    }

    /**
     * 处理预览播放按钮的点击事件。
     * <p>
     * 如果没有音频片段，则提示用户。
     * 如果预览正在播放，则暂停播放；否则启动音频处理和播放。
     *
     * @param view 被点击的视图，即预览播放按钮。
     */
    private void onPreviewPlayClicked(View view) {
        if (clips.isEmpty()) {
            Toast.makeText(this, "请添加至少一个音频片段", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // Any tap while the preview is not playing, including after a pause, runs the whole
            // trim and concat again from the current clips instead of resuming the existing
            // player.
            if (this.isPreviewPlaying) {
                // If the flag says playing but the player is not playing, the tap changes nothing.
                if (exoPlayer != null && exoPlayer.isPlaying()) {
                    exoPlayer.pause();
                    this.isPreviewPlaying = false;
                    previewPlayButton.setImageResource(R.drawable.ic_play);
                }
            } else {
                // 启动预览处理
                startPreviewProcessing();
            }
        }
    }

}
