/*
 * Copies each vertical step of a user-driven scroll of one list to a follower list, found by id in
 * the fragment's view. The one-argument constructor makes the lane heads follow.
 * SecondaryScrollListener passes the lanes list instead, so the two listeners together keep both
 * lists in step.
 */
package com.huawei.hms.audioeditor.ui.editor.trackview.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.audioeditor.ui.R;

/**
 * When the lanes are scrolled by the user, the lane heads scroll by the same amount (and, as
 * SecondaryScrollListener, the other way round).
 */
class TrackScrollListener extends RecyclerView.OnScrollListener {
    final EditPreviewFragment fragment;

    /**
     * The list that follows the scrolled one.
     */
    private final int followerId;

    TrackScrollListener(EditPreviewFragment fragment) {
        this(fragment, R.id.mute_recycler);
    }

    TrackScrollListener(EditPreviewFragment fragment, int followerId) {
        this.fragment = fragment;
        this.followerId = followerId;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        View root = fragment.getView();
        // The follower's scrollBy runs while that list is idle, so its own listener skips it; this
        // stops the two listeners from echoing each other. A dy of 0 has nothing to copy.
        if (root == null || dy == 0 || recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        RecyclerView follower = root.findViewById(followerId);
        if (follower != null) {
            // The step is copied as is, so both lists must have the same row heights to stay
            // aligned.
            follower.scrollBy(0, dy);
        }
    }
}
