/*
 * Stand-in for the materials cloud's download request, which is not served: the stand-in copies
 * the file at the URL (a catalogue path), or the catalogue file of the content id, into the app's
 * files dir. Type, names, category, checksum, key and file id are taken and not used.
 */
package com.huawei.hms.audioeditor.sdk.materials.network.request;

import android.content.Context;

public class MaterialsDownloadResourceEvent {
    private Context context;

    private String url;

    private String contentId;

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

    // The rest is taken and not used (see the top of this file).
    public void setContentType(int contentType) {
    }

    public void setContentName(String contentName) {
    }

    public void setCategoryName(String categoryName) {
    }

    public void setCategoryId(String categoryId) {
    }

    public void setCheckSum(String checkSum) {
    }

    public void setEncryptionKey(String encryptionKey) {
    }

    public void setFileId(String fileId) {
    }
}
