/*
 * Lets the user pick audio files from a tabbed, searchable list, then either hands the selection
 * to the next screen or converts each file to another format in place. onCreate reads the
 * operation type from the launching intent, sets the selection limit on the activity-scoped
 * SelectionViewModel, binds views, observes the selection, prepares the FfmpegRunner and output
 * folder, and checks storage permission; the ViewPager2 is built only once permission is held. For
 * format conversion the selected items go into a queue that processNextItem drains one file at a
 * time, and each finish message arriving on transcodeHandler starts the next file. currentItem and
 * outputPath carry the file in flight from processNextItem to the handler.
 */
package com.rr.audio.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.rr.audio.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import unnamed.AudioItem;
import unnamed.AudioListFragment2;
import unnamed.FfmpegCommands;
import unnamed.FfmpegRunner;
import unnamed.MediaStoreHelper;
import unnamed.MusicPagerAdapter;
import androidx.core.content.ContextCompat;
import unnamed.PermissionRationaleDialog;
import unnamed.SelectionViewModel;

public class MusicListActivity extends AppCompatActivity
{
    public SelectionViewModel           viewModel;
    public ImageView                    backIcon;
    public TabLayout                    tabLayout;
    public TextView selectedCountText;
    public TextView titleText;
    public Button                       confirmButton;
    public EditText                     searchInput;
    public MusicPagerAdapter            pagerAdapter;
    public FfmpegRunner                 transcoder;
    public Queue<AudioItem>             pendingItems;
    public KProgressHUD                 progressHud;
    public File                         outputDir;
    public String                       outputPath;
    public AudioItem                    currentItem; // 当前处理项
    public String                       musicType;
    public ViewPager2 viewPager;
    /**
     * Static, so the value survives across instances: onCreate only overwrites it when the intent
     * carries a type, otherwise the limit from the previous launch stays in effect.
     */
    public static int maxSelectCount = 5;
    /**
     * Registered in a field initializer because a result launcher has to be registered before the
     * activity reaches STARTED; the granted/denied map goes to onPermissionResult.
     */
    public final ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(
        new ActivityResultContracts.RequestMultiplePermissions(),
        this::onPermissionResult
    );
    /**
     * Bound to the main looper so the HUD, Toasts and navigation triggered by FfmpegRunner
     * messages all run on the UI thread.
     */
    public final Handler transcodeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FfmpegRunner.MSG_BEGIN: // 开始转换
                    // The label is reset for every file, and show is skipped when the HUD is
                    // already visible so it is not shown twice.
                    progressHud.setLabel("开始转换");
                    if (!progressHud.isShowing()) {
                        progressHud.show();
                    }
                    break;
                case FfmpegRunner.MSG_PROGRESS: // 转换进度
                    // arg1 carries the percentage, e.g. 42 gives the label "转换中 (42%)".
                    int percent = msg.arg1;
                    progressHud.setLabel("转换中 (" + percent + "%)");
                    break;
                case FfmpegRunner.MSG_FINISH: // 转换完成
                    if (progressHud.isShowing()) {
                        progressHud.dismiss();
                    }

                    // 检查输出文件是否成功生成
                    File outputFile = new File(outputPath);
                    // Success is judged only by the output file existing with a non-zero length,
                    // not by anything in the message itself.
                    if (outputFile.exists() && outputFile.length() > 0) {
                        Toast.makeText(MusicListActivity.this, currentItem.getName() + " 转换成功", Toast.LENGTH_SHORT).show();
                        // 通知媒体库更新
                        MediaStoreHelper.scanFile(
                                MusicListActivity.this,
                            outputFile,
                            null,
                                null,
                                null
                        );
                    } else {
                        Toast.makeText(MusicListActivity.this, currentItem.getName() + " 转换失败", Toast.LENGTH_SHORT).show();
                    }
                    // 开始处理下一个文件
                    String extension = outputPath.substring(outputPath.lastIndexOf(".") + 1);
                    // This chains the queue through messages: each finish starts the next file,
                    // and once the queue is empty processNextItem leaves for the home screen.
                    processNextItem(extension);
                    break;
            }
        }
    };

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_list);
        Intent intent = getIntent();
        // When the intent has no type, musicType stays null and maxSelectCount keeps its earlier
        // static value.
        if (intent != null) {
            String type = intent.getStringExtra("main_put_music_type");
            musicType = type;
            // 根据类型确定最大选择数
            if (musicType != null) {
                // The first group of types allows up to 5 files, the second group exactly 1, and
                // any other non-null type falls back to 5.
                switch (musicType) {
                    case "剪辑":
                    case "转格式":
                    case "音频拼接":
                        maxSelectCount = 5;
                        break;
                    case "替换":
                    case "裁剪":
                    case "人声分离":
                    case "伴奏提取":
                    case "倍速调整":
                    case "淡入淡出":
                    case "降噪处理":
                    case "音量调整":
                    case "音频调整":
                        maxSelectCount = 1;
                        break;
                    default:
                        maxSelectCount = 5;
                }
            }
        }
        // 初始化共享ViewModel
        viewModel = new ViewModelProvider(this).get(SelectionViewModel.class);
        // ViewModelProvider(this) scopes the ViewModel to this activity; the limit is set before
        // the pager and its pages are created.
        viewModel.setMaxSelection(maxSelectCount); // 设置最大选择项数
        bindViews();
        setupListeners();
        observeSelection();
        // 转格式界面
        initTranscoder();
        // Runs last because setupPager, which it may call directly, needs viewPager and tabLayout
        // already bound.
        checkStoragePermission();
    }

    @Override
    public void onDestroy() {
        // Runs on every destroy, including a configuration change, so the selection is emptied
        // whenever this activity instance goes away.
        super.onDestroy();
        // 退出页面时清空选择项
        viewModel.clearSelection();
    }

    public final void observeSelection() {
        // The observer is tied to this activity's lifecycle, so the count and button are refreshed
        // on every change to the selected set while the screen is started.
        viewModel.getSelectedItems().observe(this, items -> {
            updateSelectionUi(items);
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupListeners() {
        // 返回按钮点击事件
        backIcon.setOnClickListener(this::onBackClicked);
        confirmButton.setOnClickListener(this::onConfirmClicked);
        // 搜索框文字变化监听
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Finds the visible page's fragment by the tag "f" plus its position; the filter
                // is applied only to that page, and the text is ignored when no AudioListFragment2
                // is found.
                int position = viewPager.getCurrentItem();
                String tag = "f" + position;
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
                if (fragment instanceof AudioListFragment2) {
                    ((AudioListFragment2) fragment).applyFilter(s.toString());
                }
            }
            @Override
            public void afterTextChanged(Editable s) {}
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        });
    }

    /**
     * 返回按钮点击事件处理
     */
    private void onBackClicked(View view) {
        finish();
    }

    private void onConfirmClicked(View view) {
        // The LiveData value can still be null if nothing has ever been set, which is treated the
        // same as an empty selection.
        Set<AudioItem> selectedItems = viewModel.getSelectedItems().getValue();
        if (selectedItems == null || selectedItems.isEmpty()) return;

        // Most types copy the selection into an ArrayList under "selected_audio_files", open their
        // screen and finish this one; the splice-in-add-mode and replace cases return the list to
        // the caller instead, and conversion stays here.
        switch (musicType) {
            case "剪辑":
                Intent intent_jj = new Intent(this, EditorActivity.class);
                intent_jj.putExtra("selected_audio_files", new ArrayList<>(selectedItems));
                startActivity(intent_jj);
                finish();
                break;
            case "倍速调整":
                Intent intent_bs = new Intent(this, AudioSpeedActivity.class);
                intent_bs.putExtra("selected_audio_files", new ArrayList<>(selectedItems));
                startActivity(intent_bs);
                finish();
                break;
            case "音频拼接":
                // "is_add_audio" tells whether this screen was opened to add files to an existing
                // splice; then the list goes back through setResult rather than starting a new
                // AudioConcatActivity.
                boolean isAddMode = getIntent().getBooleanExtra("is_add_audio", false);
                if (isAddMode) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("selected_audio_files", new ArrayList<>(selectedItems));
                    setResult(RESULT_OK, resultIntent);
                    finish(); // 不跳转，直接返回
                } else {
                    Intent intent = new Intent(this, AudioConcatActivity.class);
                    intent.putExtra("selected_audio_files", new ArrayList<>(selectedItems));
                    startActivity(intent);
                    finish();
                }
                break;
            case "替换":
                // Replacement always answers the caller with RESULT_OK and the chosen file, it
                // never opens another screen.
                Intent addIntent = new Intent();
                addIntent.putExtra("selected_audio_files", new ArrayList<>(selectedItems));
                setResult(RESULT_OK, addIntent);
                finish();
                break;
            case "裁剪":
                Intent intent_jc = new Intent(this, AudioEditActivity.class);
                intent_jc.putExtra("selected_audio_files", new ArrayList<>(selectedItems));
                startActivity(intent_jc);
                finish();
                break;
            case "音量调整":
                Intent intent_yltj = new Intent(this, AudioVolumeControlActivity.class);
                intent_yltj.putExtra("selected_audio_files", new ArrayList<>(selectedItems));
                startActivity(intent_yltj);
                finish();
                break;
            case "音频调整":
                Intent intent_yptj = new Intent(this, AudioControlActivity.class);
                intent_yptj.putExtra("selected_audio_files", new ArrayList<>(selectedItems));
                startActivity(intent_yptj);
                finish();
                break;
            case "淡入淡出":
                Intent intent_drdc = new Intent(this, MusicFadeActivity.class);
                intent_drdc.putExtra("selected_audio_files", new ArrayList<>(selectedItems));
                startActivity(intent_drdc);
                finish();
                break;
            case "转格式":
                // Does not finish: the activity must stay alive to receive the conversion
                // messages, and it closes itself once the queue is drained.
                showFormatDialog(); // 弹出格式选择
                break;
            case "降噪处理":
                Intent intent_jzcl = new Intent(this, NoiseReductionActivity.class);
                intent_jzcl.putExtra("selected_audio_files", new ArrayList<>(selectedItems));
                startActivity(intent_jzcl);
                finish();
                break;
            case "人声分离":
                Intent intent_rsfl = new Intent(this, TestActivity.class);
                intent_rsfl.putExtra("selected_audio_files", new ArrayList<>(selectedItems));
                startActivity(intent_rsfl);
                finish();
                break;
            case "伴奏提取":
                Intent intent_bztq = new Intent(this, TestActivity.class);
                intent_bztq.putExtra("selected_audio_files", new ArrayList<>(selectedItems));
                startActivity(intent_bztq);
                finish();
                break;
            // Types that are not listed simply close the screen without using the selection.
            default:
                finish();
        }
    }

    /**
     * 格式选择与保存
     */
    private void showFormatDialog() {
        BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.TransparentBottomSheetDialog);
        View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_format_selector, null);

        dialog.setContentView(sheetView);

        // A one-element array so the click lambdas, which may only capture effectively final
        // variables, can still change the current choice.
        final String[] selectedFormat = new String[] { null }; // 当前格式

        TextView tvMp3 = sheetView.findViewById(R.id.tv_format_mp3);
        TextView tvWav = sheetView.findViewById(R.id.tv_format_wav);
        TextView tvAac = sheetView.findViewById(R.id.tv_format_aac);
        TextView tvFlac = sheetView.findViewById(R.id.tv_format_flac);
        TextView tvM4a = sheetView.findViewById(R.id.tv_format_m4a);

        Button btnReset = sheetView.findViewById(R.id.btn_reset);
        Button btnSave = sheetView.findViewById(R.id.btn_save);

        // Each option view maps to the file extension it stands for; iteration order does not
        // matter because every entry is handled on its own.
        Map<TextView, String> formatMap = new HashMap<>();
        formatMap.put(tvMp3, "mp3");
        formatMap.put(tvWav, "wav");
        formatMap.put(tvAac, "aac");
        formatMap.put(tvFlac, "flac");
        formatMap.put(tvM4a, "m4a");

        // Repaints all five options from the current choice after every click.
        Runnable updateSelection = () -> highlightSelectedFormat(formatMap, selectedFormat);

        for (Map.Entry<TextView, String> entry : formatMap.entrySet()) {
            // Each listener captures its own entry, so clicking an option stores that option's
            // extension.
            entry.getKey().setOnClickListener(v -> chooseFormat(selectedFormat, entry.getValue(), updateSelection, v));
        }

        // Reset clears the choice, which also removes every highlight.
        btnReset.setOnClickListener(v -> clearFormat(selectedFormat, updateSelection, v));
        btnSave.setOnClickListener(v -> onFormatSaveClicked(selectedFormat, dialog, v));

        dialog.show();
    }
    public static void chooseFormat(String[] selectedFormat, String format, Runnable updateSelection, View v) {
        selectedFormat[0] = format;
        updateSelection.run();
    }
    public static void clearFormat(String[] selectedFormat, Runnable updateSelection, View v) {
        selectedFormat[0] = null;
        updateSelection.run();
    }
    /**
     * Without a chosen format the sheet stays open and only a hint is shown; with one, conversion
     * starts before the sheet is dismissed.
     */
    public final void onFormatSaveClicked(String[] selectedFormat, BottomSheetDialog dialog, View v) {
        String finalFormat = selectedFormat[0];
        if (finalFormat != null) {
            startFormatConversion(finalFormat);
            dialog.dismiss();
        } else {
            Toast.makeText(this, "请先选择一个格式", Toast.LENGTH_SHORT).show();
        }
    }

    public final void highlightSelectedFormat(Map<TextView, String> formatMap, String[] selectedFormat) {
        int selectedColor = Color.parseColor("#7658E6");
        int defaultColor = ContextCompat.getColor(this, android.R.color.black);

        for (Map.Entry<TextView, String> entry : formatMap.entrySet()) {
            TextView tv = entry.getKey();
            // equals is called on the map's extension, so a null choice matches nothing and every
            // option is painted black.
            if (entry.getValue().equals(selectedFormat[0])) {
                tv.setTextColor(selectedColor);
            } else {
                tv.setTextColor(defaultColor);
            }
        }
    }

    private void bindViews() {
        backIcon = findViewById(R.id.ic_back);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        selectedCountText = findViewById(R.id.tv_selected_count);
        confirmButton = findViewById(R.id.btn_confirm);
        titleText = findViewById(R.id.tx_title);
        // Needs musicType, so this must run after onCreate has read the intent.
        titleText.setText(musicType);
        searchInput = findViewById(R.id.et_search);

        // 初始化高级进度条
        progressHud = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setLabel("请稍候")
            .setCancellable(false)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f);
    }

    /**
     * A single refusal closes the screen; only when every requested permission is granted is the
     * pager built.
     */
    public final void onPermissionResult(Map<String, Boolean> results) {
        for (Boolean granted : results.values()) {
            if (!granted) {
                Toast.makeText(this, "需要存储权限才能访问音频文件", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }
        setupPager();
    }

    /** 初始化转换器 */
    public final void initTranscoder() {
        // The runner reports begin, progress and finish through transcodeHandler, which drives the
        // queue.
        transcoder = new FfmpegRunner(transcodeHandler);
        pendingItems = new LinkedList<>();
        // 创建输出目录
        outputDir = new File(getExternalFilesDir(null), "ffmpeg_output");
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
    }

    /** 更新选择状态UI */
    public final void updateSelectionUi(Set<AudioItem> selectedItems) {
        int count = selectedItems.size();
        // For example 2 selected with a limit of 5 shows "已选择 2 / 5 项".
        selectedCountText.setText("已选择 " + count + " / " + maxSelectCount + " 项");
        // 只要有一个文件被选中就可以确定
        confirmButton.setEnabled(count > 0);
        // 在确定按钮上显示选择数量
        confirmButton.setText("确定 (" + count + ")");
    }

    /** 开始格式转换 */
    public final void startFormatConversion(String targetExtension) {
        Set<AudioItem> selectedItems = viewModel.getSelectedItems().getValue();
        if (selectedItems == null || selectedItems.isEmpty()) return;

        // 将所有选中项添加到待处理队列
        pendingItems.clear();
        // The queue is cleared first so items from an earlier run are not converted again; every
        // selected file gets the same target format.
        pendingItems.addAll(selectedItems);
        // 开始处理第一个项目
        processNextItem(targetExtension);
    }

    /** 处理队列中的下一项 */
    public final void processNextItem(String targetExtension) {
        // Reached after the last file whether or not each conversion succeeded: the selection is
        // cleared and HomeActivity opens on page 1.
        if (pendingItems.isEmpty()) {
            Toast.makeText(this, "所有文件转换完成", Toast.LENGTH_LONG).show();
            viewModel.clearSelection(); // 成功时清空选择项
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("page", 1);
            // 关键参数：强制复用实例（而非新建）
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish(); // 关闭MusicListActivity
            return;
        }

        // poll removes the head and returns null on an empty queue; skipped items recurse straight
        // away, so they do not wait for a message.
        currentItem = pendingItems.poll(); // 取出当前项
        if (currentItem == null || currentItem.getPath() == null) {
            // 跳过这个无效项，继续处理下一个
            processNextItem(targetExtension);
            return;
        }

        File inputFile = new File(currentItem.getPath());
        // A missing input file is reported by name and skipped, and the queue carries on with the
        // next file.
        if (!inputFile.exists()) {
            Toast.makeText(this, "文件不存在: " + inputFile.getName(), Toast.LENGTH_SHORT).show();
            // 跳过这个文件，继续处理下一个
            processNextItem(targetExtension);
            return;
        }

        // 生成输出文件名和路径
        String baseName = inputFile.getName();
        // Only the last extension is removed: "song.live.m4a" with target "mp3" becomes
        // "song.live_transformed.mp3", and a name without a dot is kept whole.
        if (baseName.contains(".")) {
            baseName = baseName.substring(0, baseName.lastIndexOf('.'));
        }
        String outputName = baseName + "_transformed." + targetExtension;
        File outputFile = new File(outputDir, outputName);
        // Stored in the field so the finish message can check the file and read back its
        // extension.
        outputPath = outputFile.getAbsolutePath();

        // 构建 FFmpeg 命令
        String[] command = FfmpegCommands.buildConvertCommand(inputFile.getAbsolutePath(), outputPath);

        // 开始转换
        transcoder.execute(command);
    }

    /** 设置ViewPager2 */
    public final void setupPager() {
        pagerAdapter = new MusicPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        // Keeping every page offscreen means each tab's fragment stays created while the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(pagerAdapter.getItemCount());

        // TabLayout 与 ViewPager2 绑定
        new TabLayoutMediator(tabLayout, viewPager, MusicListActivity::setTabTitle).attach();
    }

    /**
     * 设置每个TAB的标题
     */
    public static void setTabTitle(TabLayout.Tab tab, int position) {
        // Positions 0 to 4 get fixed titles; any other position is left without text.
        switch (position) {
            case 0:
                tab.setText("媒体库");
                break;
            case 1:
                tab.setText("录音");
                break;
            case 2:
                tab.setText("剪辑");
                break;
            case 3:
                tab.setText("微信");
                break;
            case 4:
                tab.setText("QQ");
                break;
        }
    }

    public final void launchPermissionRequest(ArrayList<String> permissionsToRequest) {
        // The launcher needs an array, so the list is converted before the system dialog is shown.
        permissionLauncher.launch(permissionsToRequest.toArray(new String[0]));
    }

    public final void checkStoragePermission() {
        List<String> permissionsNeeded = new ArrayList<>();

        // 根据系统版本添加必要权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13+ 需要的媒体权限
            permissionsNeeded.add(Manifest.permission.READ_MEDIA_AUDIO);
        } else {
            // 旧版本 Android 需要的存储权限
            permissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        // 检查哪些权限尚未被授予
        ArrayList<String> permissionsToRequest = new ArrayList<>();
        for (String permission : permissionsNeeded) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(permission);
            }
        }

        // If everything is already granted the pager is built at once; otherwise a rationale
        // dialog is shown first and its confirm action starts the system request.
        if (permissionsToRequest.isEmpty()) {
            setupPager();
        } else {
            // 显示权限请求对话框
            PermissionRationaleDialog.show(
                    this,
                "权限请求",
                    "为了访问您设备上的音频文件，我们需要您授予读取存储的权限。这对于选择和处理音频是必需的。",
                () -> launchPermissionRequest(permissionsToRequest)
            );
        }
    }
}
