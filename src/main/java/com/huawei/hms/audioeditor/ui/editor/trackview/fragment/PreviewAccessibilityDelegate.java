/*
 * Reports the host's accessibility node as not clickable, and otherwise keeps the default node
 * information.
 */
package com.huawei.hms.audioeditor.ui.editor.trackview.fragment;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Accessibility of the wave preview's virtual view (and, as TimelineAccessibilityDelegate, of the
 * timeline's): not clickable.
 */
class PreviewAccessibilityDelegate extends View.AccessibilityDelegate {
    PreviewAccessibilityDelegate(EditPreviewFragment fragment) {
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        // super runs first so the default fields are filled before clickable is overridden.
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.setClickable(false);
    }
}
