/*
 * Passes the progress, completion, failure and cancellation of one 3D remix job back into
 * RemixViewModel's observable states. Each instance keeps the input path and remix type the job
 * was started with, so that when the SDK hands back no bean, one built from those values can still
 * be posted. A failure or a non-null finish calls resumeNextTask, which removes this job from the
 * queue and starts the next queued one. Cancellation and null results leave the queue as it is.
 */
package com.huawei.hms.audioeditor.ui.audioviewmodel;

import com.huawei.hms.audioeditor.sdk.remix.HAE3DRemixSetting;
import com.huawei.hms.audioeditor.sdk.remix.RemixBean;
import com.huawei.hms.audioeditor.sdk.remix.RemixCallback;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;

class RemixCallbackListener implements RemixCallback {
    final RemixViewModel viewModel;
    final String inputPath;
    final HAE3DRemixSetting.RemixType remixType;

    public RemixCallbackListener(RemixViewModel remixViewModel, String inputPath, HAE3DRemixSetting.RemixType remixType) {
        this.viewModel = remixViewModel;
        this.inputPath = inputPath;
        this.remixType = remixType;
    }

    @Override
    // com.huawei.hms.audioeditor.sdk.remix.RemixCallback
    public void onCancel() {
        RemixBean remixBean = new RemixBean();
        remixBean.setInAudioPath(inputPath);
        remixBean.setRemixType(remixType);
        // Status 0 with progress 0 marks a cancelled job; failures and null results below use
        // status 3, so observers of errorData tell the two cases apart by status alone.
        remixBean.setProcess(0);
        remixBean.setStatus(0);
        this.viewModel.getErrorData().postData(remixBean);
        SmartLog.e("RemixViewModel", "start3DRemixTask failed, task cancel");
    }

    @Override
    // com.huawei.hms.audioeditor.sdk.remix.RemixCallback
    public void onFail(int errorCode) {
        RemixBean remixBean = new RemixBean();
        remixBean.setInAudioPath(inputPath);
        remixBean.setRemixType(remixType);
        remixBean.setProcess(0);
        remixBean.setStatus(3);
        this.viewModel.getErrorData().postData(remixBean);
        SmartLog.e("RemixViewModel", "start3DRemixTask failed, code is : " + errorCode);
        // The queue moves on after a failure, so the remaining queued tasks still run.
        RemixViewModel.resumeNextTask(this.viewModel, remixBean);
    }

    @Override
    // com.huawei.hms.audioeditor.sdk.remix.RemixCallback
    public void onFinish(RemixBean remixBean) {
        // Progress and finished beans go to different states: onFinish posts to finishedData and
        // onProcess posts to progressData.
        if (remixBean != null) {
            this.viewModel.getFinishedData().postData(remixBean);
            // Removes the finished task from the queue and starts the next pending one, if there
            // is one.
            RemixViewModel.resumeNextTask(this.viewModel, remixBean);
            return;
        }
        // A null result is posted as a failure with status 3, but resumeNextTask is not called, so
        // this task's entry stays in the queue and remixFile is not cleared.
        RemixBean failedBean = new RemixBean();
        failedBean.setInAudioPath(this.inputPath);
        failedBean.setRemixType(this.remixType);
        failedBean.setStatus(3);
        failedBean.setProcess(0);
        this.viewModel.getErrorData().postData(failedBean);
        SmartLog.e("RemixViewModel", "start3DRemixTask failed, retun is null");
    }

    @Override
    // com.huawei.hms.audioeditor.sdk.remix.RemixCallback
    public void onProcess(RemixBean remixBean) {
        if (remixBean != null) {
            this.viewModel.getProgressData().postData(remixBean);
            return;
        }
        // A null progress update is reported to errorData as a failure with status 3; nothing is
        // cancelled or dequeued here.
        RemixBean failedBean = new RemixBean();
        failedBean.setInAudioPath(this.inputPath);
        failedBean.setRemixType(this.remixType);
        failedBean.setStatus(3);
        failedBean.setProcess(0);
        this.viewModel.getErrorData().postData(failedBean);
        SmartLog.e("RemixViewModel", "start3DRemixTask onprocess failed, retun is null");
    }
}
