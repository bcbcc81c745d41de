/*
 * Mutable carrier filled field by field. Only setLocalPath reaches into another object, writing
 * the path onto the held content.
 */
package com.huawei.hms.audioeditor.ui.common.bean;

import com.huawei.hms.audioeditor.sdk.materials.bean.MaterialsCutContent;

/**
 * One material download as the sound effect view model posts it (progress, success, failure) and
 * the material lists read it: the content, its row in the list (view position) and its index in
 * the list's data (click position), and the percent copied. The search panel once called it
 * MaterialDownloadInfo; it is the same posted object.
 */
public class DownloadItem {
    /**
     * Both positions stay -1 until they are set.
     */
    private int viewPosition = -1;

    private int clickPosition = -1;

    private String contentId;

    private MaterialsCutContent content;

    /**
     * Percent copied, as the caller sets it; nothing here limits it to 0 to 100.
     */
    private int progress;

    /**
     * Fills the view position. The data position has its own setter, setDataPosition, and is read
     * back through getClickPosition.
     */
    public void setPosition(int position) {
        this.viewPosition = position;
    }

    public int getViewPosition() {
        return viewPosition;
    }

    public void setDataPosition(int position) {
        this.clickPosition = position;
    }

    public int getClickPosition() {
        return clickPosition;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContent(MaterialsCutContent content) {
        this.content = content;
    }

    public MaterialsCutContent getContent() {
        return content;
    }

    /**
     * Sets the local path on the content: where the downloaded copy is, or "" after a failure.
     */
    public void setLocalPath(String localPath) {
        // setContent must be called first; with no content this throws NullPointerException.
        content.setLocalPath(localPath);
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }
}
