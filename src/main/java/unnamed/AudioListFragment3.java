/*
 * Lists the audio files in the app's external "output_local_audio" folder, newest first, and lets
 * the user select, select all, delete, rename or open them. Each AudioItem holds its own selected
 * flag, and the fragment copies the summary into an AudioViewModel owned by the parent fragment,
 * so other screens sharing that model see hasSelection and selectAll. Select-all requests coming
 * back from the model reach the list through observers. onCreateView must run before anything
 * else, because it creates the view model, adapter and observers that the other methods use.
 * Deletes and renames change the file on disk and then any MediaStore entry with the same file
 * name.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rr.audio.R;
import com.rr.audio.activity.AudioProcessingCompleteActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class AudioListFragment3 extends Fragment implements AudioListAdapter.AudioItemListener {
    public RecyclerView recyclerView;
    public AudioListAdapter adapter;
    public AudioViewModel viewModel;
    /**
     * -1 means no row is marked; clearPlayingPosition sets it back to -1 after unmarking the row.
     */
    public int selectedPosition = -1;

    private void observeViewModel() {
        viewModel.getPlayingState().observe(getViewLifecycleOwner(), this::onPlayingChanged);
        viewModel.getSelectAllState().observe(getViewLifecycleOwner(), this::onSelectAllChanged);
    }

    private void onPlayingChanged(Boolean isPlaying) {
        // Only a stop with a marked row does anything here; a true playing value leaves the list
        // unchanged.
        if (!isPlaying && selectedPosition != -1) {
            clearPlayingPosition();
        }
    }

    private void clearPlayingPosition() {
        // The bound check covers a list that was reloaded shorter after the position was stored,
        // for example after a delete.
        if (selectedPosition != -1 && selectedPosition < adapter.getItems().size()) {
            AudioItem prev = adapter.getItems().get(selectedPosition);
            prev.setSelected(false);
            adapter.notifyItemChanged(selectedPosition);
            selectedPosition = -1;
        }
    }

    // 弹出确认框后删除选中的文件
    public void confirmDeleteSelected() {
        // The selected items are collected into their own list before the dialog opens, so the
        // count shown and the files later deleted come from the same snapshot.
        List<AudioItem> items = adapter.getItems();
        List<AudioItem> toDelete = new ArrayList<>();
        for (AudioItem item : items) {
            if (item.isSelected()) {
                toDelete.add(item);
            }
        }
        // With nothing selected, no dialog is shown.
        if (toDelete.isEmpty()) return;

        new InputDialog.Builder(getContext())
                .setConfirm("确认删除", "确定要删除选中的 " + toDelete.size() + " 个文件吗？", new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        deleteFiles(toDelete);
                    }
                })
                .show();
    }

    private void deleteFiles(List<AudioItem> toDelete) {
        for (AudioItem item : toDelete) {
            String audioName = item.getName();
            
            Context context = getContext();
            // The MediaStore lookup runs only when the file delete succeeded and the fragment
            // still has a context. A file that fails to delete is reloaded from disk and so stays
            // in the list.
            if (item.getFile().delete() && context != null) {
                // 同时删除MediaStore中的同名文件
                Uri uri = MediaStoreHelper.findMediaUri(context, audioName);
                if (uri != null) {
                    MediaStoreHelper.deleteMediaUri(context, uri);
                }
            }
        }

        // 重新加载列表
        loadAudioFiles();
        Toast.makeText(getContext(), "删除成功", Toast.LENGTH_SHORT).show();
        // Clears the shared select-all flag after the list is rebuilt from disk.
        viewModel.setSelectAll(false);
    }

    private void onSelectAllChanged(Boolean selectAll) {
        // Only true is acted on; a false value does not deselect rows, so toggleSelectAll clears
        // the rows itself.
        if (selectAll) {
            setAllItemsSelected(true);
        }
    }

    private void setAllItemsSelected(boolean selected) {
        List<AudioItem> items = adapter.getItems();
        if (items == null || items.isEmpty()) return;

        for (AudioItem item : items) {
            item.setSelected(selected);
        }
        adapter.notifyDataSetChanged();
    }

    private void setupRecyclerView() {
        adapter = new AudioListAdapter(getContext(), this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    private boolean hasSelectedItem() {
        List<AudioItem> items = adapter.getItems();
        for (AudioItem item : items) {
            if (item.isSelected()) {
                return true;
            }
        }
        return false;
    }

    private void loadAudioFiles() {
        List<AudioItem> items = new ArrayList<>();
        // getContext() must be non-null here; both callers, onResume and deleteFiles, run while
        // the fragment is attached.
        File dir = new File(getContext().getExternalFilesDir(null), "output_local_audio");
        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                // Sorts by modification time, descending: files modified at 100 and 200 appear as
                // 200, then 100.
                Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
                for (File file : files) {
                    // Subdirectories are skipped, so only plain files become items.
                    if (file.isFile()) {
                        items.add(new AudioItem(file));
                    }
                }
            }
        }
        adapter.setItems(items);
    }

    /**
     * 切换全选状态：已全选时全部取消，否则全部选中。
     */
    public void toggleSelectAll() {
        List<AudioItem> items = adapter.getItems();
        // An empty list counts as all selected, so toggling an empty list takes the else branch
        // and sets selectAll to false.
        boolean isAllSelected = true;
        for (AudioItem item : items) {
            if (!item.isSelected()) {
                isAllSelected = false;
                break;
            }
        }

        if (!isAllSelected) {
            for (AudioItem item : items) {
                item.setSelected(true);
            }
            adapter.notifyDataSetChanged();
            viewModel.setSelectAll(true);
        } else {
            for (AudioItem item : items) {
                item.setSelected(false);
            }
            adapter.notifyDataSetChanged();
            viewModel.setSelectAll(false);
        }

        // The result is true after selecting everything and false after clearing everything or on
        // an empty list.
        viewModel.setHasSelection(!isAllSelected);
    }


    @Override
    public void onItemToggled(AudioItem audioItem, int position) {
        AudioItem item = audioItem;
        item.setSelected(!item.isSelected());
        adapter.notifyItemChanged(position);

        // 检查是否有选中的项
        boolean hasSelection = false;
        boolean allSelected = true;
        // A single pass sets both flags: with 3 items of which 2 are selected, hasSelection is
        // true and allSelected is false.
        for (AudioItem  itemx: adapter.getItems()) {
            if (itemx.isSelected()) hasSelection = true;
            else allSelected = false;
        }
        viewModel.setHasSelection(hasSelection);
        // 取消单个项选中时，取消全选状态
        if (!item.isSelected()) {
            viewModel.setSelectAll(false);
        } else if (allSelected) {
            viewModel.setSelectAll(true);
        }
    }

    @Override
    public void onItemRenameRequested(AudioItem audioItem, int position) {
        // 弹出对话框获取新名称
        String currentName = audioItem.getName();
        String baseName = currentName;
        String extension = "";
        int dotIndex = currentName.lastIndexOf('.');

        // dotIndex > 0 keeps a name starting with a dot, such as ".mp3", whole as the base.
        // "song.live.mp3" splits into "song.live" and ".mp3".
        if (dotIndex > 0) {
            baseName = currentName.substring(0, dotIndex);
            extension = currentName.substring(dotIndex);
        }
        // 使用通用 Dialog 组件（自定义输入）
        String finalBaseName = baseName;
        String finalExtension = extension;
        new InputDialog.Builder(getContext())
                .setInput("修改文件名", "请输入新的文件名", finalBaseName,
                        newName -> renameAudioFile(finalExtension, audioItem, position, newName))
                .show();

    }

    public final void renameAudioFile(String extension, AudioItem audioItem, int position, String newName) {
        String trimmedName = newName.trim();
        if (trimmedName.isEmpty()) {
            Toast.makeText(getContext(), "文件名不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // The user edits only the base name; the old extension is added back, so "  take2 "
        // becomes "take2.mp3".
        String newFileName = trimmedName + extension;
        File oldFile = audioItem.getFile();
        String oldFileName = oldFile.getName();
        File newFile = new File(oldFile.getParent(), newFileName);
        // The clash check is skipped when the new name differs from the old one only by case. This
        // lets "a.mp3" be renamed to "A.mp3" where the file system reports the target as already
        // existing.
        if (newFile.exists() && !newFileName.equalsIgnoreCase(oldFileName)) {
            Toast.makeText(getContext(), "文件名已存在", Toast.LENGTH_SHORT).show();
            return;
        }
        boolean success = oldFile.renameTo(newFile);
        if (success) {
            Context context = getContext();
            if (context != null) {
                // 同时重命名MediaStore中的同名文件
                Uri uri = MediaStoreHelper.findMediaUri(context, oldFileName);
                if (uri != null) {
                    MediaStoreHelper.renameMediaUri(context, uri, newFileName);
                }
            }
            AudioItem newItem = new AudioItem(newFile);
            // The item is replaced in place instead of reloading, so the list keeps its order
            // until the next onResume.
            adapter.replaceItem(position, newItem);
            Toast.makeText(getContext(), "重命名成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), "重命名失败", Toast.LENGTH_SHORT).show();
        }
    }

    public AudioListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onItemClicked(AudioItem audioItem, int position) {
        // While any item is selected, a tap toggles that item; otherwise it opens the processing
        // screen.
        if (hasSelectedItem()) {
            // 如果有选中的项，则处理选择逻辑
            onItemToggled(audioItem, position);
        } else {
            // 否则，启动AudioProcessingCompleteActivity
            Intent intent = new Intent(getContext(), AudioProcessingCompleteActivity.class);
            intent.putExtra("selected_audio_files", audioItem);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_karaoke_list, container, false);
        recyclerView = view.findViewById(R.id.recycler_view_audio);

        // 初始化 ViewModel（使用 requireParentFragment 确保共享）

        viewModel = new ViewModelProvider(requireParentFragment()).get(AudioViewModel.class);

        // The adapter must exist before the observers are attached, because their callbacks read
        // adapter.getItems().
        setupRecyclerView();
        observeViewModel();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up files written or removed while the fragment was in
        // the background.
        loadAudioFiles();
    }
}
