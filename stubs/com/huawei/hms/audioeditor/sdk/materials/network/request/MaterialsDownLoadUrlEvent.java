/*
 * Stand-in for the materials cloud's download-address request, which is not served: asks where a
 * material's file is (here: its path in the on-device catalogue).
 */
package com.huawei.hms.audioeditor.sdk.materials.network.request;

public class MaterialsDownLoadUrlEvent {
    private String contentId;

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }
}
