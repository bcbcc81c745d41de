/*
 * Drives a ten-band equalizer panel whose state lives in an activity-scoped AudioBalanceViewModel.
 * A preset tap sends an index to the view model, and the ten vertical seek bars are then reloaded
 * from its gains. Dragging any bar pushes that band's gain to the view model and moves the
 * highlight to the custom preset. The highlighted preset follows the view model's balance-type
 * LiveData, mirrored in currentPreset so a drag can tell whether custom is already shown.
 * Confirming applies the balance, clears any selection, announces the asset change and returns to
 * the edit menu, while cancelling only returns; initViews must set the view models before
 * setupListeners or initData use them.
 */
package com.huawei.hms.audioeditor.ui.editor.panel.fragments;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.audioeditor.sdk.util.SmartLog;
import com.huawei.hms.audioeditor.ui.R;
import com.huawei.hms.audioeditor.ui.audioviewmodel.AudioBalanceViewModel;
import com.huawei.hms.audioeditor.ui.audioviewmodel.EditorViewModel;
import com.huawei.hms.audioeditor.ui.common.BaseFragment;
import com.huawei.hms.audioeditor.ui.common.listener.OnClickRepeatedListener;
import com.huawei.hms.audioeditor.ui.common.utils.DigitalLocal;
import com.huawei.hms.audioeditor.ui.common.widget.seekbar.AudioVerticalSeekBar;

import java.util.Locale;

/**
 * AudioBalancePanelFragment
 *
 */
public class AudioBalancePanelFragment extends BaseFragment {
    private static final String TAG = AudioBalancePanelFragment.class.getSimpleName();

    private EditorViewModel editorViewModel;

    private AudioBalanceViewModel balanceViewModel;

    private TextView titleText;

    private ImageView sureButton;

    private ImageView cancelButton;

    private TextView presetPopsText;

    private TextView presetClassicalText;

    private TextView presetJazzText;

    private TextView presetRockText;

    private TextView presetNoneText;

    private TextView presetRbText;

    private TextView presetBalladsText;

    private TextView presetDanceText;

    private TextView presetChineseText;

    private TextView presetCustomText;

    private HorizontalScrollView presetScrollView;

    private AudioVerticalSeekBar seekBar31;

    private AudioVerticalSeekBar seekBar62;

    private AudioVerticalSeekBar seekBar125;

    private AudioVerticalSeekBar seekBar250;

    private AudioVerticalSeekBar seekBar500;

    private AudioVerticalSeekBar seekBar1k;

    private AudioVerticalSeekBar seekBar2k;

    private AudioVerticalSeekBar seekBar4k;

    private AudioVerticalSeekBar seekBar8k;

    private AudioVerticalSeekBar seekBar16k;

    private TextView dbMaxLabel;

    private TextView dbMinLabel;

    private TextView label31;

    private TextView label62;

    private TextView label125;

    private TextView label250;

    private TextView label500;

    private TextView label1k;

    private TextView label2k;

    private TextView label4k;

    private TextView label8k;

    private TextView label16k;

    /**
     * One listener object, built in the constructor and shared by all ten preset labels, that
     * forwards each click to onPresetClick.
     */
    private final OnClickRepeatedListener presetClickListener;


    /**
     * Constructor
     */
    public AudioBalancePanelFragment() {
        presetClickListener = new OnClickRepeatedListener(this::onPresetClick, 500);
        // Starts at -1, the index updatePresetSelection uses for the none label, so the first drag
        // of any bar counts as a change to custom.
        currentPreset = -1;
    }


    // Preset indexes: 0..7 named presets, -1 none, 8 custom
    private void onPresetClick(View view) {
        // The else branch catches every id not listed, so the custom label, or any other view
        // given this listener, maps to 8.
        int preset;
        if (view.getId() == R.id.tv_balance_pops) {
            preset = 0;
        } else if (view.getId() == R.id.tv_balance_classical) {
            preset = 1;
        } else if (view.getId() == R.id.tv_balance_jazz) {
            preset = 2;
        } else if (view.getId() == R.id.tv_balance_rock) {
            preset = 3;
        } else if (view.getId() == R.id.tv_balance_rb) {
            preset = 4;
        } else if (view.getId() == R.id.tv_balance_ballads) {
            preset = 5;
        } else if (view.getId() == R.id.tv_balance_dance_music) {
            preset = 6;
        } else if (view.getId() == R.id.tv_balance_chinese_style) {
            preset = 7;
        } else if (view.getId() == R.id.tv_balance_none) {
            preset = -1;
        } else {
            preset = 8;
        }
        // The bars are reloaded from the view model's getters right after the type is set, so a
        // preset shows its gains at once; this method does not touch the highlight, which follows
        // the balance-type observer.
        balanceViewModel.setBalanceType(preset);
        refreshSeekBars();
    }

    private void onSeekBar62Changed(int value) {
        // Custom is selected before the gain is stored, the same order as in all ten band
        // handlers. With rock (3) shown, dragging the 62 bar to 4 sets currentPreset to 8,
        // highlights custom, scrolls to it, then calls setGain62(4).
        switchToCustomPreset();
        balanceViewModel.setGain62(value);
    }

    private void switchToCustomPreset() {
        // The guard makes only the first drag after leaving custom change the highlight and
        // scroll; later drags while currentPreset is 8 go straight to the gain setter. This sets
        // currentPreset locally and does not call setBalanceType.
        if (currentPreset != 8) {
            currentPreset = 8;
            updatePresetSelection(currentPreset);
            // The custom label's x position inside the strip becomes the horizontal scroll target,
            // bringing that label into view.
            int offset = (int) presetCustomText.getX();
            presetScrollView.smoothScrollTo(offset, 0);
        }
    }

    private void onSeekBar125Changed(int value) {
        switchToCustomPreset();
        balanceViewModel.setGain125(value);
    }

    private void onSeekBar1kChanged(int value) {
        switchToCustomPreset();
        balanceViewModel.setGain1k(value);
    }

    private void onSeekBar250Changed(int value) {
        switchToCustomPreset();
        balanceViewModel.setGain250(value);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_audio_balance_panel;
    }

    @Override
    public void bindViews(View root) {
        titleText = root.findViewById(R.id.tv_panel_nav_title);
        sureButton = root.findViewById(R.id.iv_panel_sure);
        cancelButton = root.findViewById(R.id.iv_panel_cancel);

        presetPopsText = root.findViewById(R.id.tv_balance_pops);
        presetClassicalText = root.findViewById(R.id.tv_balance_classical);
        presetJazzText = root.findViewById(R.id.tv_balance_jazz);
        presetRockText = root.findViewById(R.id.tv_balance_rock);
        presetRbText = root.findViewById(R.id.tv_balance_rb);
        presetBalladsText = root.findViewById(R.id.tv_balance_ballads);
        presetDanceText = root.findViewById(R.id.tv_balance_dance_music);
        presetChineseText = root.findViewById(R.id.tv_balance_chinese_style);
        presetNoneText = root.findViewById(R.id.tv_balance_none);
        presetCustomText = root.findViewById(R.id.tv_balance_custom);
        presetScrollView = root.findViewById(R.id.sc_type_btn);

        seekBar31 = root.findViewById(R.id.seek_bar_31);
        seekBar62 = root.findViewById(R.id.seek_bar_62);
        seekBar125 = root.findViewById(R.id.seek_bar_125);
        seekBar250 = root.findViewById(R.id.seek_bar_250);
        seekBar500 = root.findViewById(R.id.seek_bar_500);
        seekBar1k = root.findViewById(R.id.seek_bar_1k);
        seekBar2k = root.findViewById(R.id.seek_bar_2k);
        seekBar4k = root.findViewById(R.id.seek_bar_4k);
        seekBar8k = root.findViewById(R.id.seek_bar_8k);
        seekBar16k = root.findViewById(R.id.seek_bar_16k);

        dbMaxLabel = root.findViewById(R.id.textView3);
        dbMinLabel = root.findViewById(R.id.textView5);
        // The max and min captions pass 10 and -10 into string resources, formatted with the
        // default locale.
        String maxDbLabel = String.format(Locale.getDefault(), getResources().getString(R.string.text_db_10), 10);
        String minDbLabel = String.format(Locale.getDefault(), getResources().getString(R.string.text_db_9), -10);
        dbMaxLabel.setText(maxDbLabel);
        dbMinLabel.setText(minDbLabel);

        label31 = root.findViewById(R.id.tv1);
        label62 = root.findViewById(R.id.tv2);
        label125 = root.findViewById(R.id.tv3);
        label250 = root.findViewById(R.id.tv4);
        label500 = root.findViewById(R.id.tv5);
        label1k = root.findViewById(R.id.tv6);
        label2k = root.findViewById(R.id.tv7);
        label4k = root.findViewById(R.id.tv8);
        label8k = root.findViewById(R.id.tv9);
        label16k = root.findViewById(R.id.tv10);
        // Bands up to 500 are formatted by DigitalLocal.format; the 1k to 16k labels pass 1, 2, 4,
        // 8 and 16 into their own string resources.
        label31.setText(DigitalLocal.format(31));
        label62.setText(DigitalLocal.format(62));
        label125.setText(DigitalLocal.format(125));
        label250.setText(DigitalLocal.format(250));
        label500.setText(DigitalLocal.format(500));
        label1k.setText(String.format(Locale.getDefault(), getResources().getString(R.string.text_k_1), 1));
        label2k.setText(String.format(Locale.getDefault(), getResources().getString(R.string.text_k_2), 2));
        label4k.setText(String.format(Locale.getDefault(), getResources().getString(R.string.text_k_4), 4));
        label8k.setText(String.format(Locale.getDefault(), getResources().getString(R.string.text_k_8), 8));
        label16k.setText(String.format(Locale.getDefault(), getResources().getString(R.string.text_k_16), 16));
    }

    @Override
    public void setupListeners() {
        // Also runs each time the panel is shown again (see onHiddenChanged), so the view model's
        // values are reinitialized and the bars redrawn from them; balanceViewModel must already
        // be set.
        titleText.setText(getString(R.string.equilibrium));
        balanceViewModel.initBalanceValues();
        refreshSeekBars();
    }

    private void onSeekBar16kChanged(int value) {
        switchToCustomPreset();
        balanceViewModel.setGain16k(value);
    }

    private void onSeekBar31Changed(int value) {
        switchToCustomPreset();
        balanceViewModel.setGain31(value);
    }

    private void onSeekBar2kChanged(int value) {
        switchToCustomPreset();
        balanceViewModel.setGain2k(value);
    }

    @Override
    public void initViews() {
        // Both view models are scoped to the hosting activity, so other fragments of that activity
        // using the same factory get the same instances; the balance model is then handed the
        // editor model.
        balanceViewModel = new ViewModelProvider(
            activity, viewModelFactory).get(AudioBalanceViewModel.class);
        editorViewModel = new ViewModelProvider(
            activity, viewModelFactory).get(EditorViewModel.class);
        balanceViewModel.setEditorViewModel(editorViewModel);
    }

    private void onSeekBar500Changed(int value) {
        switchToCustomPreset();
        balanceViewModel.setGain500(value);
    }

    @Override
    public void onViewModelsReady() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding does nothing; only becoming visible again resets the panel through
        // setupListeners.
        if (hidden) {
            return;
        }
        setupListeners();
    }

    @Override
    public void initData() {
        registerBackHandler();
        // Observing with this fragment as lifecycle owner keeps the highlight and currentPreset in
        // step with the view model's balance type while the fragment is active.
        balanceViewModel.getBalanceTypeData().observe(this, this::onPresetTypeChanged);

        sureButton.setOnClickListener(this::onConfirmClick);
        cancelButton.setOnClickListener(this::onCancelClick);
        presetPopsText.setOnClickListener(presetClickListener);
        presetClassicalText.setOnClickListener(presetClickListener);
        presetJazzText.setOnClickListener(presetClickListener);
        presetRockText.setOnClickListener(presetClickListener);
        presetRbText.setOnClickListener(presetClickListener);
        presetBalladsText.setOnClickListener(presetClickListener);
        presetDanceText.setOnClickListener(presetClickListener);
        presetChineseText.setOnClickListener(presetClickListener);
        presetNoneText.setOnClickListener(presetClickListener);
        presetCustomText.setOnClickListener(presetClickListener);

        bindSeekBarListeners();
    }

    private void onConfirmClick(View view) {
        // The balance is applied before the asset change is announced, and the selected id is
        // cleared to an empty string only when one is set; playback starts from the selection
        // after navigating back.
        balanceViewModel.applyBalance();
        if (editorViewModel.hasSelectedId()) {
            editorViewModel.setSelectedId("");
        }
        editorViewModel.notifyAssetChanged();
        navController.navigate(R.id.audioEditMenuFragment);
        playFromSelection(editorViewModel);
    }

    private void onCancelClick(View view) {
        // Returns to the menu without calling applyBalance.
        navController.navigate(R.id.audioEditMenuFragment);
    }

    private void onSeekBar8kChanged(int value) {
        switchToCustomPreset();
        balanceViewModel.setGain8k(value);
    }

    private void onSeekBar4kChanged(int value) {
        switchToCustomPreset();
        balanceViewModel.setGain4k(value);
    }

    private void bindSeekBarListeners() {
        seekBar31.setOnValueChangedListener(this::onSeekBar31Changed);
        seekBar62.setOnValueChangedListener(this::onSeekBar62Changed);
        seekBar125.setOnValueChangedListener(this::onSeekBar125Changed);
        seekBar250.setOnValueChangedListener(this::onSeekBar250Changed);
        seekBar500.setOnValueChangedListener(this::onSeekBar500Changed);
        seekBar1k.setOnValueChangedListener(this::onSeekBar1kChanged);
        seekBar2k.setOnValueChangedListener(this::onSeekBar2kChanged);
        seekBar4k.setOnValueChangedListener(this::onSeekBar4kChanged);
        seekBar8k.setOnValueChangedListener(this::onSeekBar8kChanged);
        seekBar16k.setOnValueChangedListener(this::onSeekBar16kChanged);
    }

    private void refreshSeekBars() {
        // Pushes every band's gain from the view model into its bar; called after a preset tap and
        // from setupListeners.
        seekBar31.setValue(balanceViewModel.getGain31());
        seekBar62.setValue(balanceViewModel.getGain62());
        seekBar125.setValue(balanceViewModel.getGain125());
        seekBar250.setValue(balanceViewModel.getGain250());
        seekBar500.setValue(balanceViewModel.getGain500());
        seekBar1k.setValue(balanceViewModel.getGain1k());
        seekBar2k.setValue(balanceViewModel.getGain2k());
        seekBar4k.setValue(balanceViewModel.getGain4k());
        seekBar8k.setValue(balanceViewModel.getGain8k());
        seekBar16k.setValue(balanceViewModel.getGain16k());
    }

    private void updatePresetSelection(int presetIndex) {
        // Exactly one label is selected for each index from -1 to 8; any other value leaves all
        // ten unselected.
        presetPopsText.setSelected(presetIndex == 0);
        presetClassicalText.setSelected(1 == presetIndex);
        presetJazzText.setSelected(2 == presetIndex);
        presetRockText.setSelected(3 == presetIndex);
        presetRbText.setSelected(4 == presetIndex);
        presetBalladsText.setSelected(5 == presetIndex);
        presetDanceText.setSelected(6 == presetIndex);
        presetChineseText.setSelected(7 == presetIndex);
        presetNoneText.setSelected(-1 == presetIndex);
        presetCustomText.setSelected(8 == presetIndex);
    }

    /**
     * Last preset index seen, set by the observer or by switchToCustomPreset; only its comparison
     * with 8 affects behavior.
     */
    private int currentPreset;

    private void onPresetTypeChanged(Integer presetIndex) {
        // The highlight is updated before currentPreset is stored, and every reported index is
        // logged.
        updatePresetSelection(presetIndex);
        SmartLog.d(TAG, "current type : " + presetIndex);
        currentPreset = presetIndex;
    }
}
