/*
 * Shows a list of effect presets as icon-and-name cells and reports icon taps to an
 * EffectSelectListener with the position and the bean. Selection lives in each EffectBean's
 * selected flag. updateSelection sets that flag by matching each item's value against a given
 * number and then redraws all cells. onBindViewHolder reads the flag to pick the icon background
 * and the accessibility description, and getSelectedType reads it back.
 */
package com.huawei.hms.audioeditor.ui.editor.panel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.audioeditor.ui.R;
import com.huawei.hms.audioeditor.ui.bean.EffectBean;
import com.huawei.hms.audioeditor.ui.common.listener.EffectSelectListener;
import com.huawei.hms.audioeditor.ui.common.listener.OnClickRepeatedListener;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;

/**
 * Holds the caller's list reference, so outside changes to that list are seen on the next bind.
 */
public class EffectTypeAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<EffectBean> items;
    private EffectSelectListener<EffectBean> clickListener;

    public EffectTypeAdapter(Context context, List<EffectBean> items,
                             EffectSelectListener<EffectBean> listener) {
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
        View convertView = LayoutInflater.from(context).inflate(
                R.layout.audio_adapter_voice_change_item, container, false);
        return new VoiceTypeViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Safe only because onCreateViewHolder always creates VoiceTypeViewHolder.
        VoiceTypeViewHolder viewHolder = (VoiceTypeViewHolder)holder;
        viewHolder.mCommonStyleTv.setText(items.get(position).getName());
        // The "clickable" suffix goes only on unselected cells; selected cells announce just the
        // name and the selected text.
        String clickableDesc = context.getResources().getString(R.string.accessibility_clickable);
        if (items.get(position).isSelected()) {
            viewHolder.mLayout.setContentDescription(items.get(position).getName()
                    + context.getResources().getString(R.string.view_selected));
            viewHolder.mCommonIconIv.setBackground(ContextCompat.getDrawable(context,
                    R.drawable.audio_panel_list_item_corner_checked_style));
        } else {
            viewHolder.mLayout.setContentDescription(items.get(position).getName()
                    + context.getResources().getString(R.string.view_no_selected) + clickableDesc);
            viewHolder.mCommonIconIv.setBackground(ContextCompat.getDrawable(context,
                    R.drawable.audio_panel_list_item_corner_style));
        }
        viewHolder.mCommonIconIv.setImageDrawable(ContextCompat.getDrawable(context,
                items.get(position).getIconResId()));
    }

    /**
     * Copies into the existing list rather than swapping it, and does not redraw; call
     * notifyDataSetChanged or updateSelection afterwards.
     */
    public void setItems(List<EffectBean> list) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.clear();
        items.addAll(list);
    }

    /**
     * The type of the first framed item, or 0 when none is framed.
     */
    public int getSelectedType() {
        for (EffectBean item : items) {
            if (item.isSelected()) {
                return item.getEffectType();
            }
        }
        return 0;
    }

    /**
     * Every item whose value is within 1e-7 of the argument becomes selected and all others are
     * cleared. Given values 0.5 and 1.0 and an argument of 1.0, only the second item is selected;
     * if no value matches, none are, and getSelectedType then returns 0.
     */
    public void updateSelection(float audioSoundChangeData) {
        for (int i = 0; i < items.size(); i++) {
            // 浮点比较容差
            final float EPSILON = 1e-7f;
            if (Math.abs(items.get(i).getValue() - audioSoundChangeData) < EPSILON) {
                items.get(i).setSelected(true);
            } else {
                items.get(i).setSelected(false);
            }
        }
        // Redraws every cell, because any number of selection flags may have changed.
        notifyDataSetChanged();
    }

    public class VoiceTypeViewHolder extends RecyclerView.ViewHolder {
        TextView mCommonStyleTv;
        ImageView mCommonIconIv;
        ConstraintLayout mLayout;
        public VoiceTypeViewHolder(View itemView) {
            super(itemView);
            this.mLayout = itemView.findViewById(R.id.layout);
            this.mCommonStyleTv = itemView.findViewById(R.id.tv_style);
            this.mCommonIconIv = itemView.findViewById(R.id.iv_icon);
            initEvent();
        }

        private void onItemClick(View v) {
            // getAdapterPosition returns -1 while the holder is not bound, and the list may have
            // shrunk since binding, so both bounds are checked before indexing.
            if (clickListener != null && items.size() > getAdapterPosition() && getAdapterPosition() >= 0) {
                clickListener.onItemSelected(getAdapterPosition(), items.get(getAdapterPosition()));
            }
        }

        private void initEvent() {
            // Only the icon takes clicks, not the whole row.
            mCommonIconIv.setOnClickListener(new OnClickRepeatedListener(v -> onItemClick(v), 500L));
        }
    }
}
