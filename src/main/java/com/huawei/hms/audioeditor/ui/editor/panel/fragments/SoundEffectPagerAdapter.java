/*
 * Gives ViewPager2 one SoundEffectItemFragment per entry of columns, and the page count follows
 * the list's size. FragmentStateAdapter creates these fragments on demand and saves their state
 * when they leave the screen.
 */
package com.huawei.hms.audioeditor.ui.editor.panel.fragments;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.huawei.hms.audioeditor.sdk.materials.bean.MaterialsCutContent;

import java.util.List;

/**
 * Pages of the sound effect panel: one material list per column.
 */
class SoundEffectPagerAdapter extends FragmentStateAdapter {
    final SoundEffectPanelFragment fragment;

    /**
     * The list is read on every call, so the pager sees a change to it only after the adapter is
     * notified.
     */
    private final List<MaterialsCutContent> columns;

    public SoundEffectPagerAdapter(SoundEffectPanelFragment fragment, FragmentManager fragmentManager,
        Lifecycle lifecycle, List<MaterialsCutContent> columns) {
        super(fragmentManager, lifecycle);
        this.fragment = fragment;
        this.columns = columns;
    }

    @Override
    public Fragment createFragment(int position) {
        // position runs from 0 to getItemCount() - 1 and selects the column at the same index.
        return SoundEffectItemFragment.newInstance(columns.get(position));
    }

    @Override
    public int getItemCount() {
        return columns.size();
    }
}
