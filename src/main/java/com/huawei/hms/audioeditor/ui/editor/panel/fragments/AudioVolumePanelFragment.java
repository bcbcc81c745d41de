package com.huawei.hms.audioeditor.ui.editor.panel.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.audioeditor.sdk.asset.HAEAsset;
import com.huawei.hms.audioeditor.sdk.asset.HAEAudioAsset;
import com.huawei.hms.audioeditor.ui.R;
import com.huawei.hms.audioeditor.ui.audioviewmodel.EditorViewModel;
import com.huawei.hms.audioeditor.ui.common.BaseFragment;
import com.huawei.hms.audioeditor.ui.common.utils.ToastUtil;

/**
 * Volume (202) of the selected clip: a bar from 0 to 200 % (100 % leaves the clip as it is). The
 * value is written to the clip only on confirm, as one undoable edit.
 */
public class AudioVolumePanelFragment extends BaseFragment {
    private ImageView sureButton;

    private ImageView cancelButton;

    private TextView titleView;

    private TextView valueView;

    private SeekBar volumeSeekBar;

    private EditorViewModel editorViewModel;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_audio_volume_panel;
    }

    @Override
    public void bindViews(View view) {
        sureButton = view.findViewById(R.id.iv_panel_sure);
        cancelButton = view.findViewById(R.id.iv_panel_cancel);
        titleView = view.findViewById(R.id.tv_panel_nav_title);
        valueView = view.findViewById(R.id.tv_volume_value);
        volumeSeekBar = view.findViewById(R.id.sb_volume);
    }

    @Override
    public void initViews() {
        titleView.setText(R.string.volume);
        editorViewModel = new ViewModelProvider(requireActivity(), viewModelFactory).get(EditorViewModel.class);
    }

    @Override
    public void setupListeners() {
        sureButton.setOnClickListener(v -> onSureClick());
        cancelButton.setOnClickListener(v -> navController.navigate(R.id.audioEditMenuFragment));
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showValue(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public void initData() {
        loadSelection();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadSelection();
        }
    }

    /**
     * The bar starts at the selected clip's volume (100 % without a selection).
     */
    private void loadSelection() {
        HAEAsset asset = editorViewModel.getSelectedAsset();
        float volume = asset instanceof HAEAudioAsset ? ((HAEAudioAsset) asset).getVolume() : 1f;
        volumeSeekBar.setProgress(Math.round(volume * 100));
        showValue(volumeSeekBar.getProgress());
    }

    private void showValue(int progress) {
        valueView.setText(getString(R.string.hae_h_percent, progress));
        volumeSeekBar.setContentDescription(valueView.getText());
    }

    /**
     * Without a selected clip (deselected on the timeline while the panel was open) nothing is
     * changed and the panel stays; an unchanged value closes without an edit.
     */
    private void onSureClick() {
        HAEAsset asset = editorViewModel.getSelectedAsset();
        if (!(asset instanceof HAEAudioAsset)) {
            ToastUtil.makeText(context, getString(R.string.hae_h_select_audio_first)).show();
            return;
        }
        float volume = volumeSeekBar.getProgress() / 100f;
        HAEAudioAsset audioAsset = (HAEAudioAsset) asset;
        if (Math.round(audioAsset.getVolume() * 100) != volumeSeekBar.getProgress()) {
            if (!audioAsset.setVolume(volume)) {
                ToastUtil.makeText(context, getString(R.string.hae_h_edit_failed)).show();
                return;
            }
            editorViewModel.refresh();
        }
        navController.navigate(R.id.audioEditMenuFragment);
    }
}
