/*
 * Tab listener for the audio effect fragment. On selection it stores the tab's tag as the selected
 * index and then switches the fragment to that index; unselect and reselect do nothing.
 */
package com.huawei.hms.audioeditor.ui.editor.panel.fragments;

import com.google.android.material.tabs.TabLayout;

class AudioEffectTabListener implements TabLayout.OnTabSelectedListener {
  final AudioEffectFragment fragment;

  public AudioEffectTabListener(AudioEffectFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onTabSelected(TabLayout.Tab tab) {
    AudioEffectFragment.setSelectedTabIndex(fragment, (Integer) tab.getTag());
    // The index is read back from the fragment after being stored, so the switch uses whatever the
    // setter kept.
    AudioEffectFragment.switchTab(fragment, AudioEffectFragment.getSelectedTabIndex(fragment));
  }

  @Override
  public void onTabUnselected(TabLayout.Tab tab) {}

  @Override
  public void onTabReselected(TabLayout.Tab tab) {}
}
