/*
 * Pager adapter for the audio material panel that always reports one page and returns the
 * fragment's sound effect fragment for it, whatever the position.
 */
package com.huawei.hms.audioeditor.ui.editor.panel.fragments;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

class AudioMaterialPagerAdapter extends FragmentStateAdapter {
    final AudioMaterialPanelFragment fragment;

    public AudioMaterialPagerAdapter(AudioMaterialPanelFragment fragment, FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
        this.fragment = fragment;
    }

    @Override
    public Fragment createFragment(int position) {
        return AudioMaterialPanelFragment.getSoundEffectFragment(fragment);
    }

    @Override
    public int getItemCount() {
        // With a count of one, createFragment is only ever asked for position 0.
        return 1;
    }
}
