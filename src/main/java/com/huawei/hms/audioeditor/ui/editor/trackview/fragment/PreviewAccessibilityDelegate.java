package com.huawei.hms.audioeditor.ui.editor.trackview.fragment;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Accessibility of the wave preview's virtual view: not clickable.
 */
class PreviewAccessibilityDelegate extends View.AccessibilityDelegate {
    final EditPreviewFragment fragment;

    PreviewAccessibilityDelegate(EditPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.setClickable(false);
    }
}
