/*
 * Stand-in for the materials cloud's download request, which is not served: the stand-in copies
 * the file at the URL (a catalogue path), or the catalogue file of the content id, into the app's
 * files dir. Type, names, category, checksum, key and file id are taken and not used.
 */
package com.huawei.hms.audioeditor.sdk.materials.network.request;

import android.content.Context;

public class MaterialsDownloadResourceEvent {
    private int contentType;

    private Context context;

    private String url;

    private String contentId;

    private String contentName;

    private String categoryName;

    private String categoryId;

    private String checkSum;

    private String encryptionKey;

    private String fileId;

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCheckSum(String checkSum) {
        this.checkSum = checkSum;
    }

    public void setEncryptionKey(String encryptionKey) {
        this.encryptionKey = encryptionKey;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }
}
