package com.huawei.hms.audioeditor.ui.editor.trackview.fragment;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Accessibility of the timeline's virtual view: not clickable; its content description (the
 * current position) is set by EditPreviewFragment.
 */
class TimelineAccessibilityDelegate extends View.AccessibilityDelegate {
    final EditPreviewFragment fragment;

    TimelineAccessibilityDelegate(EditPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.setClickable(false);
    }
}
