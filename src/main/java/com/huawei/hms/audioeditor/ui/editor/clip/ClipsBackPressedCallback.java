/*
 * Holds the activity and, while enabled, turns each dispatched back press into a call to the
 * activity's onBackPressed.
 */
package com.huawei.hms.audioeditor.ui.editor.clip;

import androidx.activity.OnBackPressedCallback;

/**
 * Sends a dispatcher back press to the activity's own back handling. It is disabled meanwhile, so
 * the activity's super.onBackPressed() reaches the default handling instead of coming back here.
 */
class ClipsBackPressedCallback extends OnBackPressedCallback {
    final AudioClipsActivity activity;

    ClipsBackPressedCallback(AudioClipsActivity activity, boolean enabled) {
        super(enabled);
        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed() {
        setEnabled(false);
        activity.onBackPressed();
        // Enabled again afterwards, so the next back press is forwarded as well.
        setEnabled(true);
    }
}
