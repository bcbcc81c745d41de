/*
 * Shows a list of scanned audio items and keeps each item's check mark in step with a selection
 * model that is shared through the host activity. Once the view exists, the adapter is set up and
 * the read permission for the running platform level is checked or requested. Loading starts only
 * after that permission is granted. The subclass's queryAudioFiles then runs on a single
 * background thread, and its result is copied into audioItems on the main thread before the
 * progress, empty and list views are refreshed. Clicks change selection only through the view
 * model, and the observed selection set writes the selected flags back into audioItems and redraws
 * the adapter.
 */
package unnamed;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rr.audio.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Subclasses supply only queryAudioFiles; collectAudioFiles and isAudioFile are helpers they can
 * use to build the list that method returns.
 */
public abstract class AudioListFragment2 extends Fragment {

    // MVVM 核心组件
    public SelectionViewModel viewModel;

    // UI 控件
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public TextView emptyView;
    /**
     * Stays null until setupAdapter runs in onViewCreated, which is why updateSelection and
     * applyFilter test it before use.
     */
    public AudioListAdapter2 adapter;

    // 数据源
    public List<AudioItem> audioItems = new ArrayList<>();

    // 线程池 (用于扫描文件，避免阻塞 UI)
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    // 动态权限请求器
    public final ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            result -> onPermissionResult(result)
    );

    /**
     * The view model is fetched here so that it already exists when onViewCreated starts observing
     * it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1. 初始化 ViewModel (关键！)
        // requireActivity() 使 ViewModel 在宿主 Activity 范围内共享
        viewModel = new ViewModelProvider(requireActivity()).get(SelectionViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The third argument is false because the fragment framework attaches the returned view
        // itself.
        return inflater.inflate(R.layout.fragment_audio_list_two, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 2. 绑定控件
        recyclerView = view.findViewById(R.id.recycler_view);
        progressBar = view.findViewById(R.id.progress_bar);
        emptyView = view.findViewById(R.id.tv_empty);

        // 3. 初始化适配器
        setupAdapter();

        // 4. 权限检查 & 加载数据
        checkPermissions();

        // 5. 监听 ViewModel 的选中状态变化
        // 当别的地方修改了选中时，这里会自动刷新 UI
        viewModel.getSelectedItems().observe(getViewLifecycleOwner(), selectedSet -> {
            // The observer is tied to the view lifecycle, so it can fire with an existing
            // selection before any scan has filled audioItems; refreshUi applies the selection
            // again once the data arrives.
            updateSelection(selectedSet);
        });
    }

    // --- 核心方法：由子类实现扫描逻辑 ---
    public abstract List<AudioItem> queryAudioFiles();

    // --- 适配器设置与点击处理 ---

    private void setupAdapter() {
        // The adapter starts empty, and rows reach it only through updateData in refreshUi.
        adapter = new AudioListAdapter2(getContext(), new ArrayList<>());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // 处理列表项被点击
        adapter.setOnItemClickListener((item, position) -> onItemClick(item, position));
    }

    /**
     * Unchecking is always allowed, while checking is allowed only while canSelectMore is true.
     * For example, with a limit of 3 and three items checked, tapping a fourth item shows the
     * toast, but tapping one of the three checked items unchecks it.
     */
    public final void onItemClick(AudioItem item, int position) {
        // 关键逻辑：只修改 ViewModel，不直接改 Adapter
        if (item.isSelected() || viewModel.canSelectMore()) {
            viewModel.toggleSelection(item);
        } else {
            Toast.makeText(getContext(), "最多只能选择 " + viewModel.getMaxSelection().getValue() + " 个文件", Toast.LENGTH_SHORT).show();
        }
    }

    // --- ViewModel 监听回调 ---

    public final void updateSelection(Set<AudioItem> selectedSet) {
        // 1. 更新数据源中的选中状态
        for (AudioItem item : audioItems) {
            // An item counts as selected when the set's contains accepts it, so items from a new
            // scan match earlier selections only if they compare equal to them.
            item.setSelected(selectedSet.contains(item));
        }
        // 2. 通知适配器刷新
        if (adapter != null) {
            // The whole list is redrawn because any number of flags may have changed in one
            // update.
            adapter.notifyDataSetChanged();
        }
    }

    // --- 数据加载逻辑 ---

    public final void checkPermissions() {
        String[] permissions;
        // TIRAMISU is API 33, from which READ_MEDIA_AUDIO is the permission for reading audio
        // files instead of READ_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{Manifest.permission.READ_MEDIA_AUDIO};
        } else {
            permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }

        // 检查是否已授予
        boolean allGranted = true;
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(requireContext(), p) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }

        // If the permission is already held, loading starts at once; otherwise loading waits for
        // onPermissionResult.
        if (allGranted) {
            startLoading();
        } else {
            permissionLauncher.launch(permissions);
        }
    }

    private void onPermissionResult(Map<String, Boolean> grants) {
        boolean granted = true;
        // A single denial marks the whole request as refused, and an empty map leaves granted
        // true, so loading still starts.
        for (boolean g : grants.values()) if (!g) granted = false;

        if (granted) {
            startLoading();
        } else {
            Toast.makeText(getContext(), "需要媒体权限才能读取文件", Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("权限被拒绝，无法加载文件");
        }
    }

    /**
     * Each call queues one more scan; with a single-thread executor, repeated calls run one after
     * another and never at the same time.
     */
    public final void startLoading() {
        progressBar.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);

        // 放入后台线程执行扫描，避免卡顿
        executor.execute(this::loadAudioFiles);
    }

    /**
     * Runs on the executor thread. audioItems is replaced on the main thread, where the selection
     * observer reads it, just before the UI refresh; if the fragment is no longer attached, both are
     * skipped.
     */
    public final void loadAudioFiles() {
        // 调用子类实现的扫描逻辑
        List<AudioItem> scanResult = queryAudioFiles();

        // 切换回主线程更新数据源和 UI
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                // The list is cleared and refilled instead of being replaced, so updateSelection
                // keeps iterating the same list instance.
                audioItems.clear();
                audioItems.addAll(scanResult);
                refreshUi();
            });
        }
    }

    public final void refreshUi() {
        progressBar.setVisibility(View.GONE);

        // When a scan finds nothing, the adapter is not given the empty list; the list view is
        // only hidden.
        if (audioItems.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            // 【关键】初始加载时，同步一次选中状态
            // 防止 Fragment 重建后，列表里的勾选丢失
            Set<AudioItem> currentSelection = viewModel.getSelectedItems().getValue();
            // The value is null until something has set a selection, and in that case every item
            // keeps its current flag.
            if (currentSelection != null) {
                for (AudioItem item : audioItems) {
                    item.setSelected(currentSelection.contains(item));
                }
            }

            adapter.updateData(audioItems);
        }
    }

    // --- 辅助工具方法 ---

    /**
     * 递归扫描目录
     */
    public void collectAudioFiles(File dir, List<AudioItem> result) {
        // A null, missing or non-directory argument adds nothing to the list.
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return;
        }

        File[] files = dir.listFiles();
        // listFiles returns null when the directory cannot be read, and such a directory is
        // skipped silently.
        if (files == null) {
            return;
        }

        for (File file : files) {
            if (file.isDirectory()) {
                // 递归扫描子目录
                collectAudioFiles(file, result);
            } else {
                // 检查是否为音频文件
                if (isAudioFile(file.getName())) {
                    // Matches are appended to the caller's list in the order listFiles returns
                    // them, which is not sorted.
                    result.add(new AudioItem(file));
                }
            }
        }
    }

    /**
     * 应用搜索过滤
     */
    public void applyFilter(String query) {
        // Calls made before onViewCreated do nothing, because the adapter does not exist yet.
        if (adapter != null) {
            adapter.getFilter().filter(query);
        }
    }

    /**
     * 判断文件是否为音频文件
     */
    public final boolean isAudioFile(String filename) {
        // Only the suffix is compared, without regard to case. For example, "Song.MP3" becomes
        // "song.mp3" and matches, "song.mp3.txt" does not match, and a file named just ".ogg"
        // matches.
        String lower = filename.toLowerCase();
        return lower.endsWith(".mp3") ||
                lower.endsWith(".wav") ||
                lower.endsWith(".m4a") ||
                lower.endsWith(".amr") ||
                lower.endsWith(".aac") ||
                lower.endsWith(".flac") ||
                lower.endsWith(".ogg");
    }
}
