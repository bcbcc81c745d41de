/*
 * Stand-in for the materials cloud's download callback, which is not served; a "download" copies a
 * catalogue file (see MaterialsCloudDataManager). Called on the copying thread.
 */
package com.huawei.hms.audioeditor.sdk.materials.network;

import java.io.File;

public interface MaterialsDownloadListener {
    void onDownloadSuccess(File file);

    void onDownloadFailed(Exception exception);

    /**
     * Percent copied, 0 to 100.
     */
    void onDownloading(int progress);
}
