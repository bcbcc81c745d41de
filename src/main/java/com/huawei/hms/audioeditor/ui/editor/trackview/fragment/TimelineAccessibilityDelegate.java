/*
 * Behaves exactly like PreviewAccessibilityDelegate, which it extends without overriding anything.
 */
package com.huawei.hms.audioeditor.ui.editor.trackview.fragment;

/**
 * Accessibility of the timeline's virtual view: not clickable; its content description (the
 * current position) is set by EditPreviewFragment.
 */
class TimelineAccessibilityDelegate extends PreviewAccessibilityDelegate {
    TimelineAccessibilityDelegate(EditPreviewFragment fragment) {
        super(fragment);
    }
}
