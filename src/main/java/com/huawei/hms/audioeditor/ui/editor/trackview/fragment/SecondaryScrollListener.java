package com.huawei.hms.audioeditor.ui.editor.trackview.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.audioeditor.ui.R;

/**
 * When the lane heads are scrolled by the user, the lanes scroll by the same amount.
 */
class SecondaryScrollListener extends RecyclerView.OnScrollListener {
    final EditPreviewFragment fragment;

    SecondaryScrollListener(EditPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        View root = fragment.getView();
        if (root == null || dy == 0 || recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        RecyclerView lanes = root.findViewById(R.id.list_view);
        if (lanes != null) {
            lanes.scrollBy(0, dy);
        }
    }
}
