/*
 * Stand-in for the materials cloud's content bean, which is not served. The kit uses it both for
 * a material (an audio file of the on-device catalogue: the id is its path below the catalogue
 * root, the download URL that file's path) and for a column or query it builds itself.
 */
package com.huawei.hms.audioeditor.sdk.materials.bean;

import java.util.List;
import java.util.Objects;

public class MaterialsCutContent {
    private String contentId;

    private String contentName;

    private String materialMenuId;

    private String keyword;

    private String localPath;

    private String downloadUrl;

    private List<MaterialsCutContent> children;

    private int type;

    private int status;

    private String categoryName;

    private String categoryId;

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getContentName() {
        return contentName;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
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

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public List<MaterialsCutContent> getChildren() {
        return children;
    }

    public void setChildren(List<MaterialsCutContent> children) {
        this.children = children;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Download status the kit's lists keep (0 = not downloaded).
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Every catalogue file suits this kit: no minimum SDK version.
     */
    public String getMinSDKVer() {
        return "";
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Files are copied, not fetched: no checksum, encryption key or file id.
     */
    public String getFileCheckSum() {
        return "";
    }

    public String getEncryptionKey() {
        return "";
    }

    public String getFileId() {
        return "";
    }

    /**
     * Two contents are the same material when their ids are equal.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof MaterialsCutContent
            && Objects.equals(contentId, ((MaterialsCutContent) other).contentId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(contentId);
    }

    @Override
    public String toString() {
        return "MaterialsCutContent{contentId=" + contentId + ", contentName=" + contentName
            + ", materialMenuId=" + materialMenuId + ", localPath=" + localPath + ", status=" + status + "}";
    }
}
