/*
 * Binds one lane-head row per shown lane. These heads come from the same view model list the lanes
 * adapter uses, so the two lists line up row for row. Each bind colours the mute and solo buttons
 * from the lane's mute value, dims a lane that another lane's solo silences, and marks the
 * selected lane. It also attaches click listeners that report the lane's index to the optional
 * listener.
 */
package com.huawei.hms.audioeditor.ui.editor.trackview.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.audioeditor.sdk.lane.HAEAudioLane;
import com.huawei.hms.audioeditor.ui.R;
import com.huawei.hms.audioeditor.ui.audioviewmodel.AudioMathUtils;
import com.huawei.hms.audioeditor.ui.audioviewmodel.EditorViewModel;
import com.huawei.hms.audioeditor.ui.audioviewmodel.TimelineScale;

import java.util.List;

/**
 * The lane heads beside the lanes: a mute and a solo button per lane, lit by the lane's mute
 * state (1 muted, 2 silenced by another lane's solo, 3 solo).
 */
public class SoundRecyclerViewAdapter extends RecyclerView.Adapter<SoundRecyclerViewAdapter.HeadHolder> {
    /**
     * type 0: the mute button of the lane with index laneIndex; any other type: its solo button.
     */
    public interface OnLaneMuteListener {
        void onLaneMute(int type, int laneIndex);
    }

    private static final int ON_COLOR = Color.rgb(0x2F, 0x6B, 0xE8);

    /**
     * An alpha of 60 out of 255 gives white at about 24% opacity.
     */
    private static final int OFF_COLOR = Color.argb(60, 255, 255, 255);

    private final Activity activity;

    private final EditorViewModel viewModel;

    private OnLaneMuteListener laneMuteListener;

    public SoundRecyclerViewAdapter(Activity activity, double zoomRatio, TimelineScale timelineScale,
        EditorViewModel viewModel) {
        this.activity = activity;
        this.viewModel = viewModel;
    }

    public void setOnLaneMuteListener(OnLaneMuteListener listener) {
        laneMuteListener = listener;
    }

    private List<HAEAudioLane> lanes() {
        return viewModel.getShownLanes();
    }

    @Override
    public int getItemCount() {
        return lanes().size();
    }

    @Override
    public long getItemId(int position) {
        // These are the same ids as in the lanes adapter, so the rows of the two lists match.
        return lanes().get(position).getIndex();
    }

    @Override
    public HeadHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_lane_head, parent, false);
        // The height is forced to the lanes' row height after inflating, so head row n stays
        // beside lane row n.
        view.getLayoutParams().height = AudioMathUtils.dp2px(MainLineRecyclerViewAdapter.LANE_HEIGHT_DP);
        return new HeadHolder(view);
    }

    @Override
    public void onBindViewHolder(HeadHolder holder, int position) {
        HAEAudioLane lane = lanes().get(position);
        int mute = lane.getMute();
        // Mute value 1 lights the mute button and 3 lights the solo button; value 2 lights neither
        // and only halves the row's alpha.
        style(holder.mute, mute == 1);
        style(holder.solo, mute == 3);
        holder.itemView.setAlpha(mute == 2 ? 0.5f : 1f);
        holder.itemView.setSelected(viewModel.getSelectedLaneIndex() == lane.getIndex());
        final int laneIndex = lane.getIndex();
        // Listeners are set again on every bind because holders are recycled, and they report the
        // lane's index rather than the adapter position.
        holder.mute.setOnClickListener(v -> notifyMute(0, laneIndex));
        holder.solo.setOnClickListener(v -> notifyMute(1, laneIndex));
    }

    private void notifyMute(int type, int laneIndex) {
        if (laneMuteListener != null) {
            laneMuteListener.onLaneMute(type, laneIndex);
        }
    }

    /**
     * Besides the colour, the button's selected state is set, so any state-based drawables follow
     * the same on/off flag.
     */
    private static void style(TextView view, boolean on) {
        view.setBackgroundColor(on ? ON_COLOR : OFF_COLOR);
        view.setSelected(on);
        view.setGravity(Gravity.CENTER);
    }

    static class HeadHolder extends RecyclerView.ViewHolder {
        final TextView mute;

        final TextView solo;

        HeadHolder(View view) {
            super(view);
            mute = view.findViewById(R.id.tv_lane_mute);
            solo = view.findViewById(R.id.tv_lane_solo);
        }
    }
}
