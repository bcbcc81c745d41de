/*
 * Stand-in for the materials cloud's column response, which is not served: the columns (folders)
 * below a father column of the on-device catalogue.
 */
package com.huawei.hms.audioeditor.sdk.materials.network.response;

import com.huawei.hms.audioeditor.sdk.materials.bean.MaterialsCutColumn;

import java.util.List;

public class MaterialsCutColumnResp {
    private final List<MaterialsCutColumn> materialsCutColumnList;

    public MaterialsCutColumnResp(List<MaterialsCutColumn> materialsCutColumnList) {
        this.materialsCutColumnList = materialsCutColumnList;
    }

    public List<MaterialsCutColumn> getMaterialsCutColumnList() {
        return materialsCutColumnList;
    }
}
