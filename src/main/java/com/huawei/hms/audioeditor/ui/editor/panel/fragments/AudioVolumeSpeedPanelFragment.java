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
import com.huawei.hms.audioeditor.ui.common.utils.DigitalLocal;
import com.huawei.hms.audioeditor.ui.common.utils.ToastUtil;

/**
 * Speed and pitch (203) of the selected clip: speed 0.5x to 2x in steps of 0.01 (bar progress + 50
 * = percent) and pitch -12 to +12 semitones (bar progress - 12). Both are written on confirm as
 * one undoable edit; cancel drops what was moved.
 */
public class AudioVolumeSpeedPanelFragment extends BaseFragment {
    private ImageView sureButton;

    private ImageView cancelButton;

    private TextView titleView;

    private TextView speedValueView;

    private TextView pitchValueView;

    private SeekBar speedSeekBar;

    private SeekBar pitchSeekBar;

    private EditorViewModel editorViewModel;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_audio_volume_speed_panel;
    }

    @Override
    public void bindViews(View view) {
        sureButton = view.findViewById(R.id.iv_panel_sure);
        cancelButton = view.findViewById(R.id.iv_panel_cancel);
        titleView = view.findViewById(R.id.tv_panel_nav_title);
        speedValueView = view.findViewById(R.id.tv_speed_value);
        pitchValueView = view.findViewById(R.id.tv_pitch_value);
        speedSeekBar = view.findViewById(R.id.sb_speed);
        pitchSeekBar = view.findViewById(R.id.sb_pitch);
    }

    @Override
    public void initViews() {
        titleView.setText(R.string.sonic_pitch);
        editorViewModel = new ViewModelProvider(requireActivity(), viewModelFactory).get(EditorViewModel.class);
    }

    @Override
    public void setupListeners() {
        sureButton.setOnClickListener(v -> onSureClick());
        cancelButton.setOnClickListener(v -> navController.navigate(R.id.audioEditMenuFragment));
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showValues();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        speedSeekBar.setOnSeekBarChangeListener(listener);
        pitchSeekBar.setOnSeekBarChangeListener(listener);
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
     * The bars start at the selected clip's values (1x and 0 without a selection).
     */
    private void loadSelection() {
        HAEAsset asset = editorViewModel.getSelectedAsset();
        HAEAudioAsset audioAsset = asset instanceof HAEAudioAsset ? (HAEAudioAsset) asset : null;
        speedSeekBar.setProgress(audioAsset == null ? 50 : Math.round(audioAsset.getSpeed() * 100) - 50);
        pitchSeekBar.setProgress(audioAsset == null ? 12 : Math.round(audioAsset.getPitch()) + 12);
        showValues();
    }

    private float speed() {
        return (speedSeekBar.getProgress() + 50) / 100f;
    }

    private float pitch() {
        return pitchSeekBar.getProgress() - 12;
    }

    private void showValues() {
        speedValueView.setText(DigitalLocal.format(speed()) + "x");
        speedSeekBar.setContentDescription(speedValueView.getText());
        pitchValueView.setText(getString(R.string.hae_h_semitones, pitchSeekBar.getProgress() - 12));
        pitchSeekBar.setContentDescription(pitchValueView.getText());
    }

    /**
     * Without a selected clip nothing is changed and the panel stays; unchanged values close
     * without an edit.
     */
    private void onSureClick() {
        HAEAsset asset = editorViewModel.getSelectedAsset();
        if (!(asset instanceof HAEAudioAsset)) {
            ToastUtil.makeText(context, getString(R.string.hae_h_select_audio_first)).show();
            return;
        }
        HAEAudioAsset audioAsset = (HAEAudioAsset) asset;
        if (Math.round(audioAsset.getSpeed() * 100) != Math.round(speed() * 100)
            || Math.round(audioAsset.getPitch()) != Math.round(pitch())) {
            if (!audioAsset.setSpeedAndPitch(speed(), pitch())) {
                ToastUtil.makeText(context, getString(R.string.hae_h_edit_failed)).show();
                return;
            }
            editorViewModel.refresh();
        }
        navController.navigate(R.id.audioEditMenuFragment);
    }
}
