/*
 * Backs the voice-change choices: it builds a fixed list of voice options, selects the option
 * matching the selected asset's voice type, and manages the voice-change model download.
 * selectAssetVoice reads both editor and voiceList, so setEditor and loadVoiceList must run before
 * it. downloadModel either starts the SDK download with a PlayControlHelper callback or posts true
 * to modelReady directly.
 */
package com.huawei.hms.audioeditor.ui.audioviewmodel;

import android.app.Application;
import android.content.Context;

import com.huawei.hms.audioeditor.common.network.NetworkUtil;
import com.huawei.hms.audioeditor.sdk.HAEAudioModelManager;
import com.huawei.hms.audioeditor.sdk.VoiceTypeCommon;
import com.huawei.hms.audioeditor.sdk.asset.HAEAudioAsset;
import com.huawei.hms.audioeditor.sdk.engine.model.LocalModelManager;
import com.huawei.hms.audioeditor.sdk.engine.model.VoiceMorphBgmModel;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;
import com.huawei.hms.audioeditor.ui.R;
import com.huawei.hms.audioeditor.ui.bean.VoiceItem;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppViewModel;
import unnamed.MutableState;

public class VoiceMorphViewModel extends AppViewModel {
    private static final String TAG = "o";
    private Context context;
    private EditorViewModel editor;
    private List<VoiceItem> voiceList;
    public MutableState voiceListData = new MutableState();
    public MutableState selectedVoiceData = new MutableState();
    public MutableState modelReadyData=new MutableState();
    public MutableState downloadStateData=new MutableState();



    public static String getTag() {
        return TAG;
    }

    public VoiceMorphViewModel(Application application) {
        super(application);
        this.context = application.getApplicationContext();
    }

    private boolean isModelDownloaded() {
        // Each call builds a new model and LocalModelManager and asks whether that model is stored
        // locally.
        VoiceMorphBgmModel aiVocalRemoverModel = new VoiceMorphBgmModel();
        LocalModelManager manager = new LocalModelManager(aiVocalRemoverModel);
        if (manager.isModelDownload()) {
            return true;
        }
        return false;
    }

    public void selectAssetVoice() {
        HAEAudioAsset asset = (HAEAudioAsset) editor.getSelectedAsset();
        if (asset != null) {
            // Every item with a matching voice type is posted, not just the first; if none
            // matches, nothing is posted and selectedVoiceData keeps its previous value.
            for (int i = 0; i < voiceList.size(); i++) {
                if (voiceList.get(i).getVoiceType() == asset.getVoiceType()) {
                    selectedVoiceData.postData(voiceList.get(i));
                }
            }
        } else {
            SmartLog.e(TAG, "Does not select asset");
        }
    }


    public void loadVoiceList() {
        if (null == voiceList) {
            voiceList = new ArrayList<>();
        }

        // The list is filled only once, and later calls publish the same list object again.
        if (voiceList.size() <= 0) {
            // Insertion order here is the display order, starting with NORMAL shown with the none
            // icon and label.
            voiceList.add(new VoiceItem(VoiceTypeCommon.NORMAL, R.drawable.icon_vc_none,
                    context.getResources().getString(R.string._none), false));
            voiceList.add(new VoiceItem(VoiceTypeCommon.SEASONED, R.drawable.ic_voice_uncle,
                    context.getResources().getString(R.string.uncle), false));
            voiceList.add(new VoiceItem(VoiceTypeCommon.CUTE, R.drawable.ic_voice_lori,
                    context.getResources().getString(R.string.lori), false));
            voiceList.add(new VoiceItem(VoiceTypeCommon.FEMALE, R.drawable.ic_voice_female_voice,
                    context.getResources().getString(R.string.female_voice), false));
            voiceList.add(new VoiceItem(VoiceTypeCommon.MALE, R.drawable.ic_voice_male,
                    context.getResources().getString(R.string.male_voice), false));
            voiceList.add(new VoiceItem(VoiceTypeCommon.WAR, R.drawable.ic_voice_war,
                    context.getResources().getString(R.string.sound_war), false));
            voiceList.add(new VoiceItem(VoiceTypeCommon.CYBERPUNK, R.drawable.ic_voice_cyberpunk,
                    context.getResources().getString(R.string.sound_cyberpunk), false));
            voiceList.add(new VoiceItem(VoiceTypeCommon.MIX, R.drawable.ic_voice_mix,
                    context.getResources().getString(R.string.sound_mix), false));
            voiceList.add(new VoiceItem(VoiceTypeCommon.SYNTH, R.drawable.ic_voice_synth,
                    context.getResources().getString(R.string.sound_segment_type_10), false));
            voiceList.add(new VoiceItem(VoiceTypeCommon.TRILL, R.drawable.ic_voice_trill,
                    context.getResources().getString(R.string.sound_trill), false));
        }
        voiceListData.setData(voiceList);
    }

    public MutableState getDownloadState(){
        return downloadStateData;
    }

    public MutableState getModelReady(){
        return modelReadyData;
    }


    public void downloadModel(){
        // Downloads whenever the network is connected, even if the model is already stored, and
        // whenever the model is missing, even offline. Only offline with the model present does it
        // skip the download and post true.
        if(NetworkUtil.isNetworkConnected()||!isModelDownloaded()){
            HAEAudioModelManager.downloadVoiceChangeModel(new PlayControlHelper(this));
        }else {
            modelReadyData.postData(true);
        }

    }

    /**
     * Static check that reports only whether the model is stored locally, without regard to the
     * network.
     */
    public static boolean canUseModel(VoiceMorphViewModel voiceMorphViewModel) {

        return voiceMorphViewModel.isModelDownloaded();
    }

    public void setEditor(EditorViewModel editor) {
        this.editor = editor;
    }
}
