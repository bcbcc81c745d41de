/*
 * Cancels a 3D remix on the view model's remix file, but only when that file's current setting
 * still has the same remix type and path this task was built with. Otherwise it logs and does
 * nothing.
 */
package com.huawei.hms.audioeditor.ui.audioviewmodel;

import com.huawei.hms.audioeditor.sdk.remix.HAE3DRemixFile;
import com.huawei.hms.audioeditor.sdk.remix.HAE3DRemixSetting;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;

/**
 * Cancels the running 3D remix of a RemixViewModel if it is still the given path and type; run on
 * the kit's thread pool.
 */
class RemixCanceller implements Runnable {
    final RemixViewModel viewModel;

    final String path;

    final HAE3DRemixSetting.RemixType remixType;

    RemixCanceller(RemixViewModel viewModel, String path, HAE3DRemixSetting.RemixType remixType) {
        this.viewModel = viewModel;
        this.path = path;
        this.remixType = remixType;
    }

    @Override
    public void run() {
        HAE3DRemixFile remixFile = viewModel.remixFile;
        HAE3DRemixSetting setting = remixFile == null ? null : remixFile.getSetting();
        // A missing file or setting counts as not running. Types are compared by identity, and
        // path must not be null because equals is called on it.
        if (setting == null || setting.getRemixType() != remixType || !path.equals(setting.getRemixPath())) {
            SmartLog.i("RemixViewModel", "task to cancel is not running");
            return;
        }
        remixFile.cancel(new RemixCancelCallback(viewModel));
    }
}
