/*
 * When a vertical scroll of the lanes list stops, its scroll offset is compared with that of the
 * lane-head list. The heads are then scrolled by the difference; for example, lanes at 240 px and
 * heads at 230 px give scrollBy(0, 10).
 */
package com.huawei.hms.audioeditor.ui.editor.trackview.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.audioeditor.ui.R;

/**
 * When a scroll of the lanes settles, the lane heads are lined up with them exactly.
 */
class MainLineScrollListener extends RecyclerView.OnScrollListener {
    final EditPreviewFragment fragment;

    MainLineScrollListener(EditPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        View root = fragment.getView();
        // getView() is null once the fragment's view is gone; scroll states other than idle are
        // left to TrackScrollListener.
        if (root == null || newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        RecyclerView heads = root.findViewById(R.id.mute_recycler);
        if (heads != null) {
            int offset = recyclerView.computeVerticalScrollOffset() - heads.computeVerticalScrollOffset();
            if (offset != 0) {
                heads.scrollBy(0, offset);
            }
        }
    }
}
