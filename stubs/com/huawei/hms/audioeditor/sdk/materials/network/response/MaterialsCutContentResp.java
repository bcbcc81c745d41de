/*
 * Stand-in for the materials cloud's content response, which is not served: one page of catalogue
 * files and the number of files the query matches in all.
 */
package com.huawei.hms.audioeditor.sdk.materials.network.response;

import com.huawei.hms.audioeditor.sdk.materials.bean.MaterialsCutContent;

import java.util.List;

public class MaterialsCutContentResp {
    private final List<MaterialsCutContent> contentList;

    private final int total;

    public MaterialsCutContentResp(List<MaterialsCutContent> contentList, int total) {
        this.contentList = contentList;
        this.total = total;
    }

    /**
     * The page, a mutable list (the kit removes items from it).
     */
    public List<MaterialsCutContent> getContentList() {
        return contentList;
    }

    public int getTotal() {
        return total;
    }
}
