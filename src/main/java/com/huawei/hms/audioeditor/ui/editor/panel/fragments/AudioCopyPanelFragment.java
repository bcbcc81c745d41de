/*
 * Shows a copy panel with two choice buttons and confirm and cancel controls, working through an
 * activity-scoped AudioCopyViewModel linked to the shared EditorViewModel. Click listeners and
 * accessibility delegates built with this fragment reach its buttons and copyType through the
 * static accessors. The confirm icon and text both copy with the current copyType and return to
 * the edit menu, while the cancel icon and text only return.
 */
package com.huawei.hms.audioeditor.ui.editor.panel.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.audioeditor.ui.R;
import com.huawei.hms.audioeditor.ui.audioviewmodel.AudioCopyViewModel;
import com.huawei.hms.audioeditor.ui.audioviewmodel.EditorViewModel;
import com.huawei.hms.audioeditor.ui.common.BaseFragment;

/**
 * AudioCopyPanelFragment
 *
 */
public class AudioCopyPanelFragment extends BaseFragment {
    private AudioCopyViewModel copyViewModel;

    /**
     * Mode passed to copyAudio; it stays 0 until setCopyType changes it, so confirming without a
     * choice copies with 0.
     */
    private int copyType = 0;

    private ImageView cancelButton;

    private ImageView sureButton;

    private TextView titleText;

    private ImageView onlyCopyButton;

    private ImageView copyAllButton;

    private TextView sureText;

    private TextView cancelText;


    /**
     * Constructor
     */
    public AudioCopyPanelFragment() {
    }

    // Accessors used by the panel's click listeners and accessibility delegates
    public static ImageView getCopyAllButton(AudioCopyPanelFragment fragment) {
        return fragment.copyAllButton;
    }

    public static ImageView getOnlyCopyButton(AudioCopyPanelFragment fragment) {
        return fragment.onlyCopyButton;
    }

    /**
     * Stores and returns the same value, so a caller can assign and use it in one expression.
     */
    public static int setCopyType(AudioCopyPanelFragment fragment, int copyType) {
        fragment.copyType = copyType;
        return copyType;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_audio_copy_panel;
    }

    @Override
    public void bindViews(View root) {
        cancelButton = root.findViewById(R.id.iv_panel_cancel);
        sureButton = root.findViewById(R.id.iv_panel_sure);
        titleText = root.findViewById(R.id.tv_panel_nav_title);
        onlyCopyButton = root.findViewById(R.id.img_only_copy_audio);
        copyAllButton = root.findViewById(R.id.img_copy_audio_all);
        sureText = root.findViewById(R.id.tv_sure);
        cancelText = root.findViewById(R.id.tv_cancel);
        // Each delegate receives this fragment, so it can reach the buttons through the static
        // getters.
        copyAllButton.setAccessibilityDelegate(new CopyAllAccessibilityDelegate(this));
        onlyCopyButton.setAccessibilityDelegate(new OnlyCopyAccessibilityDelegate(this));
    }

    @Override
    public void setupListeners() {
        titleText.setText(R.string._duplicating);
    }

    @Override
    public void initViews() {
        // Uses requireActivity, which throws if the fragment is not attached, where the other
        // panels use the activity field.
        copyViewModel = new ViewModelProvider(
            requireActivity(), viewModelFactory).get(AudioCopyViewModel.class);
        EditorViewModel editorViewModel = new ViewModelProvider(
            requireActivity(), viewModelFactory).get(EditorViewModel.class);
        copyViewModel.setEditorViewModel(editorViewModel);
    }

    @Override
    public void onViewModelsReady() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initData() {
        registerBackHandler();
        sureButton.setOnClickListener(this::onSureClick);
        sureText.setOnClickListener(this::onSureTextClick);
        cancelText.setOnClickListener(this::onCancelTextClick);
        cancelButton.setOnClickListener(this::onCancelClick);
        onlyCopyButton.setOnClickListener(new OnlyCopyClickListener(this));
        copyAllButton.setOnClickListener(new CopyAllClickListener(this));
    }

    private void onSureTextClick(View view) {
        // Same action as onSureClick, so the text and the icon confirm identically.
        copyViewModel.copyAudio(copyType);
        navController.navigate(R.id.audioEditMenuFragment);
    }

    private void onSureClick(View view) {
        copyViewModel.copyAudio(copyType);
        navController.navigate(R.id.audioEditMenuFragment);
    }

    private void onCancelClick(View view) {
        navController.navigate(R.id.audioEditMenuFragment);
    }

    private void onCancelTextClick(View view) {
        navController.navigate(R.id.audioEditMenuFragment);
    }
}
