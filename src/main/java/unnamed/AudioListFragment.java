/*
 * Lists the files in the app's external "ffmpeg_output" directory in a RecyclerView, newest first,
 * and handles multi-selection, batch deletion and renaming of those files. refreshFileList
 * rebuilds the list from disk on every resume and after deletes, while selection lives in each
 * AudioItem's selected flag. Selection changes are pushed to an AudioViewModel shared through the
 * parent fragment, and the fragment also observes that model's select-all and selection-cleared
 * events. Deletes and renames also act on a same-named MediaStore entry found through
 * MediaStoreHelper. onCreateView must run before the other methods, because it creates both the
 * adapter and the view model.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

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

public class AudioListFragment extends Fragment implements AudioListAdapter.AudioItemListener {

    public RecyclerView recyclerView;
    public AudioListAdapter adapter;

    /**
     * Index of a pending selected item, with -1 meaning none; within this class only
     * clearPendingSelection writes it, resetting it to -1.
     */
    public int selectedPosition = -1;

    public AudioViewModel viewModel; // 从父 Fragment 获取
public AudioListAdapter getAdapter() {
    return adapter;
}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio_list, container, false);
        recyclerView = view.findViewById(R.id.recycler_view_audio);

        // 通过父 Fragment 获取 ViewModel
        viewModel = new ViewModelProvider(requireParentFragment()).get(AudioViewModel.class);

        // The adapter has to exist before the observers are attached, because the observer
        // callbacks call setAllSelected, which reads the adapter's items.
        setupRecyclerView();
        observeViewModel();
        return view;
    }


    // 启动观察者
    public final void observeViewModel() {
        // The observers are bound to the view lifecycle, so they stop when the view is destroyed
        // and are added again on the next onCreateView.
        viewModel.getSelectionClearedEvent().observe(getViewLifecycleOwner(), this::onSelectionCleared);
        viewModel.getSelectAllState().observe(getViewLifecycleOwner(), this::onSelectAllChanged);
    }


    /**
     * One scan decides whether every item is selected, then every item gets the opposite state. An
     * empty list counts as all selected, so it pushes selectAll false and hasSelection false.
     * Example: 3 items with 2 selected gives allSelected false, so all 3 become selected and
     * selectAll true and hasSelection true are pushed.
     */
    public void toggleSelectAll() {
        List<AudioItem> items = adapter.getItems();
        boolean allSelected = true;
        // 检查是否所有 item 都已选中
        for (AudioItem item : items) {
            if (!item.isSelected()) {
                allSelected = false;
                break;
            }
        }
        // 反转选择状态：如果全部选中，则清除；否则设置为全部选中
        if (!allSelected) {
            // 全部选中
            for (AudioItem item : items) {
                item.setSelected(true);
            }
            adapter.notifyDataSetChanged();
            viewModel.setSelectAll(true); // 推 selectAllState
        } else {
            // 清除所有选中
            for (AudioItem item : items) {
                item.setSelected(false);
            }
            adapter.notifyDataSetChanged();
            viewModel.setSelectAll(false); // 推 selectAllState
        }

        // 更新是否有选中的状态
        // allSelected = true，说明原来全选 → 现在一定变成未全选；
        // allSelected = false → 现在是全选。
        viewModel.setHasSelection(!allSelected);
    }

    /**
     * Unlike toggleSelectAll, this pushes nothing to the view model. It is the method the observer
     * callbacks use, and it returns early on a null or empty list.
     */
    public final void setAllSelected(boolean selected) {
        List<AudioItem> items = adapter.getItems();
        if (items == null || items.isEmpty()) return;

        for (AudioItem item : items) {
            item.setSelected(selected);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns true at the first selected item and false for an empty list. onItemClicked uses this
     * to choose between toggling an item and opening it.
     */
    public final boolean hasSelectedItems() {
        List<AudioItem> items = adapter.getItems();
        for (AudioItem item : items) {
            if (item.isSelected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The selected items are copied into their own list before the dialog opens, so the confirm
     * callback deletes exactly the items counted in the message. Nothing happens when no item is
     * selected.
     */
    public void confirmDeleteSelected() {
        List<AudioItem> allItems = adapter.getItems();
        List<AudioItem> selectedItems = new ArrayList<>();
        
        for (AudioItem item : allItems) {
            if (item.isSelected()) {
                selectedItems.add(item);
            }
        }

        if (selectedItems.isEmpty()) {
            return; 
        }

        new InputDialog.Builder(getContext())
        .setConfirm("确认删除", "确定要删除选中的 " + selectedItems.size() + " 个文件吗？", new ConfirmCallback() {
            @Override
            public void onConfirm() {
                deleteFiles(selectedItems);
            }
        }).show();
    }
    

    /**
     * The app-directory file is deleted first. Only when that succeeds and a context is available
     * is a MediaStore entry with the same display name looked up and deleted, and that result does
     * not change what happens next.
     */
    public final void deleteFiles(List<AudioItem> items) {
        for (AudioItem item : items) {
            String displayName = item.getName();
            Context context = getContext();

            // 删除应用目录中的文件
            boolean deleted = item.getFile().delete();

            if (deleted && context != null) {
                // 查找公共目录中的同名文件
                Uri mediaUri = MediaStoreHelper.findMediaUri(context, displayName);
                if (mediaUri != null) {
                    boolean systemDeleted = MediaStoreHelper.deleteMediaUri(context, mediaUri);
                    if (systemDeleted) {
                    } else {
                    }
                }
            }
        }
        // The list is reloaded from disk rather than edited in the adapter, so any file whose
        // delete failed stays visible.
        refreshFileList();
        Toast.makeText(getContext(), "删除成功", Toast.LENGTH_SHORT).show();

        // 重置全选状态
        viewModel.setSelectAll(false);
    }


    /**
     * After flipping one item, every item is rescanned to learn whether any item and whether every
     * item is selected. Example: with 3 items and 2 selected, turning on the third gives
     * hasSelected and allSelected both true, so selectAll true is pushed. Turning any item off
     * always pushes selectAll false. Turning an item on while others stay off leaves selectAll
     * unchanged.
     */
    @Override
    public void onItemToggled(AudioItem item, int position) {
        // 切换选中状态
        item.setSelected(!item.isSelected());
        adapter.notifyItemChanged(position);

        boolean hasSelected = false;
        boolean allSelected = true;
        List<AudioItem> all = adapter.getItems();
        for (AudioItem i : all) {
            if (i.isSelected()) {
                hasSelected = true;
            } else {
                allSelected = false;
            }
        }

        // 推送是否有选中
        viewModel.setHasSelection(hasSelected);

        // 推送全选状态
        if (!item.isSelected()) {
            // 当前 item 被取消了，一定不可能是全选
            viewModel.setSelectAll(false);
        } else if (allSelected) {
            viewModel.setSelectAll(true);
        }
    }

    // 观察者回调_全选
    public final void onSelectAllChanged(Boolean isAllSelected) {
        if (isAllSelected == true) {
            setAllSelected(true);
        } 
    }

    // 观察者回调_清除
    public final void onSelectionCleared(Boolean cleared) {
        if (cleared) {
            setAllSelected(false);
            clearPendingSelection();
        }
    }


    /**
     * The adapter gets this fragment as its item listener, so clicks, toggles and rename requests
     * come back to the callbacks in this class.
     */
    public final void setupRecyclerView() {
        adapter = new AudioListAdapter(getContext(), this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    public final void clearPendingSelection() {
        // The bounds check skips a stale position left over from a list that has since been
        // reloaded shorter.
        if (selectedPosition != -1 && selectedPosition < adapter.getItems().size()) {
            adapter.getItems().get(selectedPosition).setSelected(false);
            adapter.notifyItemChanged(selectedPosition);
            selectedPosition = -1;
        }
    }

    /**
     * Each call builds a fresh list: it reads the directory, sorts by last-modified time in
     * descending order, and keeps only regular files, which skips subdirectories. With no context,
     * a missing directory or a failed listing, the adapter receives an empty list. New AudioItem
     * objects replace the old ones on every call.
     */
    public final void refreshFileList() {
        List<AudioItem> items = new ArrayList<>();
        Context context = getContext();
        
        if (context != null) {
            File outputDir = context.getExternalFilesDir("ffmpeg_output");
            if (outputDir != null && outputDir.exists() && outputDir.isDirectory()) {
                // 扫描目录下的所有文件
                File[] files = outputDir.listFiles();
                if (files != null) {
                    // 按修改时间倒序排列
                    Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());

                    for (File file : files) {
                        if (file.isFile()) {
                            items.add(new AudioItem(file));
                        }
                    }
                }
            }
        }
        
        adapter.setItems(items); // 更新 UI
    }

    @Override
    public void onItemRenameRequested(AudioItem item, int position) {
        // 获取当前的文件名
        String name = item.getName();
        
        // 分离文件名和扩展名
        int lastDotIndex = name.lastIndexOf('.');
        // The name is split only at a last dot that is not the first character. So "take.1.mp3"
        // gives base "take.1" and extension ".mp3", while ".hidden" stays whole as the base with
        // no extension.
        String baseName = (lastDotIndex > 0) ? name.substring(0, lastDotIndex) : name;
        String extension = (lastDotIndex > 0) ? name.substring(lastDotIndex) : "";

        new InputDialog.Builder(getContext())
        .setInput("修改文件名", "请输入新的文件名（无需输入扩展名）", baseName, newBaseName -> renameFile(extension, item, position, newBaseName) )
        .show();
    }

    /**
     * Trims the input and rejects an empty result. It then appends the original extension and
     * renames the file within the same parent directory.
     */
    public final void renameFile(String extension, AudioItem item, int position,String newBaseName) {
                // 在这里执行实际的重命名逻辑
        String newName = newBaseName.trim();
        if (newName.isEmpty()) {
            Toast.makeText(getContext(), "文件名不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // 拼接扩展名（如果有）
        newName = newName + extension;

        // 获取旧文件
        File oldFile = item.getFile();
        String oldName = oldFile.getName();

        File newFile = new File(oldFile.getParent(), newName);

        // A clash is reported only when the target exists and its name differs from the old one by
        // more than letter case. So a case-only change such as "a.mp3" to "A.mp3" goes ahead even
        // where the file system reports the target as existing.
        if (newFile.exists() && !newName.equalsIgnoreCase(oldName)) {
            Toast.makeText(getContext(), "文件名已存在", Toast.LENGTH_SHORT).show();
            return;
        }

        // The MediaStore entry is looked up by the old name and renamed only after the local
        // rename succeeds, and its result does not affect the toast.
        if (oldFile.renameTo(newFile)) {
            // 同步重命名公共目录下的文件（如果存在）
            Context context = getContext();
            if (context != null) {
                Uri oldMediaUri = MediaStoreHelper.findMediaUri(context, oldName);
                if (oldMediaUri != null) {
                    boolean renamed = MediaStoreHelper.renameMediaUri(context, oldMediaUri, newName);
                    if (renamed) {
                    } else {
                    }
                }
            }
            // A new AudioItem for the renamed file replaces the old one at the same position,
            // without reloading the whole list.
            AudioItem newItem = new AudioItem(newFile);
            //实时更新item
            adapter.replaceItem(position, newItem);
            Toast.makeText(getContext(), "重命名成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), "重命名失败", Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * While any item is selected, a click toggles that item. Otherwise the click opens the
     * processing activity with the item as an extra, which compiles only if AudioItem is
     * Serializable or Parcelable.
     */
    @Override
    public void onItemClicked(AudioItem item, int position) {
        if (hasSelectedItems()) {
            // 如果已经有任何 item 被选中了，就处理选中逻辑
            onItemToggled(item, position);
            return;
        }
        
        Intent intent = new Intent(getContext(), AudioProcessingCompleteActivity.class);
        intent.putExtra("selected_audio_files", item);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1001) { // PERMISSION_REQUEST_CODE
            // Only the first grant result is checked, and an empty result array is treated as a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 权限已授予，刷新列表
                refreshFileList();
            } else {
                // 权限被拒绝，可能无法删除某些文件
                Toast.makeText(getContext(), "存储权限被拒绝，可能无法删除某些文件", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded on every resume, so changes made to the directory while the
        // fragment was not visible show up.
        refreshFileList(); // 每次切回界面都刷新
    }

}
