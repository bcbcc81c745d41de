package com.huawei.hms.audioeditor.ui.editor.trackview.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.audioeditor.ui.R;

/**
 * When the lanes are scrolled by the user, the lane heads scroll by the same amount.
 */
class TrackScrollListener extends RecyclerView.OnScrollListener {
    final EditPreviewFragment fragment;

    TrackScrollListener(EditPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        View root = fragment.getView();
        if (root == null || dy == 0 || recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        RecyclerView heads = root.findViewById(R.id.mute_recycler);
        if (heads != null) {
            heads.scrollBy(0, dy);
        }
    }
}
