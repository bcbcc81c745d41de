/*
 * Shows the noise-reduction options as icon-and-name cells and forwards icon taps to an
 * EffectSelectListener with the position and the bean. The list is filled at most once through
 * initItems. selectOption treats the first two items as a mutually exclusive pair by setting their
 * selected flags, and the next bind draws the icon background from those flags.
 */
package com.huawei.hms.audioeditor.ui.editor.panel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.audioeditor.ui.R;
import com.huawei.hms.audioeditor.ui.bean.NoiseTypeBean;
import com.huawei.hms.audioeditor.ui.common.listener.EffectSelectListener;
import com.huawei.hms.audioeditor.ui.common.listener.OnClickRepeatedListener;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;

/**
 * Holds the caller's list reference, so initItems may add into a list the caller owns.
 */
public class ReduceNoiseAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<NoiseTypeBean> items;
    private EffectSelectListener<NoiseTypeBean> clickListener;

    public ReduceNoiseAdapter(Context context, List<NoiseTypeBean> items,
        EffectSelectListener<NoiseTypeBean> listener) {
        this.context = context;
        this.items = items;
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View convertView = inflater.inflate(R.layout.adapter_sound_field_common_style_item, container, false);
        return new ReduceNoiseViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Safe only because onCreateViewHolder always creates ReduceNoiseViewHolder.
        ReduceNoiseViewHolder viewHolder = (ReduceNoiseViewHolder)holder;
        viewHolder.mCommonStyleTv.setText(items.get(position).getName());
        if (items.get(position).isSelected()) {
            viewHolder.mCommonIconIv.setBackground(ContextCompat.getDrawable(
                    context, R.drawable.audio_panel_list_item_corner_checked_style));
        } else {
            viewHolder.mCommonIconIv.setBackground(ContextCompat.getDrawable(
                    context, R.drawable.audio_panel_list_item_corner_style));
        }
        viewHolder.mCommonIconIv.setImageDrawable(ContextCompat.getDrawable(context,
                items.get(position).getIconResId()));
    }

    /**
     * Adds only when the current list is empty, so a second call with different items is ignored.
     * It does not redraw, and an empty argument leaves the list empty so a later call can still
     * fill it.
     */
    public void initItems(List<NoiseTypeBean> list) {
        if (items == null) {
            items = new ArrayList<>();
        }
        if (items.isEmpty()) {
            items.addAll(list);
        }
    }

    /**
     * slotCut true selects item 1 and clears item 0, false does the reverse; items beyond the
     * second keep their flags. With fewer than two items nothing changes and nothing is redrawn.
     */
    public void selectOption(boolean slotCut) {
        if (items.size() > 1) {
            items.get(0).setSelected(!slotCut);
            items.get(1).setSelected(slotCut);
            notifyDataSetChanged();
        }
    }

    public class ReduceNoiseViewHolder extends RecyclerView.ViewHolder {
        ImageView mCommonIconIv;
        TextView mCommonStyleTv;

        public ReduceNoiseViewHolder(View itemView) {
            super(itemView);
            this.mCommonIconIv = itemView.findViewById(R.id.iv_icon);
            this.mCommonStyleTv = itemView.findViewById(R.id.tv_style);
            initClickEvent();
        }

        private void onItemClick(View v) {
            // Checks the adapter position against both ends, since it is -1 when unbound and the
            // list may have changed since binding.
            if (clickListener != null && items.size() > getAdapterPosition() && getAdapterPosition() >= 0) {
                clickListener.onItemSelected(getAdapterPosition(), items.get(getAdapterPosition()));
            }
        }

        private void initClickEvent() {
            // Only the icon is clickable; the label text under it does not react.
            mCommonIconIv.setOnClickListener(new OnClickRepeatedListener(v -> onItemClick(v), 500L));
        }
    }
}
