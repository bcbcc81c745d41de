/*
 * Forwards download events from the local model manager into the owning view model's observable
 * states. Start and success store TRUE, an error stores its code, and progress is only logged.
 */
package com.huawei.hms.audioeditor.ui.audioviewmodel;

import com.huawei.hms.audioeditor.sdk.DownloadCallback;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;

class ModelDownloadCallback implements DownloadCallback {
    final ModelDownloadViewModel model;

    public ModelDownloadCallback(ModelDownloadViewModel viewModel) {
        this.model = viewModel;
    }

    @Override
    public void onDownloadProgress(int i) {
        SmartLog.i(ModelDownloadViewModel.getTag(), "onDownloadProgress:" + i);
    }

    @Override
    public void onDownloadStart() {
        ModelDownloadViewModel.startStateOf(this.model).setValue(Boolean.TRUE);
    }

    @Override
    public void onDownloadSuccess() {
        ModelDownloadViewModel.successStateOf(this.model).setValue(Boolean.TRUE);
    }

    @Override
    public void onError(String errorCode, String errorMessage) {
        // Only the error code reaches the state; the error message is dropped.
        ModelDownloadViewModel.errorStateOf(this.model).setValue(errorCode);
    }
}
