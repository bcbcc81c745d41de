/*
 * Lets the user pick a voice for the selected clip and applies it through the parent's
 * confirmEdit. VoiceMorphViewModel is linked to the editor and posts the voice list, the clip's
 * current voice and the model download progress; these are observed to rebuild the row, mark the
 * chosen voice and show the model state. initData loads the list, makes the initial choice and
 * starts the download, in that order.
 */
package com.huawei.hms.audioeditor.ui.editor.panel.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.audioeditor.sdk.VoiceTypeCommon;
import com.huawei.hms.audioeditor.ui.R;
import com.huawei.hms.audioeditor.ui.audioviewmodel.VoiceMorphViewModel;
import com.huawei.hms.audioeditor.ui.audioviewmodel.VoiceTypeNames;
import com.huawei.hms.audioeditor.ui.bean.VoiceItem;
import com.huawei.hms.audioeditor.ui.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Voice change (207) of the selected clip: a row of voices from VoiceMorphViewModel, the clip's
 * current voice chosen when the panel opens. Confirm sets the chosen voice on the clip as one
 * undoable edit, once the voice model is on the device (the panel asks for it when it opens).
 */
public class AudioVoiceChangeFragment extends SelectedClipPanelFragment {
    private TextView currentVoiceView;

    private TextView modelStateView;

    private LinearLayout voiceItemsLayout;

    private VoiceMorphViewModel voiceViewModel;

    /**
     * Replaced by each posted list; item i matches the i-th child of voiceItemsLayout.
     */
    private List<VoiceItem> voiceItems = new ArrayList<>();

    /**
     * The voice applied on confirm; null until the first choice.
     */
    private VoiceItem chosenItem;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_audio_voice_change_panel;
    }

    @Override
    int getTitleId() {
        return R.string.change_of_voice;
    }

    @Override
    public void bindViews(View view) {
        super.bindViews(view);
        currentVoiceView = view.findViewById(R.id.tv_current_voice);
        modelStateView = view.findViewById(R.id.tv_voice_model_state);
        voiceItemsLayout = view.findViewById(R.id.ll_voice_items);
    }

    @Override
    public void initViews() {
        super.initViews();
        // Scoped to this fragment rather than the activity; setEditor gives it the parent's
        // EditorViewModel.
        voiceViewModel = new ViewModelProvider(this, viewModelFactory).get(VoiceMorphViewModel.class);
        voiceViewModel.setEditor(editorViewModel);
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        voiceViewModel.voiceListData.observe(this, list -> showVoices((List<VoiceItem>) list));
        voiceViewModel.selectedVoiceData.observe(this, item -> choose((VoiceItem) item));
        voiceViewModel.getDownloadState().observe(this, progress -> showModelState((Integer) progress));
    }

    @Override
    public void initData() {
        voiceViewModel.loadVoiceList();
        loadSelection();
        voiceViewModel.downloadModel();
    }

    /**
     * "None" is chosen first; the view model then posts the selected clip's voice if it has one.
     */
    @Override
    void loadSelection() {
        // If no list has been posted yet, nothing is chosen here and showVoices later picks the
        // first item.
        if (!voiceItems.isEmpty()) {
            choose(voiceItems.get(0));
        }
        if (editorViewModel.getSelectedAsset() != null) {
            voiceViewModel.selectAssetVoice();
        }
    }

    private void showVoices(List<VoiceItem> items) {
        voiceItems = items;
        // Rebuilds the whole row, one child per item, in list order.
        voiceItemsLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        for (VoiceItem item : items) {
            View itemView = inflater.inflate(R.layout.item_audio_voice_type, voiceItemsLayout, false);
            ((ImageView) itemView.findViewById(R.id.iv_voice_icon)).setImageResource(item.getIconResId());
            ((TextView) itemView.findViewById(R.id.tv_voice_name)).setText(item.getName());
            itemView.setContentDescription(item.getName());
            itemView.setTag(item.getVoiceType());
            itemView.setOnClickListener(v -> choose(item));
            voiceItemsLayout.addView(itemView);
        }
        // A default is set only while nothing is chosen, so an earlier choice survives a new list.
        if (chosenItem == null && !items.isEmpty()) {
            choose(items.get(0));
        }
    }

    private void choose(VoiceItem chosen) {
        chosenItem = chosen;
        // Items are compared by identity, so only the same item object is marked, both in the list
        // and on its view.
        for (int i = 0; i < voiceItems.size(); i++) {
            VoiceItem item = voiceItems.get(i);
            item.setSelected(item == chosen);
            if (i < voiceItemsLayout.getChildCount()) {
                voiceItemsLayout.getChildAt(i).setSelected(item.isSelected());
            }
        }
        // A voice type with no entry in the names map shows the none text.
        String name = VoiceTypeNames.getInstance().getVoiceNames().get(chosen.getVoiceType());
        currentVoiceView.setText(name == null ? getString(R.string._none) : name);
    }

    /**
     * -1 failed, 0..99 downloading, 100 ready.
     */
    private void showModelState(Integer progress) {
        // Example: 42 shows the loading text with 42, -1 shows the failure text, and null or 100
        // hides the line.
        if (progress == null || progress >= 100) {
            modelStateView.setVisibility(View.GONE);
            return;
        }
        modelStateView.setVisibility(View.VISIBLE);
        modelStateView.setText(progress < 0 ? getString(R.string.hae_voice_model_failed)
            : getString(R.string.hae_voice_model_loading, progress));
    }

    /**
     * Without a selected clip nothing is changed and the panel stays. Without the voice model the
     * download is asked for again. The clip's own voice closes the panel without an edit.
     */
    @Override
    void onSureClick() {
        if (selectedAudioAsset() == null || chosenItem == null) {
            showSelectAudioFirst();
            return;
        }
        // The toast shows the loading text at 0, and the download is asked for again.
        if (!VoiceMorphViewModel.canUseModel(voiceViewModel)) {
            ToastUtil.makeText(context, getString(R.string.hae_voice_model_loading, 0)).show();
            voiceViewModel.downloadModel();
            return;
        }
        VoiceTypeCommon chosen = chosenItem.getVoiceType();
        // The first lambda tells confirmEdit whether the clip already has the chosen voice, with a
        // clip that has no voice type counting as NORMAL; the second sets the chosen type.
        confirmEdit(asset -> (asset.getVoiceType() == null ? VoiceTypeCommon.NORMAL : asset.getVoiceType()) == chosen,
            asset -> asset.setVoiceType(chosen));
    }
}
