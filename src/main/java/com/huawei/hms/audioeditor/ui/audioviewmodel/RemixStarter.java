/*
 * Captures the source path, output name and remix type of one remix, so RemixViewModel.startRemix
 * can run later on another thread with exactly those values.
 */
package com.huawei.hms.audioeditor.ui.audioviewmodel;

import com.huawei.hms.audioeditor.sdk.remix.HAE3DRemixSetting;

/**
 * Starts one queued 3D remix task of a RemixViewModel; run on the kit's thread pool.
 */
class RemixStarter implements Runnable {
    final RemixViewModel viewModel;

    final String path;

    final String outName;

    final HAE3DRemixSetting.RemixType remixType;

    RemixStarter(RemixViewModel viewModel, String path, String outName, HAE3DRemixSetting.RemixType remixType) {
        this.viewModel = viewModel;
        this.path = path;
        this.outName = outName;
        this.remixType = remixType;
    }

    @Override
    public void run() {
        RemixViewModel.startRemix(viewModel, path, outName, remixType);
    }
}
