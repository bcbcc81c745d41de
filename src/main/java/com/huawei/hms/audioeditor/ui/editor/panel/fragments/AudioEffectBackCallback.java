/*
 * Back-press handler that, while enabled, takes over the back action and sends the audio effect
 * fragment's navigation controller to the edit menu destination.
 */
package com.huawei.hms.audioeditor.ui.editor.panel.fragments;

import com.huawei.hms.audioeditor.ui.R;

import androidx.activity.OnBackPressedCallback;

class AudioEffectBackCallback extends OnBackPressedCallback {
    final AudioEffectFragment fragment;

    public AudioEffectBackCallback(AudioEffectFragment fragment, boolean enabled) {
        super(enabled);
        this.fragment = fragment;
    }

    @Override
    public void handleOnBackPressed() {
        AudioEffectFragment.getNavController(fragment).navigate(R.id.audioEditMenuFragment);
    }
}
