/*
 * Handles taps on the rows of the sound effect search results. A row tap fetches the fragment's
 * content list and adapter through its static accessors and marks the row selected. It then either
 * plays the material already on disk or asks MaterialsCloudDataManager for the material's download
 * URL and passes the response to the fragment's downloadSound step. Every asynchronous callback
 * first checks that the fragment is still added. The use tap only passes on a material whose local
 * file exists.
 */
package com.huawei.hms.audioeditor.ui.editor.panel.fragments;

import com.huawei.hms.audioeditor.common.network.NetworkUtil;
import com.huawei.hms.audioeditor.sdk.materials.bean.MaterialsCutContent;
import com.huawei.hms.audioeditor.sdk.materials.network.CloudCallBackListener;
import com.huawei.hms.audioeditor.sdk.materials.network.MaterialsCloudDataManager;
import com.huawei.hms.audioeditor.sdk.materials.network.request.MaterialsDownLoadUrlEvent;
import com.huawei.hms.audioeditor.sdk.materials.network.response.MaterialsDownLoadUrlResp;
import com.huawei.hms.audioeditor.ui.R;
import com.huawei.hms.audioeditor.ui.audioviewmodel.AudioMathUtils;
import com.huawei.hms.audioeditor.ui.common.utils.ToastUtil;
import com.huawei.hms.audioeditor.ui.editor.panel.adapter.SoundEffectAdapter;

import java.util.List;

/**
 * Taps on the search results. A row selects its material and previews it when it is downloaded,
 * else asks the cloud where the file is and downloads it (the preview starts when the download
 * ends). "Use" hands a downloaded material to the music panels' shared view model, whose
 * selected content the search panel adds to the timeline.
 */
class SoundEffectItemListener implements SoundEffectAdapter.OnItemClickListener {
    /**
     * The search panel whose list, adapter and view model are looked up again on every tap, so a
     * tap always works on the current results.
     */
    final AudioMaterialSearchPanelFragment fragment;

    public SoundEffectItemListener(AudioMaterialSearchPanelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int viewPosition, int dataPosition) {
        List<MaterialsCutContent> contents = AudioMaterialSearchPanelFragment.getContents(fragment);
        SoundEffectAdapter adapter = AudioMaterialSearchPanelFragment.getAdapter(fragment);
        // dataPosition indexes the content list, while viewPosition is the adapter row; a stale
        // index, such as 5 after the list shrank to 3 entries, is ignored.
        if (dataPosition < 0 || dataPosition >= contents.size()) {
            return;
        }
        MaterialsCutContent content = contents.get(dataPosition);
        // The row is selected before any other branch, so it is highlighted even when the download
        // is skipped or fails.
        adapter.setSelectedPosition(viewPosition);
        // A material already on disk plays at once, with no network access.
        if (AudioMathUtils.isFileExist(content.getLocalPath())) {
            AudioMaterialSearchPanelFragment.playSound(fragment, dataPosition, content);
            return;
        }
        // A second tap while the same content id is downloading starts no second request.
        if (adapter.isDownloading(content.getContentId())) {
            return;
        }
        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtil.makeText(fragment.getContext(), fragment.getString(R.string.text_to_audio_error_2)).show();
            return;
        }
        MaterialsDownLoadUrlEvent event = new MaterialsDownLoadUrlEvent();
        event.setContentId(content.getContentId());
        MaterialsCloudDataManager.getDownLoadUrlById(event, new CloudCallBackListener() {
            @Override
            public void onFinish(Object result) {
                // The URL request answers later; if the fragment has been detached by then, the
                // result is dropped.
                if (fragment.isAdded()) {
                    AudioMaterialSearchPanelFragment.downloadSound(fragment, (MaterialsDownLoadUrlResp) result,
                        content, viewPosition, dataPosition);
                }
            }

            @Override
            public void onUpdate(Object result) {
                // Each intermediate update is handled like the final result, so each one starts
                // the download step.
                onFinish(result);
            }

            @Override
            public void onError(Exception exception) {
                if (fragment.isAdded()) {
                    ToastUtil.makeText(fragment.getContext(), fragment.getString(R.string.text_to_audio_error_8)).show();
                }
            }
        });
    }

    @Override
    public void onUseClick(int viewPosition, int dataPosition) {
        List<MaterialsCutContent> contents = AudioMaterialSearchPanelFragment.getContents(fragment);
        // Rows that are not yet downloaded, or are still downloading, do nothing on use.
        if (dataPosition >= 0 && dataPosition < contents.size()
            && AudioMathUtils.isFileExist(contents.get(dataPosition).getLocalPath())) {
            // LiveData.setValue must run on the main thread, which click callbacks do.
            AudioMaterialSearchPanelFragment.getParentViewModel(fragment).getSelectedContent()
                .setValue(contents.get(dataPosition));
        }
    }
}
