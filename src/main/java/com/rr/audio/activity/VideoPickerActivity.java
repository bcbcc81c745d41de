/*
 * Lists the device's videos once storage permission is granted, lets the user pick one, and uses
 * FFmpeg to extract its audio track to an AAC file. onCreate reads the selection mode, sets up the
 * views, builds the FFmpeg runner and its dialog, then checks permissions. A granted check leads
 * to startLoading, which queries videos on a worker thread and passes them to showVideos on the
 * main thread, where the adapter is created. Confirm passes the first selected entry to
 * extractAudio, which stores outputPath and starts the runner; the runner's finish message reaches
 * ffmpegHandler, which calls onExtractionFinished, and that method reads the same outputPath. The
 * adapter stays null until loading ends, so confirm and search check it first.
 */
package com.rr.audio.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rr.audio.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import unnamed.PermissionRationaleDialog;
import unnamed.ChoiceMode;
import unnamed.VideoAdapter;
import unnamed.MediaStoreHelper;
import androidx.core.content.ContextCompat;
import unnamed.FfmpegRunner;
import unnamed.FfmpegCommands;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

/**
 * 视频选择器
 * <p>
 */
public class VideoPickerActivity extends AppCompatActivity {
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public VideoAdapter adapter;
    /**
     * Defaults to single selection; onCreate replaces it when the launching intent carries
     * EXTRA_SELECTION_MODE, and showVideos passes it to the adapter.
     */
    public ChoiceMode selectionMode = ChoiceMode.SINGLE;
    public Button confirmButton;

    /**
     * Registered while the activity is being constructed, because the Activity Result API requires
     * registration before the activity is started; onPermissionResult receives one grant flag for
     * each requested permission.
     */
    public final ActivityResultLauncher<String[]> permissionLauncher =
        registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), this::onPermissionResult);

    public ImageView backButton;
    public FfmpegRunner ffmpegRunner;
    public ProgressDialog progressDialog;
    /**
     * Set by extractAudio before the runner is started and read by onExtractionFinished, so it
     * holds the target file of the most recent extraction.
     */
    public String outputPath;

    /**
     * Bound to the main looper, so the runner's messages are handled on the UI thread, where the
     * dialog and toasts can be used.
     */
    public final Handler ffmpegHandler =
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // FFmpeg 输出消息
                    case FfmpegRunner.MSG_INFO: {
                        break;
                    }
                    case FfmpegRunner.MSG_PROGRESS: {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            // 如果需要，可以在这里更新自定义进度
                        }
                        break;
                    }
                    // 开始提取
                    case FfmpegRunner.MSG_BEGIN: {
                        if (progressDialog != null && !progressDialog.isShowing()) {
                            progressDialog.setMessage("正在提取音频...");
                            progressDialog.show();
                        }
                        break;
                    }
                    // 提取结束
                    case FfmpegRunner.MSG_FINISH: {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        onExtractionFinished();
                        break;
                    }
                    // Any message code not handled above closes the dialog without running the
                    // finish logic.
                    default: {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;
                    }
                }
            }
        };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_picker);

        // 根据启动意图设置选择模式
        if (getIntent().hasExtra("EXTRA_SELECTION_MODE")) {
            selectionMode = (ChoiceMode) getIntent().getSerializableExtra("EXTRA_SELECTION_MODE");
        }

        initViews();
        initFfmpeg();
        checkPermissions();
    }

    private void initViews() {
        recyclerView = findViewById(R.id.video_recycler_view);
        progressBar = findViewById(R.id.progress_bar);
        confirmButton = findViewById(R.id.confirm_button);
        backButton = findViewById(R.id.toolbar_back);

        findViewById(R.id.toolbar_back).setOnClickListener(this::onToolbarBackClicked);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        backButton.setOnClickListener(this::onBackClicked);
        confirmButton.setOnClickListener(this::onConfirmClicked);
        setupSearch();
    }

    private void onToolbarBackClicked(View v) {
        finish();
    }

    private void onConfirmClicked(View v) {
        VideoAdapter currentAdapter = adapter;
        if (currentAdapter != null) {
            ArrayList<String> selectedIds = currentAdapter.getSelectedIds();
            // An empty selection stops here with a toast, and nothing is extracted.
            if (selectedIds.isEmpty()) {
                Toast.makeText(this, "请至少选择一个视频", Toast.LENGTH_SHORT).show();
                return;
            }

            // Each selected id is used directly as a file path; only the first one is extracted,
            // and any others are ignored.
            String selectedVideoPath = selectedIds.get(0);
            extractAudio(selectedVideoPath);
        }
    }

    public final void extractAudio(String inputVideoPath) {
        File inputFile = new File(inputVideoPath);
        // A missing input file is rejected before any output directory or command is created.
        if (!inputFile.exists()) {
            Toast.makeText(this, "源文件不存在！", Toast.LENGTH_SHORT).show();
            return;
        }

        // 准备一个临时的输出路径
        File tempOutputDir = new File(getExternalFilesDir(null), "ffmpeg_output");
        if (!tempOutputDir.exists()) {
            tempOutputDir.mkdirs();
        }
        // The millisecond timestamp gives each run its own file name, so a second extraction does
        // not overwrite the first.
        String outputFileName = "extractedAudio_" + System.currentTimeMillis() + ".aac";
        outputPath = new File(tempOutputDir, outputFileName).getAbsolutePath();

        // 使用 FfmpegCommands 构建命令
        String[] commands = FfmpegCommands.buildExtractAudioCommand(inputVideoPath, outputPath);

        // 执行 FFmpeg 任务
        ffmpegRunner.execute(commands);
    }

    public final void initFfmpeg() {
        ffmpegRunner = new FfmpegRunner(ffmpegHandler);
        // The dialog is created once and reused for every run; it is not cancelable, so the user
        // cannot dismiss it, and only the handler shows and hides it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setTitle("处理中");
    }

    public final void onExtractionFinished() {
        File outputFile = new File(outputPath);
        // Success means the file exists and holds at least one byte; a zero-length file counts as
        // a failure.
        if (outputFile.exists() && outputFile.length() > 0) {
            Toast.makeText(this, "音频提取成功, 保存在: " + outputPath, Toast.LENGTH_LONG).show();

            // 保存到媒体库
            Uri mediaStoreUri =
                MediaStoreHelper.saveToMediaStore(this, outputFile, outputFile.getName(), "FFmpegApp", "Extracted");
            if (mediaStoreUri != null) {
                Toast.makeText(this, "已成功保存到媒体库", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "保存到媒体库失败", Toast.LENGTH_SHORT).show();
            }

            // 跳转到音频处理完成页面
            Intent intent = new Intent(this, AudioProcessingCompleteActivity.class);
            intent.putExtra("FILE_PATH", outputPath);
            startActivity(intent);
            // Finishing here removes the picker from the back stack, so pressing Back on the
            // completion page does not return to it.
            finish(); // 关闭当前页面
        } else {
            Toast.makeText(this, "视频文件损坏，无法提取", Toast.LENGTH_LONG).show();
        }
    }

    public final void checkPermissions() {
        List<String> permissionsToRequest = new ArrayList<>();
        // Example: on API 34 the list holds READ_MEDIA_VIDEO alone, on API 30
        // READ_EXTERNAL_STORAGE alone, and on API 28 READ_EXTERNAL_STORAGE plus
        // WRITE_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionsToRequest.add(Manifest.permission.READ_MEDIA_VIDEO);
        } else {
            permissionsToRequest.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // 添加写权限进行检查
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            permissionsToRequest.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // Only permissions not yet granted are collected, so a permission that is already granted
        // is not requested again.
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissionsToRequest) {
            if (ContextCompat.checkSelfPermission(this, permission)
                != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }

        if (deniedPermissions.isEmpty()) {
            startLoading();
        } else {
            // The rationale dialog is shown first; the lambda passed here launches the system
            // request for only the denied permissions.
            PermissionRationaleDialog.show(
                this,
                "权限请求",
                "为了访问您设备上的视频文件，我们需要您授予读取存储的权限。这对于选择和处理视频是必需的。",
                () -> requestPermissions(deniedPermissions));
        }
    }

    public final void requestPermissions(List<String> listToRequest) {
        permissionLauncher.launch(listToRequest.toArray(new String[0]));
    }

    /**
     * A single false flag stops loading and hides the progress bar; loading starts only when every
     * flag is true or the map is empty.
     */
    private void onPermissionResult(Map<String, Boolean> isGranted) {
        for (Boolean granted : isGranted.values()) {
            if (!granted) {
                Toast.makeText(this, "需要存储权限才能访问视频", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
                return;
            }
        }
        startLoading();
    }

    public final void startLoading() {
        progressBar.setVisibility(View.VISIBLE);
        // Each call creates a new single-thread executor; the main-looper handler lets the worker
        // hand its result back to the UI thread.
        Executor executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(() -> loadVideosInBackground(handler));
    }

    public final void loadVideosInBackground(Handler handler) {
        // Runs on the worker thread, which keeps the media query off the UI thread; showVideos is
        // posted to run on the main thread.
        final List videoList = MediaStoreHelper.loadVideos(this);
        handler.post(() -> showVideos(videoList));
    }

    public final void showVideos(List videos) {
        progressBar.setVisibility(View.GONE);
        // An empty result still gets an adapter, so search and confirm see a non-null adapter that
        // holds no items.
        if (videos.isEmpty()) {
            Toast.makeText(this, "未找到视频文件", Toast.LENGTH_SHORT).show();
        }
        adapter = new VideoAdapter(this, videos, selectionMode);
        recyclerView.setAdapter(adapter);
    }

    private void onBackClicked(View v) {
        finish();
    }

    public final void setupSearch() {
        EditText searchEditText = findViewById(R.id.et_search);
        searchEditText.addTextChangedListener(
            new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (adapter != null) {
                        adapter.filter(s.toString());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {}
            });
    }
}
