/*
 * Receives the outcome of a cloud column request for one AudioMaterialViewModel. Failures become a
 * localized message posted to its error state, and both final and intermediate results go to its
 * column processing.
 */
package com.huawei.hms.audioeditor.ui.audioviewmodel;

import com.huawei.hms.audioeditor.sdk.materials.network.CloudCallBackListener;
import com.huawei.hms.audioeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.audioeditor.sdk.materials.network.response.MaterialsCutColumnResp;
import com.huawei.hms.audioeditor.ui.R;

class MaterialsCutCallback implements CloudCallBackListener {
    final AudioMaterialViewModel viewModel;

    public MaterialsCutCallback(AudioMaterialViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onError(Exception exception) {
        // Codes 4 and -4 share one message and 1001 has its own; every other code, like any
        // exception of another type, gets the general message.
        if (exception instanceof MaterialsException) {
            final MaterialsException materialsException = (MaterialsException) exception;
            if (materialsException.getErrorCode() == 4
                    || materialsException.getErrorCode() == -4) {
                viewModel.getErrorData().postValue(viewModel.getApplication().getString(R.string.result_illegal));
            } else if (materialsException.getErrorCode() == 1001) {
                viewModel.getErrorData().postValue(viewModel.getApplication().getString(R.string.text_to_audio_error_7));
            } else {
                viewModel.getErrorData().postValue(viewModel.getApplication().getString(R.string.text_to_audio_error_8));
            }
        } else {
            viewModel.getErrorData().postValue(viewModel.getApplication().getString(R.string.text_to_audio_error_8));
        }
    }

    @Override
    public void onFinish(Object result) {
        // result must be a MaterialsCutColumnResp, or this cast throws ClassCastException.
        MaterialsCutColumnResp resp = (MaterialsCutColumnResp) result;
        AudioMaterialViewModel.handleColumnResult(viewModel, resp);
    }

    @Override
    public void onUpdate(Object result) {
        // Intermediate results go through the same processing as final ones, so each update posts
        // to columnData again.
        MaterialsCutColumnResp resp = (MaterialsCutColumnResp) result;
        AudioMaterialViewModel.handleColumnResult(viewModel, resp);
    }
}
