/*
 * Stand-in for the materials cloud's download-address response, which is not served: the path of
 * the material's file in the on-device catalogue.
 */
package com.huawei.hms.audioeditor.sdk.materials.network.response;

public class MaterialsDownLoadUrlResp {
    private final String downloadUrl;

    public MaterialsDownLoadUrlResp(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
