/*
 * Shows a searchable list of sound-effect materials, lets the user download and preview them, and
 * hands a chosen one to the editor. search() clears the list and asks SoundEffectViewModel for
 * page 0. LiveData observers then fill the shared contents list that backs SoundEffectAdapter, and
 * they set pageIndex, refreshing and the empty view. Row taps reach togglePlayback and
 * applyDownloadUrl through the static accessors at the end. Download progress, success and failure
 * come back as DownloadItem events and update the matching row. One MediaPlayer serves every
 * preview: playingPosition tracks which row is loaded, and paused stops playback from starting.
 */
package com.huawei.hms.audioeditor.ui.editor.panel.fragments;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.audioeditor.common.network.NetworkUtil;
import com.huawei.hms.audioeditor.common.network.http.ability.util.network.NetworkStartup;
import com.huawei.hms.audioeditor.sdk.materials.bean.MaterialsCutContent;
import com.huawei.hms.audioeditor.sdk.materials.network.response.MaterialsDownLoadUrlResp;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;
import com.huawei.hms.audioeditor.ui.R;
import com.huawei.hms.audioeditor.ui.audioviewmodel.AudioMaterialViewModel;
import com.huawei.hms.audioeditor.ui.audioviewmodel.EditorViewModel;
import com.huawei.hms.audioeditor.ui.audioviewmodel.LogBuilder;
import com.huawei.hms.audioeditor.ui.audioviewmodel.SoundEffectViewModel;
import com.huawei.hms.audioeditor.ui.common.BaseFragment;
import com.huawei.hms.audioeditor.ui.common.adapter.comment.RViewHolder;
import com.huawei.hms.audioeditor.ui.common.bean.DownloadItem;
import com.huawei.hms.audioeditor.ui.common.listener.OnClickRepeatedListener;
import com.huawei.hms.audioeditor.ui.common.utils.DensityUtil;
import com.huawei.hms.audioeditor.ui.common.utils.ToastUtil;
import com.huawei.hms.audioeditor.ui.common.widget.ListDividerDecoration;
import com.huawei.hms.audioeditor.ui.common.widget.dialog.LoadingIndicatorView;
import com.huawei.hms.audioeditor.ui.editor.panel.adapter.SoundEffectAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.BundleArgs;
import androidx.core.content.ContextCompat;

/**
 * The fragment is its own prepared and completion listener, so the player built in initViews calls
 * back into onPrepared and onCompletion here.
 */
public class AudioMaterialSearchPanelFragment extends BaseFragment implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    private static final String FRAGMENT_TAG = "SoundEffectItemFragment";

    // xml _id
    private ConstraintLayout loadingLayout;

    private LoadingIndicatorView loadingIndicator;

    private RecyclerView recyclerView;

    private EditText searchEdit;

    private ImageView closeButton;

    private ImageView clearButton;

    private TextView searchButton;

    private RelativeLayout errorLayout;

    private SoundEffectViewModel searchViewModel;

    private AudioMaterialViewModel parentViewModel;

    /**
     * The adapter holds this same list. It is changed in place and never reassigned after
     * initViews, so every change needs an adapter notify call to appear on screen.
     */
    private List<MaterialsCutContent> contents;

    private EditorViewModel activityViewModel;

    private boolean panelShown;

    private SoundEffectAdapter adapter;

    /**
     * Filled from the fragment arguments in initViews, and its keyword is updated on each search.
     * The listener classes read it through getSearchParams.
     */
    private MaterialsCutContent searchParams = new MaterialsCutContent();

    private MediaPlayer mediaPlayer;

    /**
     * Holds the latest hasMore value from the view model, which two separate observers both write.
     */
    private boolean refreshing = false;

    /**
     * Zero means the next result batch is a first page, which replaces the list instead of adding
     * to it. Only search and clear reset it; it is advanced through getAndIncrementPageIndex.
     */
    private int pageIndex = 0;

    /**
     * Index into contents of the item loaded into the player, or -1 when nothing is loaded.
     */
    private int playingPosition = -1;

    private boolean searchInProgress = false;

    /**
     * While true, a prepared track is not started and tapping the loaded row does not resume it.
     */
    private boolean paused = false;

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The selected index is read before it is cleared, so the row that just finished can still
        // be redrawn.
        int selectedPosition = adapter.getSelectedPosition();
        adapter.setSelectedPosition(-1);
        adapter.setPlayingPosition(-1);
        adapter.notifyItemChanged(selectedPosition);
        playingPosition = -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container, false);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.getPanelHeight(activity)));
        // Order matters: initViews needs the views found here, and setupListeners and initData use
        // the view models and adapter that initViews creates.
        bindViews(root);
        initViews();
        setupListeners();
        initData();
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        panelShown = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The player is freed with the view; because the field becomes null, the next initViews
        // builds a new one.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding reuses onPause to pause the player and set paused. Showing again only clears
        // paused and does not resume playback.
        if (hidden){
            onPause();
        }else{
            paused = false;
        }
        SmartLog.i(FRAGMENT_TAG, "onHiddenChanged value is : ");
    }

    @Override
    public void onPause() {
        super.onPause();
        SmartLog.i(FRAGMENT_TAG, "onPause value is : ");
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            // This only tells the adapter that nothing is playing; the row is redrawn at the next
            // notify.
            updatePlaybackIndicator(playingPosition, false);
        }
        paused = true;
        panelShown = false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // prepareAsync ends here. If the panel was paused meanwhile, the track stays prepared but
        // silent; a later tap on the same row starts it, since playingPosition already points at
        // it.
        if (mediaPlayer != null && !paused) {
            mediaPlayer.start();
            updatePlaybackIndicator(playingPosition, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    public void setupListeners() {
        searchViewModel.getContentList().observe(getViewLifecycleOwner(), this::onContentsLoaded);
        parentViewModel.getPlayEnabled().observe(getViewLifecycleOwner(), this::onPlayableChanged);
        searchViewModel.getEmptyMessage().observe(getViewLifecycleOwner(), this::showEmptyState);
        // The same hasMore LiveData is observed again in initData, and both observers store the
        // value in refreshing.
        searchViewModel.getHasMore().observe(getViewLifecycleOwner(), this::setRefreshing);

        // The listener keeps a reference to this fragment, and a new one is registered each time
        // setupListeners runs.
        NetworkStartup.addNetworkChangeListener(new NetworkChangeListener(this));
    }

    @Override
    public void initData() {
        closeButton.setOnClickListener(new OnClickRepeatedListener(this::onBackClick));
        clearButton.setOnClickListener(new OnClickRepeatedListener(this::onClearSearchClick));
        searchButton.setOnClickListener(new OnClickRepeatedListener(this::onSearchClick));
        searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
        recyclerView.addOnScrollListener(new AudioMaterialSearchScrollListener(this));

        adapter.setOnItemClickListener(new SoundEffectItemListener(this));
        searchViewModel.getDownloadProgress().observe(getViewLifecycleOwner(), this::onProgressChanged);
        searchViewModel.getDownloadSuccess().observe(getViewLifecycleOwner(), this::onSoundItemUpdated);
        searchViewModel.getDownloadFailed().observe(getViewLifecycleOwner(), this::onDownloadStatusChanged);
        searchViewModel.getHasMore().observe(getViewLifecycleOwner(), aBoolean -> setLoadingState(aBoolean));
        parentViewModel.getSelectedContent().observe(getViewLifecycleOwner(), this::onContentSelectedForEdit);
    }

    private void setLoadingState(Boolean aBoolean) {
        refreshing = aBoolean;
    }

    @Override
    public void initViews() {
        BundleArgs args = new BundleArgs(getArguments());
        searchParams.setContentId(args.getString("columnId"));
        searchParams.setLocalPath(args.getString("columnPath"));
        searchParams.setType(args.getInt("columnType"));
        searchParams.setContentName(args.getString("columnName"));
        searchParams.setMaterialMenuId("sound_section");

        // The parent view model is scoped to the parent fragment and EditorViewModel to the
        // activity, so both are shared with other panels. SoundEffectViewModel belongs to this
        // fragment only.
        parentViewModel = new ViewModelProvider(this.requireParentFragment(), viewModelFactory)
                .get(AudioMaterialViewModel.class);
        searchViewModel = new ViewModelProvider(this, viewModelFactory).get(SoundEffectViewModel.class);
        activityViewModel = new ViewModelProvider(requireActivity(), viewModelFactory)
                .get(EditorViewModel.class);

        contents = new ArrayList<>();
        adapter = new SoundEffectAdapter(getContext(), contents, R.layout.audio_adapter_sound_effect_item);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new ListDividerDecoration(getContext(), 1,
                DensityUtil.dp2Px(getContext(), 16.0F),
                ContextCompat.getColor(getContext(), R.color.color_20)));
        // With no item animator, the frequent notify calls from downloads redraw rows without
        // change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);

        // Only one player exists per view; togglePlayback resets it for each new track.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
        }
    }

    public void stopPlaybackIfPlaying() {
        // The range check skips the row update when the list was cleared after the track was
        // loaded.
        if (playingPosition >= 0 && playingPosition < contents.size()) {
            updatePlaybackIndicator(playingPosition, false);
        }
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_audio_material_search;
    }

    private void showEmptyState(String errorMessage) {
        // Only first-page results affect the loading and empty views. The error view appears only
        // if the list is still empty.
        if (pageIndex == 0) {
            loadingLayout.setVisibility(View.GONE);
            loadingIndicator.hide();
            if (contents.isEmpty()) {
                errorLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void bindViews(View root) {
        loadingLayout = root.findViewById(R.id.loading_layout);
        loadingIndicator = root.findViewById(R.id.indicator);
        errorLayout = root.findViewById(R.id.error_layout);
        recyclerView = root.findViewById(R.id.pager_recycler_view);
        searchEdit = root.findViewById(R.id.edt_search);
        closeButton = root.findViewById(R.id.iv_close);
        clearButton = root.findViewById(R.id.iv_clear);
        searchButton = root.findViewById(R.id.tv_search);

        // Locale.ROOT makes the uppercase result the same on every device locale.
        String searchText = searchButton.getText().toString().toUpperCase(Locale.ROOT);
        searchButton.setText(searchText);
    }

    private void setRefreshing(Boolean listOperationResult) {
        refreshing = listOperationResult;
    }

    private void onBackClick(View view) {
        // Returns to the first-level material page.
        navController.navigate(R.id.audioMaterialPanelFragment);
    }

    private void onSoundItemUpdated(DownloadItem manager) {
        // The downloading mark is removed even if the list has changed, so the adapter does not
        // keep a stale entry.
        adapter.removeDownloading(manager.getContentId());
        int viewPosition = manager.getViewPosition();
        // The row is updated only if the clicked index still holds the same content id. A new
        // search during the download would have replaced the list.
        if (viewPosition >= 0 && manager.getClickPosition() < contents.size()
                && manager.getContentId().equals(contents.get(manager.getClickPosition()).getContentId())) {
            contents.set(manager.getClickPosition(), manager.getContent());
            adapter.notifyDataSetChanged();
            // When paused, the finished download is stored but not previewed.
            if (paused) {
                stopPlaybackIfPlaying();
                return;
            }
            // Audio auditions are enabled after download.
            if (viewPosition == adapter.getSelectedPosition()) {
                togglePlayback(manager.getClickPosition(), manager.getContent());
            }
        }
    }


    /**
     * On a first page the list is emptied, the player paused and playingPosition cleared before
     * new items arrive. The whole batch is then added only if at least one item is not already in
     * contents; a batch whose items all exist, or an empty one, adds nothing.
     */
    private void onContentsLoaded(List soundLists) {
        if (pageIndex == 0) {
            loadingLayout.setVisibility(View.GONE);
            loadingIndicator.hide();
            contents.clear();
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                updatePlaybackIndicator(playingPosition, false);
            }
            playingPosition = -1;
        }
        if (!contents.containsAll(soundLists)) {
            SmartLog.i(FRAGMENT_TAG, "materialsCutContents is not exist.");
            contents.addAll(soundLists);
            adapter.notifyDataSetChanged();
        } else {
            SmartLog.i(FRAGMENT_TAG, "materialsCutContents is exist.");
        }
    }

    private void onClearSearchClick(View view) {
        // Clears the search box and the results, hides the error view.
        pageIndex = 0;
        contents.clear();
        searchEdit.setText("");
        errorLayout.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    private void applyContentToEditor(MaterialsCutContent item) {
        activityViewModel.addAudio(item.getContentName(), item.getLocalPath(), false);

    }

    private void onDownloadStatusChanged(DownloadItem manager) {
        adapter.removeDownloading(manager.getContentId());
        int viewPosition = manager.getViewPosition();
        int clickPosition = manager.getClickPosition();
        if (viewPosition >= 0 && clickPosition < contents.size()
                && manager.getContentId().equals(contents.get(clickPosition).getContentId())) {
            MaterialsCutContent materialsCutContent = manager.getContent();
            // The returned content gets status 0 before it replaces the row, then only that row is
            // redrawn.
            materialsCutContent.setStatus(0);
            contents.set(clickPosition, materialsCutContent);
            adapter.notifyItemChanged(viewPosition);
        }
        // The toast text depends on whether the network is up when the failure arrives.
        if (!NetworkStartup.isNetworkConn()) {
            ToastUtil.makeText(activity, getString(R.string.text_to_audio_error_2), Toast.LENGTH_SHORT).show();
        } else {
            ToastUtil.makeText(activity, getString(R.string.text_to_audio_error_8),Toast.LENGTH_SHORT).show();
        }
    }

    private void onSearchClick(View view) {
        String keyword = searchEdit.getText().toString();
        search(keyword);
    }

    private void onPlayableChanged(Boolean enabled) {
        // Playback is allowed only while the parent view model enables it; a false value sets
        // paused and stops any preview.
        paused = !enabled.booleanValue();
        stopPlaybackIfPlaying();
    }

    public void search(String keyword) {
        // An empty keyword only shows the hint toast, and with no network only the error toast is
        // shown; in both cases the current list and page stay as they are.
        if (TextUtils.isEmpty(keyword)) {
            ToastUtil.makeText(activity, activity.getString(R.string.search_hint), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.text_to_audio_error_2)).show();
            return;
        }
        errorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingIndicator.show();
        pageIndex = 0;
        contents.clear();
        adapter.notifyDataSetChanged();
        // The request carries only the keyword and menu id, while searchParams keeps the keyword
        // together with the argument fields for later reads. The 0 asks for the first page.
        MaterialsCutContent newParams = new MaterialsCutContent();
        newParams.setKeyword(keyword);
        newParams.setMaterialMenuId("sound_section");
        searchParams.setKeyword(keyword);
        searchParams.setMaterialMenuId("sound_section");
        searchViewModel.fetchCutContent(newParams, 0);
    }

    private void onProgressChanged(DownloadItem manager) {
        SmartLog.i(FRAGMENT_TAG, LogBuilder.of("progress:")
                .append(manager.getProgress())
                .toString());
        int viewPosition = manager.getViewPosition();
        if (viewPosition >= 0 && manager.getClickPosition() < contents.size()
                && manager.getContentId().equals(contents.get(manager.getClickPosition()).getContentId())) {
            // Rows that are off screen have no holder, so their progress is not drawn until they
            // are bound again.
            RViewHolder holder = (RViewHolder) recyclerView.findViewHolderForAdapterPosition(viewPosition);
            if (holder != null) {
                ProgressBar progressBar = holder.itemView.findViewById(R.id.progress_bar);
                ProgressBar progressBarCycle = holder.itemView.findViewById(R.id.progress_bar_cycle);
                TextView tvProgress = holder.itemView.findViewById(R.id.progress_value_text);
                // Progress 0 shows the bar and text; 100 hides both. Any other value, for example
                // 42, hides the spinner and sets the bar to 42 and the text to "42%".
                if (manager.getProgress() == 0) {
                    tvProgress.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                } else if (manager.getProgress() == 100) {
                    progressBar.setVisibility(View.GONE);
                    tvProgress.setVisibility(View.GONE);
                } else {
                    progressBarCycle.setVisibility(View.GONE);
                    progressBar.setProgress(manager.getProgress());
                    tvProgress.setText(manager.getProgress() + "%");
                    progressBar.setVisibility(View.VISIBLE);
                    tvProgress.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void onContentSelectedForEdit(MaterialsCutContent materialsCutContents) {
        // The editor menu opens first, and the audio is added 100 ms later on the main thread.
        navController.navigate(R.id.audioEditMenuFragment);
        //Delay applying music to prevent main layout lag.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> applyContentToEditor(materialsCutContents), 100);
    }

    /**
     * The URL is stored on the item and the item is marked downloading before the download starts.
     * Results return through the progress, success and failure observers registered in initData.
     */
    private void applyDownloadUrl(MaterialsDownLoadUrlResp materialsDownLoadUrlResp, MaterialsCutContent sound, int viewPosition, int clickPosition) {
        sound.setDownloadUrl(materialsDownLoadUrlResp.getDownloadUrl());
        adapter.addDownloading(sound);
        searchViewModel.downloadContent(viewPosition, clickPosition, sound);
    }

    private void togglePlayback(int position, MaterialsCutContent sound) {
        // A different row resets the player, sets the file path and prepares it asynchronously;
        // playback starts in onPrepared. The same row toggles between pause and resume.
        if (playingPosition != position) {
            // Plays a new audio.
            String localPath = sound.getLocalPath();
            try {
                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(localPath);
                    mediaPlayer.prepareAsync();
                }
            } catch (RuntimeException e) {
                SmartLog.e(FRAGMENT_TAG, "prepare fail RuntimeException");
            } catch (Exception e) {
                SmartLog.e(FRAGMENT_TAG, LogBuilder.of("prepare fail Exception")
                        .append(e.getMessage())
                        .toString());
            }
            // This is set even when preparing threw, so a second tap on that row goes to the pause
            // or resume branch.
            playingPosition = position;
        } else {
            // Same item: pause if playing, otherwise resume.
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    updatePlaybackIndicator(position, false);
                } else if(!paused) {
                    mediaPlayer.start();
                    updatePlaybackIndicator(position, true);
                }
            }
        }

    }

    private void updatePlaybackIndicator(int position, boolean isPlaying) {
        if (position >= 0 && position < contents.size()) {
            // Only the adapter's marker changes here; callers must notify the adapter for the row
            // to be redrawn.
            adapter.setPlayingPosition(isPlaying ? position : -1);
        } else {
            adapter.setPlayingPosition(-1);
        }
    }

    /**
     * Static accessors for the listeners of this panel (scroll, search key, rows, network). They do
     * no null or range checks.
     */
    static SoundEffectAdapter getAdapter(AudioMaterialSearchPanelFragment fragment) {
        return fragment.adapter;
    }

    static EditText getSearchEdit(AudioMaterialSearchPanelFragment fragment) {
        return fragment.searchEdit;
    }

    static boolean isSearchInProgress(AudioMaterialSearchPanelFragment fragment) {
        return fragment.searchInProgress;
    }

    static void setSearchInProgress(AudioMaterialSearchPanelFragment fragment, boolean inProgress) {
        fragment.searchInProgress = inProgress;
    }

    static int getAndIncrementPageIndex(AudioMaterialSearchPanelFragment fragment) {
        // Post-increment returns the old value: if pageIndex is 2, the caller gets 2 and the field
        // becomes 3.
        return fragment.pageIndex++;
    }

    static int getPageIndex(AudioMaterialSearchPanelFragment fragment) {
        return fragment.pageIndex;
    }

    static SoundEffectViewModel getSearchViewModel(AudioMaterialSearchPanelFragment fragment) {
        return fragment.searchViewModel;
    }

    static MaterialsCutContent getSearchParams(AudioMaterialSearchPanelFragment fragment) {
        return fragment.searchParams;
    }

    static boolean isRefreshing(AudioMaterialSearchPanelFragment fragment) {
        return fragment.refreshing;
    }

    static boolean isPanelShown(AudioMaterialSearchPanelFragment fragment) {
        return fragment.panelShown;
    }

    static void setPanelShown(AudioMaterialSearchPanelFragment fragment, boolean shown) {
        fragment.panelShown = shown;
    }

    static List<MaterialsCutContent> getContents(AudioMaterialSearchPanelFragment fragment) {
        return fragment.contents;
    }

    static AudioMaterialViewModel getParentViewModel(AudioMaterialSearchPanelFragment fragment) {
        return fragment.parentViewModel;
    }

    static void playSound(AudioMaterialSearchPanelFragment fragment, int position, MaterialsCutContent sound) {
        // Gives row listeners access to the private play or pause toggle.
        fragment.togglePlayback(position, sound);
    }

    static void downloadSound(AudioMaterialSearchPanelFragment fragment, MaterialsDownLoadUrlResp resp,
            MaterialsCutContent sound, int viewPosition, int clickPosition) {
        // Gives row listeners access to the download start once a URL response has arrived.
        fragment.applyDownloadUrl(resp, sound, viewPosition, clickPosition);
    }
}
