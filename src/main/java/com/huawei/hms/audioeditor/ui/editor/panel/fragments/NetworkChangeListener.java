/*
 * Network callback that reruns the search panel's search with whatever text is currently in its
 * search box.
 */
package com.huawei.hms.audioeditor.ui.editor.panel.fragments;

import com.huawei.hms.audioeditor.common.network.http.ability.util.network.NetworkStartup;

/**
 * When the network comes back while the search panel has a keyword and no results, the search
 * runs again.
 */
class NetworkChangeListener implements NetworkStartup.NetworkChangeCallback {
    final AudioMaterialSearchPanelFragment fragment;

    public NetworkChangeListener(AudioMaterialSearchPanelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNetworkChanged(boolean connected) {
        // Does nothing while offline, once the fragment is detached, or when results are already
        // listed, so a filled list is not reloaded.
        if (!connected || !fragment.isAdded() || !AudioMaterialSearchPanelFragment.getContents(fragment).isEmpty()) {
            return;
        }
        String keyword = AudioMaterialSearchPanelFragment.getSearchEdit(fragment).getText().toString();
        // An empty box is not searched.
        if (!keyword.isEmpty()) {
            fragment.search(keyword);
        }
    }
}
