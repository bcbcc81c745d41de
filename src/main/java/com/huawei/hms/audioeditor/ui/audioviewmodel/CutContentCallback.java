/*
 * Receives the result of a cloud query for one page of cut materials and hands it to the sound
 * effect view model, which filters and publishes it. A failure becomes a localized error message
 * posted to the view model's error state. The page stored at construction lets the view model work
 * out whether more results remain.
 */
package com.huawei.hms.audioeditor.ui.audioviewmodel;

import com.huawei.hms.audioeditor.sdk.materials.network.CloudCallBackListener;
import com.huawei.hms.audioeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.audioeditor.sdk.materials.network.response.MaterialsCutContentResp;
import com.huawei.hms.audioeditor.ui.R;

class CutContentCallback implements CloudCallBackListener {
    final SoundEffectViewModel viewModel;
    final int page;

    public CutContentCallback(SoundEffectViewModel soundEffectViewModel, int page) {
        this.viewModel = soundEffectViewModel;
        this.page = page;
    }


    @Override
    // com.huawei.hms.audioeditor.sdk.materials.network.CloudCallBackListener
    public void onUpdate(Object obj) {
        // onUpdate and onFinish pass the response to the same processing, so a response from
        // either one updates the list, the empty message and the hasMore flag; the cast expects a
        // MaterialsCutContentResp.
        SoundEffectViewModel.processContentResult(this.viewModel, (MaterialsCutContentResp) obj, R.string.result_empty, this.page);
    }


    @Override
    // com.huawei.hms.audioeditor.sdk.materials.network.CloudCallBackListener
    public void onFinish(Object obj) {
        SoundEffectViewModel.processContentResult(this.viewModel, (MaterialsCutContentResp) obj, R.string.result_empty, this.page);
    }


    @Override
    // com.huawei.hms.audioeditor.sdk.materials.network.CloudCallBackListener
    public void onError(Exception exc) {
        if (exc instanceof MaterialsException) {
            MaterialsException materialsException = (MaterialsException) exc;
            // Error codes 4 and -4 get the result_illegal message; any other MaterialsException,
            // and any other exception type below, gets text_to_audio_error_8.
            if (materialsException.getErrorCode() == 4 || materialsException.getErrorCode() == -4) {
                this.viewModel.getErrorData().postData(this.viewModel.getApplication().getString(R.string.result_illegal));
                return;
            } else {
                this.viewModel.getErrorData().postData(this.viewModel.getApplication().getString(R.string.text_to_audio_error_8));
                return;
            }
        }
        String errorMessage = this.viewModel.getApplication().getString(R.string.text_to_audio_error_8);
        this.viewModel.getErrorData().postData(errorMessage);
    }
}
