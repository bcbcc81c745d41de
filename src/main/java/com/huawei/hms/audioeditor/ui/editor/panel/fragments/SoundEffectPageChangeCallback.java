/*
 * Mirrors ViewPager2 page changes onto the panel's tab row. The new page is recorded in the
 * fragment before its tab is selected, so a later notification for the same page selects nothing
 * again.
 */
package com.huawei.hms.audioeditor.ui.editor.panel.fragments;

import androidx.viewpager2.widget.ViewPager2;

import com.huawei.hms.audioeditor.ui.common.widget.tab.TabItem;

/**
 * Keeps the sound effect panel's tab row on the page the pager shows.
 */
class SoundEffectPageChangeCallback extends ViewPager2.OnPageChangeCallback {
    final SoundEffectPanelFragment fragment;

    public SoundEffectPageChangeCallback(SoundEffectPanelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // The check also ignores a page with no tab, such as position 4 when there are only 4 tab
        // items.
        if (position == SoundEffectPanelFragment.getCurrentPosition(fragment)
            || position >= SoundEffectPanelFragment.getTabItems(fragment).size()) {
            return;
        }
        SoundEffectPanelFragment.setCurrentPosition(fragment, position);
        SoundEffectPanelFragment.getTabLayout(fragment)
            .selectTab((TabItem<?>) SoundEffectPanelFragment.getTabItems(fragment).get(position));
    }
}
