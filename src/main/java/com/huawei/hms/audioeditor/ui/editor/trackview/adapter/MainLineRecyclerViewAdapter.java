/*
 * Binds the view model's shown lanes to RecyclerView rows. Each row is a TrackViewFrameLayout that
 * is rebuilt from scratch on every bind, with one BaseWaveTrackView per asset. Each clip is set up
 * with the current zoom ratio, the selected uuid, the lane's mute state and the play time. A clip
 * tap goes first to the view model's selectAsset and then to the optional lane listener. A row is
 * highlighted when it holds the selected uuid or is the view model's selected lane.
 */
package com.huawei.hms.audioeditor.ui.editor.trackview.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.audioeditor.sdk.asset.HAEAsset;
import com.huawei.hms.audioeditor.sdk.lane.HAEAudioLane;
import com.huawei.hms.audioeditor.ui.audioviewmodel.AudioMathUtils;
import com.huawei.hms.audioeditor.ui.audioviewmodel.EditorViewModel;
import com.huawei.hms.audioeditor.ui.audioviewmodel.TimelineScale;
import com.huawei.hms.audioeditor.ui.editor.trackview.view.BaseWaveTrackView;
import com.huawei.hms.audioeditor.ui.editor.trackview.view.TrackViewFrameLayout;

import java.util.List;

/**
 * The lanes of the timeline, one row per lane the view model shows. Each row holds one clip view
 * per asset; tapping a clip selects it (and its lane).
 */
public class MainLineRecyclerViewAdapter extends RecyclerView.Adapter<MainLineRecyclerViewAdapter.LaneHolder> {
    /**
     * Height of a lane row in dp; the mute/solo rows use the same.
     */
    public static final int LANE_HEIGHT_DP = 56;

    /**
     * A clip of lane laneIndex, at segmentIndex in the lane, was tapped.
     */
    public interface OnLaneSelectedListener {
        void onLaneSelected(int laneIndex, int segmentIndex);
    }

    private final Activity activity;

    private final TimelineScale timelineScale;

    private final EditorViewModel viewModel;

    /**
     * Starts from the constructor value and, when a timelineScale is given, is refreshed from it
     * on every bind.
     */
    private double zoomRatio;

    private OnLaneSelectedListener laneSelectedListener;

    public MainLineRecyclerViewAdapter(Activity activity, double zoomRatio, TimelineScale timelineScale,
        EditorViewModel viewModel) {
        this.activity = activity;
        this.zoomRatio = zoomRatio;
        this.timelineScale = timelineScale;
        this.viewModel = viewModel;
    }

    public void setOnLaneSelectedListener(OnLaneSelectedListener listener) {
        laneSelectedListener = listener;
    }

    /**
     * Read live from the view model, so the count, the ids and the binds agree only if every
     * change to the list is followed by an adapter notification.
     */
    private List<HAEAudioLane> lanes() {
        return viewModel.getShownLanes();
    }

    @Override
    public int getItemCount() {
        return lanes().size();
    }

    @Override
    public long getItemId(int position) {
        // The lane's own index, not its position in the list, is the row's id.
        return lanes().get(position).getIndex();
    }

    @Override
    public LaneHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TrackViewFrameLayout row = new TrackViewFrameLayout(activity, TrackViewFrameLayout.Source.FROM_MAIN_LINE_ADAPTER);
        // The 3 dp padding at top and bottom of a 56 dp row leaves 50 dp of height for the clips.
        int pad = AudioMathUtils.dp2px(3);
        row.setPadding(0, pad, 0, pad);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            AudioMathUtils.dp2px(LANE_HEIGHT_DP)));
        return new LaneHolder(row);
    }

    @Override
    public void onBindViewHolder(LaneHolder holder, int position) {
        HAEAudioLane lane = lanes().get(position);
        TrackViewFrameLayout row = holder.row;
        // Rows are recycled, so the clips of the previous lane are removed before the new lane's
        // clips are added.
        row.removeAllViews();
        if (timelineScale != null) {
            zoomRatio = timelineScale.getZoomRatio();
        }
        String selectedUuid = viewModel.getSelectedUuidLiveData().getValue();
        // Mute states 1 and 2 both draw the clips as silent; state 3 (solo) and any other value do
        // not.
        boolean silent = lane.getMute() == 1 || lane.getMute() == 2;
        List<HAEAsset> assets = lane.getAssets();
        boolean laneSelected = false;
        for (int i = 0; i < assets.size(); i++) {
            HAEAsset asset = assets.get(i);
            BaseWaveTrackView clip = new BaseWaveTrackView(activity);
            clip.setAsset(asset, lane.getIndex(), i);
            clip.setZoomRatio(zoomRatio);
            clip.setSelectedUuid(selectedUuid);
            clip.setMuted(silent);
            // The time is read once per clip; a null time counts as 0.
            Long time = viewModel.getCurrentTimeData().getValue();
            clip.setPlayTime(time == null ? 0 : time);
            // Copied into finals for the lambda; the listener reports the lane's index and the
            // clip's position within the lane.
            final int laneIndex = lane.getIndex();
            final int segmentIndex = i;
            clip.setOnClickListener(v -> onClipClicked(asset.getUuid(), laneIndex, segmentIndex));
            row.addView(clip);
            // A lane counts as selected once any of its clips has the selected uuid; a clip whose
            // uuid is null never matches.
            laneSelected |= asset.getUuid() != null && asset.getUuid().equals(selectedUuid);
        }
        row.setLaneSelected(laneSelected || viewModel.getSelectedLaneIndex() == lane.getIndex());
    }

    /**
     * The asset is selected in the view model before the listener runs, so the listener already
     * sees the new selection.
     */
    private void onClipClicked(String uuid, int laneIndex, int segmentIndex) {
        viewModel.selectAsset(uuid);
        if (laneSelectedListener != null) {
            laneSelectedListener.onLaneSelected(laneIndex, segmentIndex);
        }
    }

    static class LaneHolder extends RecyclerView.ViewHolder {
        final TrackViewFrameLayout row;

        LaneHolder(TrackViewFrameLayout row) {
            super(row);
            this.row = row;
        }
    }
}
