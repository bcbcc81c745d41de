/*
 * Scroll listener that drives paged loading for the material search list and reveals the result
 * panel. Both callbacks skip paging while the search box is empty. When the last item is fully
 * visible, they advance the fragment's page index and ask the search view model for that page with
 * the current search parameters. onScrollStateChanged acts only once scrolling stops and the
 * adapter holds at least its total count, while onScrolled acts on downward movement while the
 * fragment reports refreshing. onScrolled also marks the panel shown once items are laid out and
 * contents are non-empty.
 */
package com.huawei.hms.audioeditor.ui.editor.panel.fragments;

import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

class AudioMaterialSearchScrollListener extends RecyclerView.OnScrollListener {
    final AudioMaterialSearchPanelFragment fragment;

    public AudioMaterialSearchScrollListener(AudioMaterialSearchPanelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Runs only after scrolling settles and once the adapter's item count has reached or
        // passed its total count, e.g. 20 items loaded of a total of 20.
        if (newState == RecyclerView.SCROLL_STATE_IDLE
                && AudioMaterialSearchPanelFragment.getAdapter(fragment).getItemCount()
                >= AudioMaterialSearchPanelFragment.getAdapter(fragment).getTotalCount()) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // An empty query means there is nothing to page through, so no request is sent.
            if (TextUtils.isEmpty(AudioMaterialSearchPanelFragment.getSearchEdit(fragment).getText().toString())) {
                return;
            }
            // The last-item test compares the last fully visible position with item count minus
            // one; with 20 items the request fires only when position 19 is entirely on screen.
            if (!AudioMaterialSearchPanelFragment.isSearchInProgress(fragment) && layoutManager != null
                    && (layoutManager.findLastCompletelyVisibleItemPosition() == (layoutManager.getItemCount() - 1))) {
                // 加载更多
                AudioMaterialSearchPanelFragment.getAndIncrementPageIndex(fragment);
                // The page index is incremented before the fetch call reads it, so this order
                // decides which page is requested.
                AudioMaterialSearchPanelFragment.getSearchViewModel(fragment)
                        .fetchCutContent(AudioMaterialSearchPanelFragment.getSearchParams(fragment),
                        AudioMaterialSearchPanelFragment.getPageIndex(fragment));
                AudioMaterialSearchPanelFragment.setSearchInProgress(fragment, false);
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (TextUtils.isEmpty(AudioMaterialSearchPanelFragment.getSearchEdit(fragment).getText().toString())) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // dy > 0 limits loading to downward scrolls; moving upward at the bottom sends no request.
        if (AudioMaterialSearchPanelFragment.isRefreshing(fragment) && layoutManager != null
                && (layoutManager.findLastCompletelyVisibleItemPosition() == (layoutManager.getItemCount() - 1))
                && dy > 0) {
            // 加载更多
            AudioMaterialSearchPanelFragment.getAndIncrementPageIndex(fragment);
            AudioMaterialSearchPanelFragment.getSearchViewModel(fragment)
                    .fetchCutContent(AudioMaterialSearchPanelFragment.getSearchParams(fragment),
                    AudioMaterialSearchPanelFragment.getPageIndex(fragment));
            AudioMaterialSearchPanelFragment.setSearchInProgress(fragment, true);
        }

        if (layoutManager != null) {
            int visibleChildCount = layoutManager.getChildCount();
            int firstPosition = layoutManager.findFirstVisibleItemPosition();
            // NO_POSITION or zero children means nothing is laid out yet, so the panel flag stays
            // unchanged.
            if (firstPosition != RecyclerView.NO_POSITION && visibleChildCount > 0) {
                // The flag is set once, and only when contents hold at least one item.
                if (!AudioMaterialSearchPanelFragment.isPanelShown(fragment)
                        && AudioMaterialSearchPanelFragment.getContents(fragment).size() > 0) {
                    AudioMaterialSearchPanelFragment.setPanelShown(fragment, true);
                }
            }
        }
    }
}
