/*
 * Implements the SDK's DraftCallback by logging the failure code under the DeleteDraftCallback
 * tag; the constructor keeps no reference to the activity it is given.
 */
package com.huawei.hms.audioeditor.ui.editor.clip;

import com.huawei.hms.audioeditor.sdk.DraftCallback;
import com.huawei.hms.audioeditor.sdk.FailContent;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;

/**
 * Logs the outcome of deleting an emptied draft when the editor is left.
 */
class DeleteDraftCallback implements DraftCallback {
    DeleteDraftCallback(AudioClipsActivity activity) {
    }

    @Override
    public void onFailed(FailContent failContent) {
        SmartLog.e("DeleteDraftCallback", "delete draft failed: " + failContent.getCode());
    }
}
