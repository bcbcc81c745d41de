/*
 * Passes the SDK's cancel notice back to RemixViewModel. When built, it captures the running
 * task's input path and remix type. On cancellation it wraps them in a RemixBean and hands it to
 * resumeNextTask. Build it while remixFile still refers to the task being cancelled, because later
 * changes to that field are not seen.
 */
package com.huawei.hms.audioeditor.ui.audioviewmodel;

import com.huawei.hms.audioeditor.sdk.remix.HAE3DRemixFile;
import com.huawei.hms.audioeditor.sdk.remix.HAE3DRemixSetting;
import com.huawei.hms.audioeditor.sdk.remix.RemixBean;
import com.huawei.hms.audioeditor.sdk.remix.RemixCancelListener;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;

/**
 * Told when the SDK has cancelled a RemixViewModel's running 3D remix. It remembers which task
 * that was (path and type at construction) and, once cancelled, lets the view model start the
 * next queued task; after cancelAll the queue is empty and only the running file is released.
 */
class RemixCancelCallback implements RemixCancelListener {
    final RemixViewModel viewModel;

    private final String inputPath;

    private final HAE3DRemixSetting.RemixType remixType;

    RemixCancelCallback(RemixViewModel viewModel) {
        this.viewModel = viewModel;
        // Read only once, here. If there is no remix file or setting, the path and type stay null
        // and the bean carries nulls.
        HAE3DRemixFile remixFile = viewModel.remixFile;
        HAE3DRemixSetting setting = remixFile == null ? null : remixFile.getSetting();
        this.inputPath = setting == null ? null : setting.getRemixPath();
        this.remixType = setting == null ? null : setting.getRemixType();
    }

    @Override
    public void onCancelled() {
        SmartLog.i("RemixViewModel", "remix task cancelled");
        RemixBean cancelled = new RemixBean();
        cancelled.setInAudioPath(inputPath);
        cancelled.setRemixType(remixType);
        cancelled.setStatus(0);
        // The view model is passed to this static call, so the view model decides which task runs
        // next.
        RemixViewModel.resumeNextTask(viewModel, cancelled);
    }
}
