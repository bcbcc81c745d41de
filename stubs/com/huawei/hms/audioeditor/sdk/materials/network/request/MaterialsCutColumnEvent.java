/*
 * Stand-in for the materials cloud's column request, which is not served: asks for the columns
 * (sub-folders) of a father column (a top folder of the on-device catalogue).
 */
package com.huawei.hms.audioeditor.sdk.materials.network.request;

public class MaterialsCutColumnEvent {
    private String materialMenuId;

    public String getMaterialMenuId() {
        return materialMenuId;
    }

    public void setMaterialMenuId(String materialMenuId) {
        this.materialMenuId = materialMenuId;
    }
}
