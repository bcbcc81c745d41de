/*
 * Passes each download callback on to two states of the VoiceMorphViewModel it was built with.
 * Observers of that view model can therefore follow the download without holding this callback.
 */
package com.huawei.hms.audioeditor.ui.audioviewmodel;

import com.huawei.hms.audioeditor.sdk.DownloadCallback;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;

/**
 * Hears the voice-change model download for a VoiceMorphViewModel: the progress goes to its
 * download state (0..100, -1 on error), and success or failure to its model-ready state. The
 * states are posted, so any thread may call.
 */
class PlayControlHelper implements DownloadCallback {
    final VoiceMorphViewModel viewModel;

    PlayControlHelper(VoiceMorphViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onDownloadStart() {
        viewModel.getDownloadState().postData(0);
    }

    @Override
    public void onDownloadProgress(int progress) {
        viewModel.getDownloadState().postData(progress);
    }

    @Override
    public void onDownloadSuccess() {
        // Posts 100 even when the last progress was lower, so the progress always ends full on
        // success.
        viewModel.getDownloadState().postData(100);
        viewModel.getModelReady().postData(true);
    }

    @Override
    public void onError(String errorCode, String errorMessage) {
        // The error code and message are logged under the view model's tag before the states
        // change.
        SmartLog.e(VoiceMorphViewModel.getTag(), "voice model download failed: " + errorCode + " " + errorMessage);
        // -1 lies outside the 0..100 progress range, so observers can tell a failure apart from
        // progress.
        viewModel.getDownloadState().postData(-1);
        viewModel.getModelReady().postData(false);
    }
}
