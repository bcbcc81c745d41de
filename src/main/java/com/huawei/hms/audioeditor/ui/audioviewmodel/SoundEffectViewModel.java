/*
 * Loads pages of sound-effect materials from the cloud, filters and annotates them, and downloads
 * chosen items, publishing every outcome through MutableState fields. fetchCutContent sends a
 * query, and its CutContentCallback passes the response to processContentResult. That method drops
 * items needing a newer SDK, fills in local paths of items already on disk, and posts either the
 * list or an empty message, plus a hasMore flag. downloadContent builds a download request whose
 * SoundEffectDownloadListener posts progress, success or failure.
 */
package com.huawei.hms.audioeditor.ui.audioviewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import com.huawei.hms.audioeditor.sdk.materials.bean.MaterialsCutContent;
import com.huawei.hms.audioeditor.sdk.materials.network.MaterialsCloudDataManager;
import com.huawei.hms.audioeditor.sdk.materials.network.MaterialsLocalDataManager;
import com.huawei.hms.audioeditor.sdk.materials.network.request.MaterialsCutContentEvent;
import com.huawei.hms.audioeditor.sdk.materials.network.request.MaterialsDownloadResourceEvent;
import com.huawei.hms.audioeditor.sdk.materials.network.response.MaterialsCutContentResp;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;
import com.huawei.hms.audioeditor.ui.common.bean.DownloadItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AppViewModel;
import unnamed.MutableState;

public class SoundEffectViewModel extends AppViewModel {
    private final MutableState errorData = new MutableState();
    private final MutableState emptyMessageData = new MutableState();
    private final MutableState contentListData = new MutableState();
    private final MutableState downloadSuccessData = new MutableState();
    private final MutableState downloadFailedData = new MutableState();
    private final MutableState downloadProgressData = new MutableState();
    private final MutableState hasMoreData = new MutableState();
    /**
     * Shared with SoundEffectDownloadListener through getLocalDataManager, so downloads and result
     * processing read and write one store.
     */
    private final MaterialsLocalDataManager localDataManager = new MaterialsLocalDataManager();

    public MutableState getErrorData() {
        return errorData;
    }

    public MutableState<List<MaterialsCutContent>> getContentList() {
        return contentListData;
    }

    public MutableState<DownloadItem> getDownloadFailed() {
        return downloadFailedData;
    }

    public MutableState<DownloadItem> getDownloadProgress() {
        return downloadProgressData;
    }

    public MutableState<DownloadItem> getDownloadSuccess() {
        return downloadSuccessData;
    }

    public MutableState<String> getEmptyMessage() {
        return emptyMessageData;
    }

    public LiveData<Boolean> getHasMore() {
        return hasMoreData;
    }

    public SoundEffectViewModel(Application application) {
        super(application);
    }

    /**
     * Static bridge that lets CutContentCallback reach the private processContentResult.
     */
    public static void processContentResult(SoundEffectViewModel viewModel, MaterialsCutContentResp materialsCutContentResp, int emptyMessageRes, int page) {
        viewModel.processContentResult(materialsCutContentResp, emptyMessageRes, page);
    }

    public static MaterialsLocalDataManager getLocalDataManager(SoundEffectViewModel viewModel) {
        return viewModel.localDataManager;
    }


    // com.huawei.hms.audioeditor.ui.audioviewmodel.SoundEffectViewModel
    public void fetchCutContent(MaterialsCutContent materialsCutContent, Integer num) {
        // The passed content serves as a query template, and its content id becomes the column id.
        // Each request asks for 20 items, the same 20 that hasMore assumes. A null num is sent as
        // the offset unchanged but counts as page 0 for the callback.
        MaterialsCutContentEvent materialsCutContentEvent = new MaterialsCutContentEvent();
        materialsCutContentEvent.setColumnId(materialsCutContent.getContentId());
        materialsCutContentEvent.setMaterialMenuId(materialsCutContent.getMaterialMenuId());
        materialsCutContentEvent.setKeyword(materialsCutContent.getKeyword());
        materialsCutContentEvent.setOffset(num);
        materialsCutContentEvent.setCount(20);
        MaterialsCloudDataManager.getMaterialsByColumnId(materialsCutContentEvent, new CutContentCallback(this, num == null ? 0 : num));
    }


// com.huawei.hms.audioeditor.ui.audioviewmodel.SoundEffectViewModel
    private void processContentResult(MaterialsCutContentResp materialsCutContentResp, int emptyMessageRes, int page) {
        List<MaterialsCutContent> contentList = materialsCutContentResp.getContentList();
        // Counted before filtering, so hasMore reflects what the server returned rather than what
        // survived the version check.
        int fetchedCount = contentList.size();
        Iterator<MaterialsCutContent> it = contentList.iterator();
        // Drop materials whose minimum SDK version is newer than "1.11.0.302".
        while (true) {
            // Reset for each item: 1 means the item's minimum version is newer, -1 older, 0 equal
            // or absent; only 1 removes the item.
            int diff = 0;
            if (!it.hasNext()) {
                break;
            }
            String minSDKVer = it.next().getMinSDKVer();
            if (!TextUtils.isEmpty(minSDKVer) && !TextUtils.isEmpty("1.11.0.302")) {
                if (!TextUtils.isEmpty(minSDKVer) && !TextUtils.isEmpty("1.11.0.302")) {
                    if (!minSDKVer.equals("1.11.0.302")) {
                        String[] minVersionParts = minSDKVer.split("\\.");
                        String[] sdkVersionParts = "1.11.0.302".split("\\.");
                        int min = Math.min(minVersionParts.length, sdkVersionParts.length);
                        int partDiff = 0;
                        int index = 0;
                        // Compares numeric parts left to right until one differs, and a
                        // non-numeric part makes Integer.parseInt throw. Example: "1.12.0" gives
                        // 12-11=1 at the second part, so diff is 1 and the item is removed. "1.11"
                        // ties on two parts, then the remaining part 302 is positive, so diff is
                        // -1 and the item is kept.
                        while (index < min && (partDiff = Integer.parseInt(minVersionParts[index]) - Integer.parseInt(sdkVersionParts[index])) == 0) {
                            index++;
                        }
                        // When the shared parts are equal, a nonzero extra part in the item's
                        // version makes it newer, so "1.11.0.302.1" gives 1. Trailing zeros count
                        // as equal, so "1.11.0.302.0" gives 0.
                        if (partDiff == 0) {
                            for (int k = index; k < minVersionParts.length; k++) {
                                if (Integer.parseInt(minVersionParts[k]) > 0) {
                                    diff = 1;
                                    break;
                                }
                            }
                            if (diff == 0) {
                                while (index < sdkVersionParts.length) {
                                    if (Integer.parseInt(sdkVersionParts[index]) > 0) {
                                        diff = -1;
                                        break;
                                    }
                                    index++;
                                }
                            }
                        } else {
                            diff = partDiff > 0 ? 1 : -1;
                        }
                    }
                } else {
                    diff = 1;
                }
                if (diff == 1) {
                    it.remove();
                }
            }
            SmartLog.i("SoundEffectItemViewModel", "diff value is : " + diff);
        }
        if (contentList.size() > 0) {
            // The copy holds the same objects, so setting a local path changes the item in
            // contentList too.
            List<MaterialsCutContent> arrayList = new ArrayList<>(contentList);
            for (int i = 0; i < contentList.size(); i++) {
                // An item whose stored local path passes AudioMathUtils.isFileExist gets that
                // path, which lets the UI show it as already downloaded.
                MaterialsCutContent localContent = this.localDataManager.queryMaterialsCutContentById(contentList.get(i).getContentId());
                if (AudioMathUtils.isFileExist(localContent.getLocalPath())) {
                    MaterialsCutContent materialsCutContent = arrayList.get(i);
                    materialsCutContent.setLocalPath(localContent.getLocalPath());
                    arrayList.set(i, materialsCutContent);
                }
            }
            this.contentListData.postData(arrayList);
        } else {
            // When filtering leaves nothing, or the response was empty, only the resolved empty
            // message is posted and contentList keeps its previous value.
            this.emptyMessageData.postData(getApplication().getString(emptyMessageRes));
        }
        // hasMore compares the items up to the end of this page, counted before filtering, against
        // the server total. The offset is a page number of 20 items. An empty page still posts
        // hasMore.
        if (page * 20 + fetchedCount < materialsCutContentResp.getTotal()) {
            this.hasMoreData.postData(true);
        } else {
            this.hasMoreData.postData(false);
        }
    }


    // com.huawei.hms.audioeditor.ui.audioviewmodel.SoundEffectViewModel
    public void downloadContent(int index, int position, MaterialsCutContent materialsCutContent) {
        // The position argument fills both position and data position. The item carries the
        // content so the listener can save it after a successful download.
        DownloadItem downloadItem = new DownloadItem();
        downloadItem.setPosition(position);
        downloadItem.setDataPosition(position);
        downloadItem.setContentId(materialsCutContent.getContentId());
        downloadItem.setContent(materialsCutContent);
        // Every field of the download request, including checksum, encryption key and file id, is
        // copied from the material itself.
        MaterialsDownloadResourceEvent materialsDownloadResourceEvent = new MaterialsDownloadResourceEvent();
        materialsDownloadResourceEvent.setContentType(materialsCutContent.getType());
        materialsDownloadResourceEvent.setContext(getApplication());
        materialsDownloadResourceEvent.setUrl(materialsCutContent.getDownloadUrl());
        materialsDownloadResourceEvent.setContentId(materialsCutContent.getContentId());
        materialsDownloadResourceEvent.setContentName(materialsCutContent.getContentName());
        materialsDownloadResourceEvent.setCategoryName(materialsCutContent.getCategoryName());
        materialsDownloadResourceEvent.setCategoryId(materialsCutContent.getCategoryId());
        materialsDownloadResourceEvent.setCheckSum(materialsCutContent.getFileCheckSum());
        materialsDownloadResourceEvent.setEncryptionKey(materialsCutContent.getEncryptionKey());
        materialsDownloadResourceEvent.setFileId(materialsCutContent.getFileId());
        MaterialsCloudDataManager.downloadResource(materialsDownloadResourceEvent, new SoundEffectDownloadListener(this, downloadItem, materialsCutContent));
    }
}
