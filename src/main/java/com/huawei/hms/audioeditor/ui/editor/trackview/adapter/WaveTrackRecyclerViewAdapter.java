/*
 * Shows one RecyclerView row that holds a waveform view for each given asset, built from the
 * adapter's own copy of the list. Binding sets each clip's zoom, selection, play time and
 * follow-play-time mode from the view model. While the adapter is attached, it observes the view
 * model's playback time without a lifecycle. Each new time is pushed into every BaseTrackView
 * child of the visible rows without a rebind. Detaching removes the observer.
 */
package com.huawei.hms.audioeditor.ui.editor.trackview.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.audioeditor.sdk.asset.HAEAudioAsset;
import com.huawei.hms.audioeditor.ui.audioviewmodel.EditorViewModel;
import com.huawei.hms.audioeditor.ui.audioviewmodel.TimelineScale;
import com.huawei.hms.audioeditor.ui.editor.trackview.view.BaseTrackView;
import com.huawei.hms.audioeditor.ui.editor.trackview.view.BaseWaveTrackView;
import com.huawei.hms.audioeditor.ui.editor.trackview.view.TrackViewFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The wave preview: one row holding the given assets' waveforms at their timeline positions.
 * The clips follow the play time, so the play time stays at the row's left edge (the screen's
 * centre), also while the timeline is scrolled by hand.
 */
public class WaveTrackRecyclerViewAdapter extends RecyclerView.Adapter<WaveTrackRecyclerViewAdapter.WaveHolder> {
    private final Activity activity;

    private final EditorViewModel viewModel;

    private List<HAEAudioAsset> assets = new ArrayList<>();

    /**
     * This field is non-null only between attach and detach, and onPlayhead does nothing outside
     * that span.
     */
    private RecyclerView recyclerView;

    /**
     * One observer instance is kept so that the same object passed to observeForever can be
     * removed later.
     */
    private final Observer<Long> playheadObserver = this::onPlayhead;

    public WaveTrackRecyclerViewAdapter(Activity activity, EditorViewModel viewModel) {
        this.activity = activity;
        this.viewModel = viewModel;
    }

    /**
     * Shows these assets (null for none) and re-binds.
     */
    public void setAssets(List<HAEAudioAsset> assets) {
        // The list is copied, so later changes to the caller's list do not reach the rows until
        // setAssets is called again.
        this.assets = assets == null ? new ArrayList<>() : new ArrayList<>(assets);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // All assets share a single row; an empty list gives no row at all.
        return assets.isEmpty() ? 0 : 1;
    }

    @Override
    public WaveHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TrackViewFrameLayout row = new TrackViewFrameLayout(activity, TrackViewFrameLayout.Source.FROM_WAVE_ADAPTER);
        // Before the parent has been laid out its width is 0, so the row falls back to
        // MATCH_PARENT.
        row.setLayoutParams(new RecyclerView.LayoutParams(parent.getWidth() > 0 ? parent.getWidth()
            : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new WaveHolder(row);
    }

    @Override
    public void onBindViewHolder(WaveHolder holder, int position) {
        TrackViewFrameLayout row = holder.row;
        row.removeAllViews();
        TimelineScale scale = viewModel.getTimelineScale();
        Long time = viewModel.getCurrentTimeData().getValue();
        String selectedUuid = viewModel.getSelectedUuidLiveData().getValue();
        for (int i = 0; i < assets.size(); i++) {
            HAEAudioAsset asset = assets.get(i);
            BaseWaveTrackView clip = new BaseWaveTrackView(activity);
            // The clip takes the asset's own lane index, while i is the asset's position in this
            // list and not in its lane.
            clip.setAsset(asset, asset.getLaneIndex(), i);
            if (scale != null) {
                clip.setZoomRatio(scale.getZoomRatio());
            }
            clip.setSelectedUuid(selectedUuid);
            clip.setPlayTime(time == null ? 0 : time);
            clip.setFollowPlayTime(true);
            row.addView(clip);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        // observeForever has no lifecycle to end it, so the removal in onDetachedFromRecyclerView
        // is needed to drop the observer.
        viewModel.playbackTime().observeForever(playheadObserver);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        viewModel.playbackTime().removeObserver(playheadObserver);
        this.recyclerView = null;
        super.onDetachedFromRecyclerView(recyclerView);
    }

    private void onPlayhead(Long time) {
        // A null time is ignored, as are times that arrive while the adapter is not attached.
        if (recyclerView == null || time == null) {
            return;
        }
        // Only the children currently laid out are updated; holders bound later read the current
        // time in onBindViewHolder.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            if (recyclerView.getChildAt(i) instanceof TrackViewFrameLayout) {
                TrackViewFrameLayout row = (TrackViewFrameLayout) recyclerView.getChildAt(i);
                for (int j = 0; j < row.getChildCount(); j++) {
                    if (row.getChildAt(j) instanceof BaseTrackView) {
                        ((BaseTrackView) row.getChildAt(j)).setPlayTime(time);
                    }
                }
            }
        }
    }

    static class WaveHolder extends RecyclerView.ViewHolder {
        final TrackViewFrameLayout row;

        WaveHolder(TrackViewFrameLayout row) {
            super(row);
            this.row = row;
        }
    }
}
