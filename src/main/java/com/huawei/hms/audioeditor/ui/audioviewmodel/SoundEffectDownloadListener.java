/*
 * Tracks one material download and reports it through SoundEffectViewModel's download states,
 * using the same DownloadItem for progress, success and failure. On success it records the file
 * path in the item and saves the item's content through the local data manager that the view model
 * also uses in processContentResult.
 */
package com.huawei.hms.audioeditor.ui.audioviewmodel;

import com.huawei.hms.audioeditor.sdk.materials.bean.MaterialsCutContent;
import com.huawei.hms.audioeditor.sdk.materials.network.MaterialsDownloadListener;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;
import com.huawei.hms.audioeditor.ui.common.bean.DownloadItem;

import java.io.File;

class SoundEffectDownloadListener implements MaterialsDownloadListener {
    final DownloadItem item;
    final MaterialsCutContent content;
    final SoundEffectViewModel viewModel;

    public SoundEffectDownloadListener(SoundEffectViewModel soundEffectViewModel, DownloadItem downloadItem, MaterialsCutContent materialsCutContent) {
        this.viewModel = soundEffectViewModel;
        this.item = downloadItem;
        this.content = materialsCutContent;
    }


    @Override
    // com.huawei.hms.audioeditor.sdk.materials.network.MaterialsDownloadListener
    public void onDownloadSuccess(File file) {
        // The stored path is what observers of downloadSuccess read to use the downloaded file.
        this.item.setLocalPath(file.getPath());
        this.viewModel.getDownloadSuccess().postData(this.item);
        SoundEffectViewModel.getLocalDataManager(this.viewModel).updateMaterialsCutContent(this.item.getContent());
    }


    @Override
    // com.huawei.hms.audioeditor.sdk.materials.network.MaterialsDownloadListener
    public void onDownloadFailed(Exception exc) {
        SmartLog.i("SoundEffectItemViewModel", exc.getMessage());
        // An empty local path tells observers of downloadFailed that the item has no usable file.
        this.item.setLocalPath("");
        this.viewModel.getDownloadFailed().postData(this.item);
    }


    @Override
    // com.huawei.hms.audioeditor.sdk.materials.network.MaterialsDownloadListener
    public void onDownloading(int progress) {
        SmartLog.i("SoundEffectItemViewModel", "onDownloading" + progress + "---" + this.content.getContentId());
        // The SDK's progress value is written onto the shared item and posted on every update.
        this.item.setProgress(progress);
        this.viewModel.getDownloadProgress().postData(this.item);
    }
}
