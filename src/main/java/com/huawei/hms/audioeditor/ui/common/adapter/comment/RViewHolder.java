/*
 * Adds nothing to RecyclerView.ViewHolder beyond a public constructor, giving adapters one
 * concrete holder type.
 */
package com.huawei.hms.audioeditor.ui.common.adapter.comment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Plain view holder of the kit's lists: rows find their views through itemView.
 */
public class RViewHolder extends RecyclerView.ViewHolder {
    public RViewHolder(View itemView) {
        super(itemView);
    }
}
