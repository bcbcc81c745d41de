/*
 * Stand-in for the materials cloud's content request, which is not served: one page of the audio
 * files of a column (or of the files in every listed column, ids separated by commas), or of a
 * father column when no column id is given, filtered by a keyword in the file name. The offset
 * is the page index, as the kit passes it.
 */
package com.huawei.hms.audioeditor.sdk.materials.network.request;

public class MaterialsCutContentEvent {
    private String columnId;

    private String materialMenuId;

    private String keyword;

    private Integer offset;

    private int count;

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public String getMaterialMenuId() {
        return materialMenuId;
    }

    public void setMaterialMenuId(String materialMenuId) {
        this.materialMenuId = materialMenuId;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public Integer getOffset() {
        return offset;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
