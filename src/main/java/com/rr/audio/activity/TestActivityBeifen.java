/*
 * Runs one vocal/accompaniment separation on the first audio item from the intent, then plays both
 * results. onCreate copies the input into the cache and onResume checks permissions.
 * startSeparation then passes the copy to the HAELocalAudioSeparationFile singleton, whose
 * callback records vocalPath and accompPath, moves the vocal file, publishes both tracks through
 * MediaStoreHelper and builds one ExoPlayer per track. FfmpegRunner renders the waveform PNGs one
 * after another, and waveformMode tells mainHandler which track a finished image belongs to. While
 * a track plays, a task reposted every 50 ms keeps its seek bar, time label and waveform scroll in
 * step.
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
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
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
import unnamed.AudioPlayer;
import unnamed.AudioPlayerBinding;
import unnamed.FfmpegCommands;
import unnamed.FfmpegRunner;
import unnamed.MediaItem;
import unnamed.MediaStoreHelper;
import unnamed.PermissionHelper;
import unnamed.PermissionRequester;

/**
 * 音频分离与播放界面。
 * <p>
 * 功能概览：
 * - 从 Intent 中取得待处理的音频（selected_audio_files）。
 * - 将 URI 对应的内容复制到应用私有缓存 `getCacheDir()`。
 * - 调用 `HAELocalAudioSeparationFile` 对音频进行人声/伴奏分离。
 * - 分离成功后，将人声文件移动到应用私有目录 ffmpeg_output 下。
 * - 将输出保存至公共媒体库（通过 `MediaStoreHelper`）。
 * - 为人声和伴奏文件生成波形图（通过 `FfmpegRunner`），并在 UI 中显示。
 * - 使用 `ExoPlayer` 播放人声/伴奏，并提供对应的 SeekBar/时间显示。
 */
public class TestActivityBeifen extends AppCompatActivity {
    public final String TAG = "TestActivity";

    // --------------------------
    // 成员变量
    // --------------------------

    /** ViewBinding 对象，用于访问界面中的视图。 */
    public AudioPlayerBinding binding;

    // 波形图处理器
    public FfmpegRunner ffmpeg;

    // 人声/伴奏 播放器
    public ExoPlayer vocalPlayer, accompPlayer;

    // 人声/伴奏 的进度更新 Handler
    public Handler vocalHandler, accompHandler;

    // 人声/伴奏 的进度更新 Runnable
    // 这些 Runnable 将每隔一段时间更新对应的进度条和时间显示
    public Runnable vocalProgressTask, accompProgressTask;

    // 第三路播放器（pid=3）的进度更新 Handler/Runnable，本类中未初始化
    public Handler thirdHandler;
    public Runnable thirdProgressTask;

    // 输入源（经过 copyUriToCache 后的本地文件路径）
    // sourcePath 为复制到应用缓存后的绝对路径，供分离任务使用。
    public String sourcePath = "";

    // 分离输出目录（output_local_audio，位于应用外部文件目录下）
    public String outputDir = "";

    // 分离出的人声/伴奏 文件路径
    // vocalPath 在移动成功后指向 ffmpeg_output 下的文件，accompPath 指向分离输出文件；未得到时为 null。
    public String vocalPath, accompPath;

    // 波形图路径
    // 生成的波形 PNG 文件写入 ffmpeg_output 目录，vocalWavePath/accompWavePath 指向对应文件。
    public String vocalWavePath, accompWavePath;

    // 波形图生成模式（1=vocal, 2=accomp, 0=none）
    // waveformMode 用于区分最近一次 generateWaveform 调用的目标，以便在回调中加载相应结果。
    public int waveformMode = 0;

    // 是否已开始分离
    // separationStarted 用于避免重复启动分离流程；一旦置为 true 不再重置。
    public boolean separationStarted = false;

    /**
     * One HUD serves both phases. separateAudio shows it and generateWaveform shows it again with
     * the waveform text. Whichever step ends the chain dismisses it: a failed or cancelled
     * separation, the last waveform, or onDestroy.
     */
    public KProgressHUD progressHud;

    /**
     * 主线程 Handler
     * 使用主线程 Looper，以便在 Handler 回调（handleMessage）中安全地更新 UI（例如加载波形图、隐藏 HUD）。
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        /**
         * 处理 FfmpegRunner 投递的消息，并在主线程中执行 UI 更新操作。
         */
        @Override
        public void handleMessage(@NonNull Message msg) {
            // 根据不同的消息 ID 进行处理和更新 UI
            switch (msg.what) {
                // Only what == 1112 is acted on, and any other message falls through the switch
                // unhandled. This handler runs on the main looper, so onWaveformGenerated can
                // touch views and the HUD directly.
                case 1112:
                    // 波形图生成完成
                    onWaveformGenerated();
                    break;
            }
        }
    };

    // --------------------------
    // 生命周期
    // --------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must be inflated and set as content first, because bindListeners and every
        // later callback reach views through it.
        binding = AudioPlayerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // 进度 HUD
        progressHud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .Oo0O("正在分离音频...")
                .O0ooO(false)
                .o0OOOoO(2)
                .oo00oo00(0.5f);

        // 初始化 FFmpeg 执行器（传入主线程 Handler，用于在主线程接收回调或消息）
        ffmpeg = new FfmpegRunner(mainHandler);

        // 接收上游传入的源文件选择结果
        ArrayList<AudioItem> audioFiles = (ArrayList<AudioItem>) getIntent().getSerializableExtra("selected_audio_files");

        if (audioFiles != null && !audioFiles.isEmpty()) {
            // 取第一个音频文件
            String fileOrUri = audioFiles.get(0).getPath();

            // 判断文件是否为 URI
            Uri originalUri = fileOrUri.startsWith("content://") ? Uri.parse(fileOrUri) : Uri.fromFile(new File(fileOrUri));

            // 复制到缓存，供分离任务使用
            sourcePath = copyUriToCache(originalUri);
            // An empty or null result means the copy failed, and the separation task has no input
            // without it, so the activity ends here.
            if (TextUtils.isEmpty(sourcePath)) {
                Toast.makeText(this, "无法复制文件进行处理", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            // 绑定控件事件
            bindListeners();
        } else {
            Toast.makeText(this, "未选择音频文件", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    // --------------------------
    // 音频分离相关处理
    // --------------------------
    @Override
    public void onResume() {
        super.onResume();
        // 在 onResume 时请求音频相关权限，授权后启动分离
        if (!separationStarted) {
            // separationStarted stays true once set, so later resumes, including the one after the
            // permission dialog closes, neither ask again nor start a second separation.
            requestAudioPermissions();
        }
    }

    /**
     * 请求权限：根据 Android API 不同请求不同权限集合。
     */
    private void requestAudioPermissions() {
        // Android 13+ 使用 READ_MEDIA_AUDIO，之前的版本使用存储读写权限
        String[] permissions = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) ?
                new String[]{Manifest.permission.READ_MEDIA_AUDIO} :
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // 仅请求尚未授予的权限
        List<String> missingPermissions = new ArrayList<>();
        // Any result other than PERMISSION_GRANTED marks the permission as missing.
        for (String permission : permissions) {
            if (PermissionHelper.checkPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }

        // Request code 101 must match the check in onRequestPermissionsResult, which is where
        // separation starts when a request was needed.
        if (!missingPermissions.isEmpty()) {
            PermissionRequester.requestPermissions(this, missingPermissions.toArray(new String[0]), 101);
        } else {
            startSeparation(); // 已授予，直接开始
        }
    }

    /**
     * 将指定 Uri 的内容复制到应用缓存目录，并返回复制后的绝对路径。
     * 采用 try-with-resources 保证流正确关闭。
     *
     * @param uri 待复制的 Uri
     * @return 成功时返回目标文件绝对路径，失败时返回 null
     */
    private String copyUriToCache(Uri uri) {
        if (uri == null) return null;
        // 从 URI 中提取文件名
        String fileName = getFileNameFromUri(uri);
        // 只保留最后一级文件名，去掉其中的目录部分
        if (fileName != null) {
            // getName() drops any directory part, so a display name such as "a/b.mp3" becomes
            // "b.mp3" and the target stays directly inside getCacheDir().
            fileName = new File(fileName).getName();
        }
        // 如果文件名为空或不是普通文件名，生成带随机后缀的临时文件名
        if (TextUtils.isEmpty(fileName) || ".".equals(fileName) || "..".equals(fileName)) {
            // "." and ".." are rejected because as file names they would point at a directory
            // instead of a new file. The UUID keeps the fallback name distinct.
            fileName = "temp_audio_" + UUID.randomUUID().toString();
        }
        // 在应用缓存目录创建目标文件对象
        File outputFile = new File(getCacheDir(), fileName);
        // A cache file with the same name is overwritten, since FileOutputStream truncates it.
        // try-with-resources closes both streams on every return path, including the early null
        // return.
        try (InputStream is = getContentResolver().openInputStream(uri); OutputStream os = new FileOutputStream(outputFile)) {
            if (is == null) {
                Log.d(TAG, "无法从Uri打开输入流: " + uri);
                return null;
            }
            byte[] buf = new byte[4096];
            int len;
            // Copies in 4 KB chunks until read() returns -1 at end of stream; a read of 0 would
            // also end the loop.
            while ((len = is.read(buf)) > 0) {
                os.write(buf, 0, len);
            }
            Log.d(TAG, "文件已成功复制到缓存: " + outputFile.getAbsolutePath());
            return outputFile.getAbsolutePath(); // 返回复制后的本地路径
        } catch (Exception e) {
            // Any exception during open or copy yields null, which onCreate handles the same way
            // as an empty path: a toast, then finish.
            return null;
        }
    }

    /**
     * 从多种来源尝试提取文件名（优先使用 ContentResolver 查询 DISPLAY_NAME，其次尝试解析 URI path）。
     */
    private String getFileNameFromUri(Uri uri) {
        String result = null;
        // 优先通过 ContentResolver 查询显示名
        if (uri.getScheme() != null && uri.getScheme().equals("content")) {
            // Only content URIs are queried. DISPLAY_NAME is used when the provider supplies that
            // column, and query exceptions are swallowed so the path fallback below still runs.
            try (Cursor cursor = getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (index != -1) result = cursor.getString(index);
                }
            } catch (Exception ignored) {}
        }
        // 退级到 URI 路径解析
        if (result == null) {
            // This fallback covers file URIs and providers without DISPLAY_NAME and keeps the last
            // path segment, e.g. "/storage/music/song.mp3" gives "song.mp3". A path with no slash
            // is returned whole, and a null path returns null, which copyUriToCache replaces with
            // a temp name.
            result = uri.getPath();
            if (result != null) {
                int cut = result.lastIndexOf('/');
                if (cut != -1) result = result.substring(cut + 1);
            }
        }
        return result;
    }

    /**
     * 启动音频分离流程，以随机前缀发起分离任务。
     */
    private void startSeparation() {
        if (separationStarted) return;
        separationStarted = true;				// 更新状态，多次调用 startSeparation 都不生效，保证每个实例仅启动一次
        // The prefix is "separated_" plus the first five characters of a random UUID, so repeated
        // runs seldom reuse a name. A collision is handled by the 1006 branch in onFail.
        String uuid = UUID.randomUUID().toString().substring(0, 5);
        // 输出文件前缀
        separateAudio("separated_" + uuid);
    }

    /**
     * 执行分离并在前期做输出路径和乐器类型设置。
     *
     * @param separatedFilePrivate 输出文件名前缀
     */
    private void separateAudio(String separatedFilePrivate) {
        // separateAudio is also the retry entry from onRenameConfirmed, which bypasses
        // startSeparation's guard. The HUD, output directory and instrument list are therefore set
        // up again on every call.
        progressHud.show();	// 显示 HUD

        // 构建输出目录：将分离的音频文件放在应用私有目录内
        File externalDir = getExternalFilesDir(null);
        // The accompaniment stays in this directory after separation, while the vocal file is
        // moved out of it in onFinish.
        File separatedDir = new File(externalDir, "output_local_audio");
        if (!separatedDir.exists()) {
            separatedDir.mkdirs();	// 如果输出目录不存在，则创建它
        }
        // 获取输出目录路径
        outputDir = separatedDir.getAbsolutePath();

        // 设置分离目标音轨，人声+伴奏
        List<String> list = new ArrayList<>();
        // These strings are the same ones the onFinish loop compares bean.getInstrument() against
        // to tell the two results apart.
        list.add("vocals");  // 人声分离
        list.add("accomp");  // 伴奏分离
        HAELocalAudioSeparationFile mAudioSeparation = HAELocalAudioSeparationFile.getInstance();   // 获取单例实例
        // 设置要分离出来的乐器
        mAudioSeparation.setInstruments(list);

        // 开始分离任务，参数为：输入文件路径, 输出目录, 输出文件名前缀, 回调
        Log.d(TAG, "开始分离任务... 输出文件名前缀: " + separatedFilePrivate);
        // sourcePath is the cache copy made in onCreate. Each callback that touches UI wraps its
        // work in runOnUiThread, so Toast, binding, HUD and players are only used on the main
        // thread.
        mAudioSeparation.startSeparationTask(sourcePath, outputDir, separatedFilePrivate, new AudioSeparationCallBack() {
            /**
             * 分离成功回调：逐一处理分离得到的文件（移动人声文件、保存到媒体库、启动波形生成等）
             * @param result 分离后的所有文件
             */
            @Override
            public void onFinish(List<SeparationBean> result) {
                runOnUiThread(() -> {
                    Toast.makeText(TestActivityBeifen.this, "分离完成!", Toast.LENGTH_LONG).show();
                    // Each bean's instrument decides which field it fills. A bean with another
                    // instrument name is only logged, and if none match, both fields keep their
                    // earlier values (null on a first run).
                    for (SeparationBean bean : result) {
                        Log.d(TAG, "分离得到的文件: " + bean.getOutAudioPath() + " 类型: " + bean.getInstrument());
                        // 记录分离出来的音轨路径
                        if ("vocals".equals(bean.getInstrument())) {
                            vocalPath = bean.getOutAudioPath();	// 人声
                        } else if ("accomp".equals(bean.getInstrument())) {
                            accompPath = bean.getOutAudioPath();	// 伴奏
                        }
                    }

                    // 如果人声文件存在，将文件移动到应用专属目录 ffmpeg_output 下
                    if (vocalPath != null) {
                        // Only the vocal track is moved. If renameTo fails, for example across
                        // file systems, vocalPath keeps the original output path and the later
                        // steps use that instead.
                        File vSrc = new File(vocalPath);  // 分离出的音频文件
                        File vocalCacheDir = new File(getExternalFilesDir(null), "ffmpeg_output");
                        if (!vocalCacheDir.exists()) {
                            vocalCacheDir.mkdirs(); // 如果目录不存在，则创建目录
                        }
                        File vDest = new File(vocalCacheDir, vSrc.getName());
                        if (vSrc.renameTo(vDest)) {
                            vocalPath = vDest.getAbsolutePath();	// 获取目标文件路径并使用
                            Log.d(TAG, "人声文件已移动到: " + vocalPath);
                        }
                    }

                    // 将人声文件 保存到公共媒体库
                    if (vocalPath != null) {
                        File file = new File(vocalPath);
                        // Publishing runs after the move, so MediaStoreHelper receives the vocal
                        // file's final location. A null Uri only suppresses the success toast; the
                        // rest of the chain continues.
                        Uri savedUri = MediaStoreHelper.saveToMediaStore(
                                TestActivityBeifen.this,
                                file,
                                file.getName(),
                                "Vocal",
                                "FFmpegApp Album"
                        );
                        if (savedUri != null) {
                            Toast.makeText(TestActivityBeifen.this, "人声已保存到公共库", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // 将伴奏文件 保存到公共媒体库
                    if (accompPath != null) {
                        File file = new File(accompPath);
                        Uri savedUri = MediaStoreHelper.saveToMediaStore(
                                TestActivityBeifen.this,
                                file,
                                file.getName(),
                                "Accompaniment",
                                "FFmpegApp Album"
                        );
                        if (savedUri != null) {
                            Toast.makeText(TestActivityBeifen.this, "伴奏已保存到公共库", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // 全部完成，设置播放器
                    setupPlayers();

                    // 生成波形图
                    if (vocalPath != null) {
                        // setupPlayers runs before any waveform work, so both tracks are playable
                        // while the images render. Waveforms run one at a time: vocal first, with
                        // the accompaniment chained from onWaveformGenerated. If only an
                        // accompaniment exists it starts here, and with neither track the HUD is
                        // closed here because no waveform step will do it.
                        generateWaveform(vocalPath, 1);
                    } else if (accompPath != null) {
                        generateWaveform(accompPath, 2);
                    } else if (progressHud.isShowing()) {
                        progressHud.dismiss();
                    }

                });
            }

            /**
             * 分离失败回调处理
             * @param errorCode 错误码（1006 表示目标文件已存在的情况）
             */
            @Override
            public void onFail(int errorCode) {
                runOnUiThread(() -> {
                    progressHud.dismiss(); // 隐藏进度 HUD
                    // The failed prefix is passed on so the dialog's suggestion builds on it.
                    // Other codes end the flow with a toast and a log, and no players are set up.
                    if (errorCode == 1006) {
                        Toast.makeText(TestActivityBeifen.this, "文件已存在，请重命名", Toast.LENGTH_LONG).show();
                        // 弹出重命名对话框：允许用户选择新的前缀以避免覆盖原有文件
                        showRenameDialog(separatedFilePrivate);
                    } else {
                        Toast.makeText(TestActivityBeifen.this, "分离失败，错误码: " + errorCode, Toast.LENGTH_SHORT).show();
                        Log.d(TAG, "分离失败，错误码: " + errorCode);
                    }
                });
            }

            @Override
            public void onCancel() {
                runOnUiThread(() -> {
                    progressHud.dismiss();
                    Toast.makeText(TestActivityBeifen.this, "任务被取消", Toast.LENGTH_SHORT).show();
                });
            }

            /**
             * 单路音轨结果回调
             */
            @Override
            public void onResult(SeparationBean separationBean) {
                Log.d(TAG, "单音轨分离成功: " + separationBean.getOutAudioPath());
            }
        });
    }

    // --------------------------
    // 重命名对话框逻辑
    // --------------------------

    /**
     * 显示重命名对话框，允许用户输入新的输出文件名前缀。
     * <p>
     * 点击确认后：
     * - 校验非空，
     * - 若合法则以新前缀重新发起分离（调用 separateAudio(newName)）。
     *
     * @param originalName 原始尝试的前缀（用作默认名称建议）
     */
    private void showRenameDialog(String originalName) {
        // 创建输入框并预填充建议名
        EditText input = new EditText(this);
        // The suggestion only appends "_new" to the prefix that failed, e.g. "separated_ab12c"
        // becomes "separated_ab12c_new".
        input.setText(originalName + "_new"); // 建议一个可区分的默认名，避免覆盖

        // 构建对话框
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle("重命名输出文件")
                .setView(input)
                .setPositiveButton("确定", (dialog, which) -> onRenameConfirmed(input, dialog, which))
                .setNegativeButton("取消", TestActivityBeifen::onRenameCancel)
                .show();
    }

    /**
     * 重命名确定按钮回调：将输入的前缀传回 separateAudio 重新分离
     */
    private void onRenameConfirmed(EditText input, DialogInterface dialog, int which) {
        // The trimmed text becomes the new prefix, and emptiness is its only check. Calling
        // separateAudio directly skips startSeparation, whose guard would block the retry because
        // separationStarted is already true.
        String newName = input.getText().toString().trim();
        if (!TextUtils.isEmpty(newName)) {
            separateAudio(newName);
        } else {
            // With empty input no retry starts, and the dialog has already been dismissed by its
            // positive button.
            Toast.makeText(this, "文件名不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 重命名取消按钮回调：仅关闭对话框
     */
    private static void onRenameCancel(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    // --------------------------
    // 播放与 UI 控件绑定
    // --------------------------

    /**
     * 绑定控件事件，例如关闭按钮。
     */
    private void bindListeners() {
        // Only the back button is wired here. The player controls are bound later in
        // bindPlayerControls, once separation has produced files.
        binding.backButton.setOnClickListener(this::onCloseClicked);
    }

    /**
     * 关闭按钮回调：直接结束 Activity。
     */
    private void onCloseClicked(View v) {
        finish();
    }

    /**
     * 设置播放器与相关 UI 的初始状态与交互绑定。
     * 顺序：先显示控件容器 -> 设置文件名 -> 构建 ExoPlayer、加载 MediaItem -> 准备并绑定控件回调
     */
    private void setupPlayers() {
        // 如果人声存在，初始化 vocalPlayer
        if (vocalPath != null) {
            binding.vocalContainer.setVisibility(View.VISIBLE);
            binding.vocalFileName.setText(new File(vocalPath).getName());

            // Each track gets its own ExoPlayer, so vocal and accompaniment keep separate
            // positions and can play at the same time.
            vocalPlayer = new ExoPlayer.Builder(this).build();
            // 使用 file:// 前缀构造 MediaItem
            MediaItem vocalMediaItem = MediaItem.fromUri("file://" + vocalPath);
            // The item is handed to the player before prepare(). Duration and the seek bar maximum
            // are filled in only when the listener sees STATE_READY.
            vocalPlayer.OOOOoOo00(vocalMediaItem);
            vocalPlayer.prepare();

            // pid 1 ties these controls to vocalHandler, vocalProgressTask and the vocal waveform
            // views.
            bindPlayerControls(
                    vocalPlayer,
                    binding.vocalPlayButton, binding.vocalSeekBar, binding.vocalCurrentTime, binding.vocalTotalTime,
                    1
            );
        }

        // 如果伴奏存在，初始化 accompPlayer
        if (accompPath != null) {
            binding.accompContainer.setVisibility(View.VISIBLE);
            binding.accompFileName.setText(new File(accompPath).getName());

            accompPlayer = new ExoPlayer.Builder(this).build();
            // 伴奏同样使用 file:// 前缀构造 MediaItem
            MediaItem accompMediaItem = MediaItem.fromUri("file://" + accompPath);
            accompPlayer.OOOOoOo00(accompMediaItem);
            accompPlayer.prepare();
            // pid 2 selects accompHandler, accompProgressTask and the accompaniment waveform
            // views.
            bindPlayerControls(
                    accompPlayer,
                    binding.accompPlayButton, binding.accompSeekBar, binding.accompCurrentTime, binding.accompTotalTime,
                    2
            );
        }
    }

    /**
     * 为 ExoPlayer 绑定播放/暂停、进度条和播放状态监听。
     *
     * @param player   ExoPlayer 实例
     * @param playBtn  播放/暂停按钮
     * @param seekBar  进度条
     * @param tvCur    当前播放时间显示
     * @param tvTotal  总时长显示
     * @param pid      播放器标识（1=人声, 2=伴奏）
     */
    private void bindPlayerControls(ExoPlayer player, View playBtn, SeekBar seekBar, TextView tvCur, TextView tvTotal, int pid) {
        // The lambda captures this call's player, so each button drives only its own track.
        playBtn.setOnClickListener((view) -> togglePlayback(player, view));

        // 监听播放状态
        player.o0OOOoO(new AudioPlayer.PlaybackListener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                // On STATE_READY the total label and seek bar maximum come from the duration in
                // milliseconds. Seek bar progress is therefore in milliseconds and goes straight
                // into seekTo. The matching waveform view is also activated.
                if (playbackState == ExoPlayer.STATE_READY) {
                    if (tvTotal != null) tvTotal.setText(formatTime(player.getDuration()));
                    seekBar.setMax((int) player.getDuration());
                    if (pid == 1) binding.vocalWaveform.setActive(true);
                    else if (pid == 2) binding.accompWaveform.setActive(true);
                }
            }

            @Override
            public void onPlayingChanged(boolean isPlaying) {
                ((ImageView) playBtn).setImageResource(isPlaying ? R.drawable.ic_pause : R.drawable.ic_play);
                // Starting playback posts the progress task once, and it then reposts itself every
                // 50 ms. Stopping playback removes any pending post for that pid.
                if (isPlaying) {
                    if (pid == 1) vocalHandler.post(vocalProgressTask);
                    else if (pid == 2) accompHandler.post(accompProgressTask);
                    else if (pid == 3) thirdHandler.post(thirdProgressTask);
                } else {
                    if (pid == 1) vocalHandler.removeCallbacks(vocalProgressTask);
                    else if (pid == 2) accompHandler.removeCallbacks(accompProgressTask);
                    else if (pid == 3) thirdHandler.removeCallbacks(thirdProgressTask);
                }
            }
        });

        // 拖动进度条
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the label and waveform here. The progress task's own
                // setProgress calls arrive with fromUser false and are skipped. Any pid other than
                // 1 uses the accompaniment views.
                if (fromUser) {
                    tvCur.setText(formatTime(progress));

                    if(pid == 1) {
                        scrollWaveformTo(player, binding.vocalWaveform, binding.vocalWaveformScroll, progress);
                    } else {
                        scrollWaveformTo(player, binding.accompWaveform, binding.accompWaveformScroll, progress);
                    }

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The player seeks only when the drag ends; during the drag only the label and the
                // waveform preview move.
                player.seekTo(seekBar.getProgress());
            }
        });

        // 创建进度更新 Handler 与 Runnable
        if (pid == 1) {
            // Main-looper handlers let the tasks update views. These fields are assigned in the
            // same main-thread call that registered the click and playback listeners, so they
            // exist before any click can start playback.
            vocalHandler = new Handler(Looper.getMainLooper());
            vocalProgressTask = () -> updateVocalProgress(player, seekBar, tvCur);
        } else {
            accompHandler = new Handler(Looper.getMainLooper());
            accompProgressTask = () -> updateAccompProgress(player, seekBar, tvCur);
        }
    }

    // --------------------------
    // 工具方法：播放控制 / 时间格式 / 波形显示
    // --------------------------
    private static void togglePlayback(ExoPlayer player, View view) {
        if (player.O0Oo0oOoo0()) { // 当前正在播放
            player.pause();
        } else { // 当前未播放
            if (player.getPlaybackState() == ExoPlayer.STATE_ENDED) {
                player.seekTo(0); // 播放结束后回到开头
            }
            player.play(); // 开始或继续播放
        }
    }

    private void updateVocalProgress(ExoPlayer player, SeekBar seekBar, TextView tvCur) {
        // The task reposts itself only while this check passes. Once it fails, the loop ends
        // without needing removeCallbacks.
        if(player.O0Oo0oOoo0()) {
            long position = player.O000o00O00o();
            seekBar.setProgress((int)position);
            tvCur.setText(formatTime(position));
            // 滑动波形图（传入当前播放位置，由 scrollWaveformTo 计算滚动）
            scrollWaveformTo(player, binding.vocalWaveform, binding.vocalWaveformScroll, (int)position);
            // A 50 ms delay gives about 20 refreshes per second of seek bar, time label and
            // waveform scroll.
            vocalHandler.postDelayed(vocalProgressTask, 50);
        }
    }

    private void updateAccompProgress(ExoPlayer player, SeekBar seekBar, TextView tvCur) {
        // Same loop as updateVocalProgress, bound to accompHandler, accompProgressTask and the
        // accompaniment waveform views.
        if(player.O0Oo0oOoo0()) {
            long position = player.O000o00O00o();
            seekBar.setProgress((int)position);
            tvCur.setText(formatTime(position));
            // 滑动波形图（传入当前播放位置，由 scrollWaveformTo 计算滚动）
            scrollWaveformTo(player, binding.accompWaveform, binding.accompWaveformScroll, (int)position);
            accompHandler.postDelayed(accompProgressTask, 50);
        }
    }

    /**
     * 将毫秒转换为 mm:ss 格式字符串，用于 UI 显示。
     *
     * @param millis 毫秒
     * @return "mm:ss" 字符串
     */
    private String formatTime(long millis) {
        // Minutes are the whole minutes and seconds the remainder: 125000 ms gives 2 and 125 - 120
        // = 5, shown as "02:05". Minutes are not capped, so 6000000 ms shows "100:00".
        return String.format(Locale.getDefault(), "%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
        );
    }

    /**
     * 同步 SimpleWaveformView 的进度并将横向滚动条移动到当前播放位置附近。
     * <p>
     * 实现要点：
     * - 基于 player.getDuration() 计算进度比例；
     * - 调用 waveformView.updateProgress(position, duration) 更新渲染；
     * - 根据波形视图宽度与可见宽度计算新的 scrollX 并调用 horizontalScrollView.scrollTo()。
     *
     * @param player            当前正在驱动波形的播放器
     * @param waveformView      要更新的波形视图
     * @param horizontalScrollView 包含波形视图的滚动容器
     * @param position          当前播放位置（毫秒）
     */
    private void scrollWaveformTo(AudioPlayer player, SimpleWaveformView waveformView, LockableHorizontalScrollView horizontalScrollView, int position) {
        // A zero or negative duration, such as one not yet known, returns early, which also avoids
        // dividing by zero below.
        if (player == null || player.getDuration() <= 0) return;

        long duration = player.getDuration();
        waveformView.updateProgress(position, duration);

        // 计算滚动位置
        int totalWidth = waveformView.getWidth();
        int scrollViewWidth = horizontalScrollView.getWidth();
        float progressRatio = position / (float) duration;
        // The playhead is centred in the visible area and then clamped. Example: duration 200000,
        // position 50000, waveform 2000 px, viewport 800 px gives 0.25 * 2000 - 400 = 100, inside
        // 0..1200. If the waveform is narrower than the viewport, the upper bound goes negative
        // and max() yields 0.
        int targetX = (int) (progressRatio * totalWidth - (scrollViewWidth / 2));

        // 边界限制：0 ~ totalWidth - scrollViewWidth
        targetX = Math.max(0, Math.min(targetX, totalWidth - scrollViewWidth));

        // 滚动到计算位置
        horizontalScrollView.scrollTo(targetX, 0);
    }

    /**
     * 根据给定音频路径生成波形 PNG 文件。
     * <p>
     * 该方法异步提交到 FfmpegRunner，完成后通过 mainHandler 的 1112 消息触发 onWaveformGenerated。
     *
     * @param wavePath 要生成波形的本地音频绝对路径
     * @param mode     指示此次生成的目标（1=vocal,2=accomp），便于在回调中分配波形结果
     */
    private void generateWaveform(String wavePath, int mode) {
        // The shared HUD is shown again with the waveform text. For the chained accompaniment step
        // it may already be on screen.
        progressHud.Oo0O("正在生成波形...").show();
        // waveformMode must be set before execute, because the finish signal is only message 1112
        // and carries no track. onWaveformGenerated relies on this field and on the steps running
        // one at a time.
        waveformMode = mode;

        // 确保波形输出目录存在
        File waveDir = getExternalFilesDir("ffmpeg_output");
        if (waveDir != null && !waveDir.exists()) {
            waveDir.mkdirs();
        }

        // 波形图输出路径
        String pngPath = new File(waveDir,
                "wave_" + System.currentTimeMillis() + ".png").getAbsolutePath();

        // 记录当前 mode 下的波形图路径
        if (mode == 1) {
            // The PNG path is stored per track so onWaveformGenerated can load it and onDestroy
            // can delete it. The millisecond timestamp in the name keeps consecutive images apart.
            vocalWavePath = pngPath;
        } else if (mode == 2) {
            accompWavePath = pngPath;
        }

        // 构建波形图命令（尺寸 1280x160）并执行
        String[] cmd = FfmpegCommands.buildWaveformCommand(wavePath, "1280x160", 0, pngPath);
        // The resulting image is picked up when mainHandler receives 1112.
        ffmpeg.execute(cmd);
    }

    /**
     * 波形图生成完成后被调用，根据 waveformMode 加载相应的波形图并在 UI 中显示。
     * <p>
     * 若当前是处理 vocal（mode=1），完成后会继续处理 accompPath（若存在）。
     */
    private void onWaveformGenerated() {
        // 根据最近一次命令对应的 mode 进行不同的后续流程
        switch (waveformMode) {
            // Chaining the accompaniment from here keeps the two ffmpeg runs from overlapping and
            // overwriting waveformMode. The mode is reset only where the chain ends.
            case 1: // 当前生成波形是针对人声
                // 加载并显示人声波形图
                loadWaveformBitmap(vocalWavePath, binding.vocalWaveform);
                // 如果还存在伴奏文件，则继续生成伴奏波形
                if (accompPath != null) {
                    // 生成伴奏波形（generateWaveform 会将 mode 设为 2）
                    generateWaveform(accompPath, 2);
                } else {
                    // 若没有伴奏则关闭进度 HUD
                    if (progressHud.isShowing()) {
                        progressHud.dismiss();
                    }
                    // 重置 mode，等待下次生成
                    waveformMode = 0;
                }
                break;

            // Reached either after the vocal step or directly when only an accompaniment exists.
            // In both cases this step ends the chain.
            case 2: // 当前生成波形是针对伴奏
                // 显示伴奏波形图
                loadWaveformBitmap(accompWavePath, binding.accompWaveform);
                // 完成并关闭进度 HUD
                if (progressHud.isShowing()) {
                    progressHud.dismiss();
                }
                // 重置 mode，等待下次生成
                waveformMode = 0;
                break;
        }
    }

    /**
     * 在给定波形视图上加载指定路径上的位图（PNG 文件）。
     *
     * @param pngPath        波形 PNG 的本地路径
     * @param waveformView   要显示该波形的 SimpleWaveformView 实例
     */
    private void loadWaveformBitmap(String pngPath, SimpleWaveformView waveformView) {
        // decodeFile returns null for a missing or undecodable file. That case only logs and
        // toasts, and the view keeps whatever it showed before.
        Bitmap bitmap = BitmapFactory.decodeFile(pngPath);
        if (bitmap != null) {
            waveformView.setWaveformBitmap(bitmap);
        } else {
            Log.d(TAG, "从路径加载波形图位图失败: " + pngPath);
            Toast.makeText(TestActivityBeifen.this, "加载波形图失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 释放资源并移除 handler 回调，防止内存泄漏。
     * 删除生成的临时波形 PNG 文件（如存在）。
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // A separation still running is cancelled, and its cancel callback finds the HUD closed.
        HAELocalAudioSeparationFile.getInstance().cancel();
        // Whatever step is still pending, the HUD is closed here so it is not left on a finishing
        // window.
        if (progressHud != null && progressHud.isShowing()) progressHud.dismiss();

        // 释放人声播放器资源
        if (vocalPlayer != null) {
            // Removing the pending progress post after release keeps the 50 ms loop from calling
            // into a released player.
            vocalPlayer.release();
            vocalPlayer = null;
            if (vocalHandler != null) {
                vocalHandler.removeCallbacks(vocalProgressTask);
            }
        }

        // 释放伴奏播放器资源
        if (accompPlayer != null) {
            accompPlayer.release();
            accompPlayer = null;
            if (accompHandler != null) {
                accompHandler.removeCallbacks(accompProgressTask);
            }
        }

        // 清除主线程 Handler 的所有消息，避免泄漏
        if (mainHandler != null) {
            // Dropping messages already queued keeps a late 1112 from running onWaveformGenerated
            // against this destroyed activity's views.
            mainHandler.removeCallbacksAndMessages(null);
        }

        // 清理生成的波形图文件（如果存在）
        if (vocalWavePath != null && new File(vocalWavePath).exists()) {
            // Only the two PNG images are deleted. The cache copy of the source, the separated
            // tracks and the media store entries are left in place.
            new File(vocalWavePath).delete();
        }
        if (accompWavePath != null && new File(accompWavePath).exists()) {
            new File(accompWavePath).delete();
        }
    }

    /**
     * 权限请求回调：若授权成功则启动分离流程，否则提示并结束 Activity。
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes are left to super. Any denied permission ends the activity, while an
        // empty grantResults array skips the loop and starts separation.
        if (requestCode == 101) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "权限被拒绝，无法处理音频", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
            }
            // startSeparation's guard makes this call do nothing if separation has already begun.
            startSeparation(); // 授权成功，开始分离
        }
    }
}
