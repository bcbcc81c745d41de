/*
 * Stand-in for the materials cloud's column bean, which is not served. Here a column is a folder
 * of the on-device catalogue (see MaterialsCloudDataManager): its id is the folder's path below
 * the catalogue root, its children are its sub-folders, its contents the audio files in it.
 */
package com.huawei.hms.audioeditor.sdk.materials.bean;

import java.util.List;

public class MaterialsCutColumn {
    private final String columnId;

    private final String columnName;

    private final List<MaterialsCutColumn> children;

    private final List<MaterialsCutContent> contents;

    public MaterialsCutColumn(String columnId, String columnName, List<MaterialsCutColumn> children,
        List<MaterialsCutContent> contents) {
        this.columnId = columnId;
        this.columnName = columnName;
        this.children = children;
        this.contents = contents;
    }

    public String getColumnId() {
        return columnId;
    }

    public String getColumnName() {
        return columnName;
    }

    /**
     * The sub-columns, never null (empty when the folder has no sub-folders).
     */
    public List<MaterialsCutColumn> getChildren() {
        return children;
    }

    /**
     * The audio files directly in the column's folder.
     */
    public List<MaterialsCutContent> getContents() {
        return contents;
    }
}
