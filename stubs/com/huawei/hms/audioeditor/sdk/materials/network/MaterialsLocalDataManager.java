/*
 * Stand-in for the materials SDK's local record of downloaded materials, which is not served. It
 * keeps each content's local path in memory; a content it has no record of gets the path of its
 * copy in <files dir>/hae_materials when that file is there, else "".
 */
package com.huawei.hms.audioeditor.sdk.materials.network;

import android.content.Context;

import com.huawei.hms.audioeditor.common.agc.HAEApplication;
import com.huawei.hms.audioeditor.sdk.materials.bean.MaterialsCutContent;
import com.huawei.hms.audioeditor.sdk.materials.network.exception.MaterialsException;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MaterialsLocalDataManager {
    private static final Map<String, String> LOCAL_PATHS = new ConcurrentHashMap<>();

    /**
     * Never null: a content with the id and its local path ("" when it has no copy).
     */
    public MaterialsCutContent queryMaterialsCutContentById(String contentId) {
        MaterialsCutContent content = new MaterialsCutContent();
        content.setContentId(contentId);
        String path = contentId == null ? null : LOCAL_PATHS.get(contentId);
        Context context = HAEApplication.getInstance().getAppContext();
        if (path == null && context != null) {
            try {
                File copy = MaterialsCloudDataManager.downloadedFile(context, contentId);
                path = copy.isFile() ? copy.getPath() : null;
            } catch (MaterialsException e) {
                // not a catalogue id: no copy
            }
        }
        content.setLocalPath(path == null ? "" : path);
        return content;
    }

    public void updateMaterialsCutContent(MaterialsCutContent content) {
        if (content != null && content.getContentId() != null && content.getLocalPath() != null) {
            LOCAL_PATHS.put(content.getContentId(), content.getLocalPath());
        }
    }
}
