/*
 * Builds the accessibility node for the copy-with-effects option as checkable. The checked state
 * is read from the fragment's copy-all button each time the node info is built.
 */
package com.huawei.hms.audioeditor.ui.editor.panel.fragments;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Reads the copy panel's copy-with-effects option as a checkable item, checked while it is chosen.
 */
class CopyAllAccessibilityDelegate extends View.AccessibilityDelegate {
    final AudioCopyPanelFragment fragment;

    CopyAllAccessibilityDelegate(AudioCopyPanelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.setCheckable(true);
        // Read at query time, so the state follows the click listeners' changes to the selected
        // flags without any refresh here.
        info.setChecked(AudioCopyPanelFragment.getCopyAllButton(fragment).isSelected());
    }
}
