/*
 * Reuses TrackScrollListener with the lanes list (list_view) as the follower, in place of the lane
 * heads.
 */
package com.huawei.hms.audioeditor.ui.editor.trackview.fragment;

import com.huawei.hms.audioeditor.ui.R;

/**
 * When the lane heads are scrolled by the user, the lanes scroll by the same amount.
 */
class SecondaryScrollListener extends TrackScrollListener {
    SecondaryScrollListener(EditPreviewFragment fragment) {
        super(fragment, R.id.list_view);
    }
}
