/*
 * Adds a click action labelled with clickDesc to the wave-preview toggle's accessibility node. Its
 * selected state is read from the activity's wave-preview view each time the node info is built. A
 * screen reader therefore hears the current toggle state without the delegate being told of
 * changes.
 */
package com.huawei.hms.audioeditor.ui.editor.clip;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Announces the wave-preview toggle as clickable and whether it is selected.
 */
class WaveAccessibilityDelegate extends View.AccessibilityDelegate {
    final AudioClipsActivity activity;

    final String clickDesc;

    WaveAccessibilityDelegate(AudioClipsActivity activity, String clickDesc) {
        this.activity = activity;
        this.clickDesc = clickDesc;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.addAction(new AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, clickDesc));
        info.setSelected(AudioClipsActivity.getWavePreviewView(activity).isSelected());
    }
}
