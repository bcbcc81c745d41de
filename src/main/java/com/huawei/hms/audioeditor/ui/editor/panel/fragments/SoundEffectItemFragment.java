/*
 * Lists one column's materials from SoundEffectViewModel, fetches further pages on scroll,
 * downloads on tap, and previews downloaded files with one MediaPlayer. pageIndex, hasMore and
 * loading form the paging state: load resets them, the scroll listener advances them, and the
 * hasMore, empty and error observers close a request. Each download result carries the row
 * positions it started for, and isRowOf checks them against the current list before a row is
 * touched. paused follows onPause and onResume so nothing starts playing while the page is not in
 * front.
 */
package com.huawei.hms.audioeditor.ui.editor.panel.fragments;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.audioeditor.common.network.NetworkUtil;
import com.huawei.hms.audioeditor.sdk.materials.bean.MaterialsCutContent;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;
import com.huawei.hms.audioeditor.ui.R;
import com.huawei.hms.audioeditor.ui.audioviewmodel.AudioMaterialViewModel;
import com.huawei.hms.audioeditor.ui.audioviewmodel.AudioMathUtils;
import com.huawei.hms.audioeditor.ui.audioviewmodel.SoundEffectViewModel;
import com.huawei.hms.audioeditor.ui.common.BaseFragment;
import com.huawei.hms.audioeditor.ui.common.adapter.comment.RViewHolder;
import com.huawei.hms.audioeditor.ui.common.bean.DownloadItem;
import com.huawei.hms.audioeditor.ui.common.utils.DensityUtil;
import com.huawei.hms.audioeditor.ui.common.utils.ToastUtil;
import com.huawei.hms.audioeditor.ui.common.widget.ListDividerDecoration;
import com.huawei.hms.audioeditor.ui.common.widget.dialog.LoadingIndicatorView;
import com.huawei.hms.audioeditor.ui.editor.panel.adapter.SoundEffectAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of materials: the contents of a column (a sound effect tab, or the music pieces of the
 * selected tabs), 20 at a time, more when the list is scrolled to its end. Tapping a row
 * downloads the material, or previews it when it is downloaded; "use" hands it to the panel's
 * view model, whose selected data the panel adds to the timeline.
 */
public class SoundEffectItemFragment extends BaseFragment
    implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    private static final String TAG = "SoundEffectItemFragment";

    private RecyclerView recyclerView;

    private TextView emptyText;

    private LoadingIndicatorView loadingIndicator;

    /**
     * Scoped to this page, so each page keeps its own list and downloads.
     */
    private SoundEffectViewModel itemViewModel;

    /**
     * Shared with the panel: setContent hands it the material to use, and its visible data pauses
     * the preview when the panel hides.
     */
    private AudioMaterialViewModel panelViewModel;

    private final List<MaterialsCutContent> contents = new ArrayList<>();

    private SoundEffectAdapter adapter;

    /**
     * The column being listed; initViews fills it from the arguments unless updateContent has
     * already set it.
     */
    private MaterialsCutContent column;

    /**
     * Zero-based index of the page last requested.
     */
    private int pageIndex = 0;

    private boolean hasMore = false;

    /**
     * True while a page request is open; it blocks further scroll requests until hasMore, an empty
     * message or an error arrives.
     */
    private boolean loading = false;

    private MediaPlayer mediaPlayer;

    /**
     * Data position whose file is loaded in the player, or -1 for none.
     */
    private int playingPosition = -1;

    /**
     * True between onPause and onResume; it stops a prepared file or a finished download from
     * starting playback while the page is not in front.
     */
    private boolean paused = false;

    /**
     * A page for the column: its content id (one column id, or several separated by commas), name
     * and menu id.
     */
    public static SoundEffectItemFragment newInstance(MaterialsCutContent content) {
        SoundEffectItemFragment fragment = new SoundEffectItemFragment();
        Bundle args = new Bundle();
        // The fields travel in the Bundle so the page can be rebuilt from its arguments when the
        // system recreates it.
        args.putString("columnId", content.getContentId());
        args.putString("columnName", content.getContentName());
        args.putString("materialMenuId", content.getMaterialMenuId());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows another column's contents (the music panel's tabs changed): the list starts again
     * from its first page.
     */
    public void updateContent(MaterialsCutContent content) {
        column = content;
        // Without a view the column is only stored; initViews keeps it and initData loads it.
        if (getView() != null) {
            load();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sound_effect_item;
    }

    @Override
    public void bindViews(View view) {
        recyclerView = view.findViewById(R.id.rv_materials);
        emptyText = view.findViewById(R.id.tv_materials_empty);
        loadingIndicator = view.findViewById(R.id.materials_indicator);
    }

    @Override
    public void initViews() {
        if (column == null) {
            // Missing arguments give a column whose fields are null.
            Bundle args = getArguments() == null ? new Bundle() : getArguments();
            column = new MaterialsCutContent();
            column.setContentId(args.getString("columnId"));
            column.setContentName(args.getString("columnName"));
            column.setMaterialMenuId(args.getString("materialMenuId"));
        }
        itemViewModel = new ViewModelProvider(this, viewModelFactory).get(SoundEffectViewModel.class);
        // The music panel keeps its view model in its own parent's scope, where the search panel
        // shares it; the sound effect panel keeps it in its own.
        Fragment owner = requireParentFragment();
        if (owner instanceof AudioMaterialPanelFragment) {
            // One more level up for the music panel, whose pages sit inside
            // AudioMaterialPanelFragment.
            owner = owner.requireParentFragment();
        }
        panelViewModel = new ViewModelProvider(owner, viewModelFactory).get(AudioMaterialViewModel.class);
        adapter = new SoundEffectAdapter(getContext(), contents, R.layout.audio_adapter_sound_effect_item);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new ListDividerDecoration(getContext(), 1,
            DensityUtil.dp2px(getContext(), 16f), ContextCompat.getColor(getContext(), R.color.color_20)));
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        // One player for the whole page, released in onDestroyView.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
    }

    @Override
    public void setupListeners() {
        itemViewModel.getContentList().observe(getViewLifecycleOwner(), this::onContentsLoaded);
        itemViewModel.getEmptyMessage().observe(getViewLifecycleOwner(), this::showMessage);
        itemViewModel.getErrorData().observe(getViewLifecycleOwner(), message -> {
            // A failed page is asked for again on the next scroll to the end.
            if (loading && pageIndex > 0) {
                pageIndex--;
            }
            showMessage((String) message);
        });
        itemViewModel.getHasMore().observe(getViewLifecycleOwner(), more -> {
            hasMore = more;
            // hasMore arriving ends the request, so the scroll listener may ask for the next page.
            loading = false;
        });
        itemViewModel.getDownloadProgress().observe(getViewLifecycleOwner(), this::onDownloadProgress);
        itemViewModel.getDownloadSuccess().observe(getViewLifecycleOwner(), this::onDownloadSuccess);
        itemViewModel.getDownloadFailed().observe(getViewLifecycleOwner(), this::onDownloadFailed);
        panelViewModel.getVisibleData().observe(getViewLifecycleOwner(), visible -> {
            if (!visible) {
                pausePreview();
            }
        });
    }

    @Override
    public void initData() {
        adapter.setOnItemClickListener(new SoundEffectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int viewPosition, int dataPosition) {
                onMaterialClick(viewPosition, dataPosition);
            }

            @Override
            public void onUseClick(int viewPosition, int dataPosition) {
                MaterialsCutContent content = contents.get(dataPosition);
                // Use works only for a downloaded file; before the download it does nothing.
                if (AudioMathUtils.isFileExist(content.getLocalPath())) {
                    pausePreview();
                    panelViewModel.setContent(content);
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();
                // Asks for more only when scrolling down, with more pages available, no request
                // open, and the last row fully visible. With 20 rows loaded, that row is position
                // 19.
                if (dy > 0 && hasMore && !loading && layoutManager != null
                    && layoutManager.findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1) {
                    // Set before the request so further scroll events cannot ask for the same page
                    // again.
                    loading = true;
                    pageIndex++;
                    itemViewModel.fetchCutContent(column, pageIndex);
                }
            }
        });
        load();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared so taps and finished downloads may start playback again.
        paused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePreview();
        // Set after pausing so a pending prepare or download does not start playback off screen.
        paused = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mediaPlayer != null) {
            // The player is reset, then released; null tells every method that checks it that the
            // player is gone.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // prepareAsync finishes later. If the page was paused in the meantime, the file stays
        // loaded but silent until the row is tapped again, which then resumes it.
        if (mediaPlayer != null && !paused) {
            mediaPlayer.start();
            adapter.setPlayingPosition(playingPosition);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Clearing playingPosition makes the next tap on the same row prepare the file again.
        adapter.setPlayingPosition(-1);
        playingPosition = -1;
    }

    /**
     * The first page of the column, replacing the list.
     */
    private void load() {
        // Positions refer to the old list, so the preview stops and the next tap prepares afresh.
        pausePreview();
        playingPosition = -1;
        pageIndex = 0;
        // Blocks the scroll listener until the first page request closes.
        loading = true;
        contents.clear();
        adapter.setSelectedPosition(-1);
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(View.GONE);
        loadingIndicator.show();
        itemViewModel.fetchCutContent(column, pageIndex);
    }

    private void onContentsLoaded(List<MaterialsCutContent> page) {
        loadingIndicator.hide();
        for (MaterialsCutContent content : page) {
            // Skips contents already listed, as judged by equals, so an overlapping page does not
            // add a row twice.
            if (!contents.contains(content)) {
                contents.add(content);
            }
        }
        emptyText.setVisibility(contents.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private void showMessage(String message) {
        // An empty message or an error also closes the open request.
        loading = false;
        loadingIndicator.hide();
        // With rows already listed, a failed page keeps them and shows no message.
        if (contents.isEmpty()) {
            emptyText.setText(message);
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    private void onMaterialClick(int viewPosition, int dataPosition) {
        MaterialsCutContent content = contents.get(dataPosition);
        // The adapter works in view positions, while contents is indexed by the data position.
        adapter.setSelectedPosition(viewPosition);
        if (AudioMathUtils.isFileExist(content.getLocalPath())) {
            togglePreview(dataPosition, content);
        } else if (!adapter.isDownloading(content.getContentId())) {
            if (!NetworkUtil.isNetworkConnected()) {
                ToastUtil.makeText(getContext(), getString(R.string.text_to_audio_error_2)).show();
                return;
            }
            adapter.addDownloading(content);
            // Both positions go with the request so its results can find the row and the list
            // entry.
            itemViewModel.downloadContent(viewPosition, dataPosition, content);
        }
    }

    private void onDownloadProgress(DownloadItem item) {
        RViewHolder holder = rowOf(item);
        if (holder == null) {
            return;
        }
        ProgressBar progressBar = holder.itemView.findViewById(R.id.progress_bar);
        TextView progressText = holder.itemView.findViewById(R.id.progress_value_text);
        // The progress_bar_cycle view is hidden once progress figures arrive.
        holder.itemView.findViewById(R.id.progress_bar_cycle).setVisibility(View.GONE);
        // Below 100 the bar and text show the percentage, so 45 shows 45%; at 100 both hide.
        boolean running = item.getProgress() < 100;
        progressBar.setProgress(item.getProgress());
        progressText.setText(item.getProgress() + "%");
        progressBar.setVisibility(running ? View.VISIBLE : View.GONE);
        progressText.setVisibility(running ? View.VISIBLE : View.GONE);
    }

    private void onDownloadSuccess(DownloadItem item) {
        // Cleared from the downloading set first, even when the row no longer holds this material.
        adapter.removeDownloading(item.getContentId());
        if (!isRowOf(item)) {
            return;
        }
        // The downloaded content, with its local path, replaces the list entry.
        contents.set(item.getClickPosition(), item.getContent());
        adapter.notifyItemChanged(item.getViewPosition());
        // Plays at once only if the row is still selected and the page is in front.
        if (item.getViewPosition() == adapter.getSelectedPosition() && !paused) {
            togglePreview(item.getClickPosition(), item.getContent());
        }
    }

    private void onDownloadFailed(DownloadItem item) {
        adapter.removeDownloading(item.getContentId());
        if (isRowOf(item)) {
            adapter.notifyItemChanged(item.getViewPosition());
        }
        ToastUtil.makeText(getContext(), getString(R.string.text_to_audio_error_8)).show();
    }

    /**
     * Whether the item's row still holds its material (a reload may have replaced the list).
     */
    private boolean isRowOf(DownloadItem item) {
        // Bounds are checked before the id, because after a reload a position may point past the
        // end or at another material.
        return item.getClickPosition() >= 0 && item.getClickPosition() < contents.size()
            && item.getContentId().equals(contents.get(item.getClickPosition()).getContentId());
    }

    private RViewHolder rowOf(DownloadItem item) {
        // Null when the row is off screen, because findViewHolderForAdapterPosition then has no
        // holder.
        return isRowOf(item) ? (RViewHolder) recyclerView.findViewHolderForAdapterPosition(item.getViewPosition()) : null;
    }

    /**
     * Starts the material's preview, or pauses or resumes it when it is the one loaded.
     */
    private void togglePreview(int position, MaterialsCutContent content) {
        if (mediaPlayer == null) {
            return;
        }
        if (playingPosition != position) {
            try {
                // reset lets the player take a new source from any state; onPrepared then starts
                // playback.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(content.getLocalPath());
                mediaPlayer.prepareAsync();
                // Set only after prepareAsync is accepted; a failure keeps the old position.
                playingPosition = position;
            } catch (Exception e) {
                SmartLog.e(TAG, "prepare fail " + e.getMessage());
            }
        } else if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            adapter.setPlayingPosition(-1);
        } else if (!paused) {
            mediaPlayer.start();
            adapter.setPlayingPosition(position);
        }
    }

    private void pausePreview() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        // The null checks let this run before initViews and after onDestroyView has released the
        // player.
        if (adapter != null) {
            adapter.setPlayingPosition(-1);
        }
    }
}
