/*
 * Drives the panel through BaseFragment's hooks. bindViews finds the header, initViews sets the
 * title and gets the activity-scoped EditorViewModel, setupListeners wires confirm and cancel, and
 * initData runs the first loadSelection. editorViewModel is set only in initViews, so
 * selectedAudioAsset works only after that. The selection is read fresh on every load and confirm
 * instead of being kept.
 */
package com.huawei.hms.audioeditor.ui.editor.panel.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.audioeditor.sdk.asset.HAEAsset;
import com.huawei.hms.audioeditor.sdk.asset.HAEAudioAsset;
import com.huawei.hms.audioeditor.ui.R;
import com.huawei.hms.audioeditor.ui.audioviewmodel.EditorViewModel;
import com.huawei.hms.audioeditor.ui.common.BaseFragment;
import com.huawei.hms.audioeditor.ui.common.utils.ToastUtil;

import java.util.function.Predicate;

/**
 * What the panels that work on the selected clip share (volume, speed and pitch, voice change, the
 * two separations): the header (cancel back to the edit menu, the title, confirm), the activity's
 * EditorViewModel, and loadSelection when the panel is made and each time it is shown again.
 * Subclasses that bind, set up or load more call super for the header.
 */
abstract class SelectedClipPanelFragment extends BaseFragment {
    private ImageView sureButton;

    private ImageView cancelButton;

    private TextView titleView;

    /**
     * Scoped to the activity, so this panel sees the same selection as the editor. Package-private
     * so subclasses can add clips through it.
     */
    EditorViewModel editorViewModel;

    /**
     * The panel's title.
     */
    abstract int getTitleId();

    /**
     * Shows what the panel offers for the selected clip (its defaults without one).
     */
    abstract void loadSelection();

    /**
     * The header's confirm.
     */
    abstract void onSureClick();

    @Override
    public void bindViews(View view) {
        sureButton = view.findViewById(R.id.iv_panel_sure);
        cancelButton = view.findViewById(R.id.iv_panel_cancel);
        titleView = view.findViewById(R.id.tv_panel_nav_title);
    }

    @Override
    public void initViews() {
        titleView.setText(getTitleId());
        editorViewModel = new ViewModelProvider(requireActivity(), viewModelFactory).get(EditorViewModel.class);
    }

    @Override
    public void setupListeners() {
        sureButton.setOnClickListener(v -> onSureClick());
        // Cancel only navigates; the subclasses write to the clip only on confirm, so nothing
        // moved on the panel is kept.
        cancelButton.setOnClickListener(v -> navController.navigate(R.id.audioEditMenuFragment));
    }

    @Override
    public void initData() {
        loadSelection();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A hidden panel stays alive, so reloading on show picks up a selection changed on the
        // timeline in the meantime.
        if (!hidden) {
            loadSelection();
        }
    }

    /**
     * The selected clip, or null without one (deselected on the timeline while the panel was open).
     */
    HAEAudioAsset selectedAudioAsset() {
        HAEAsset asset = editorViewModel.getSelectedAsset();
        // A selected asset that is not audio also yields null.
        return asset instanceof HAEAudioAsset ? (HAEAudioAsset) asset : null;
    }

    void showSelectAudioFirst() {
        ToastUtil.makeText(context, getString(R.string.hae_select_audio_first)).show();
    }

    /**
     * Confirm of an edit of the selected clip, as one undoable edit: without a selected clip
     * nothing is changed and the panel stays; a clip that already has the values closes the panel
     * without an edit; an edit the SDK refuses is told and the panel stays.
     */
    void confirmEdit(Predicate<HAEAudioAsset> unchanged, Predicate<HAEAudioAsset> edit) {
        HAEAudioAsset asset = selectedAudioAsset();
        if (asset == null) {
            showSelectAudioFirst();
            return;
        }
        // edit reports whether the SDK accepted the change; a false result keeps the panel open.
        if (!unchanged.test(asset)) {
            if (!edit.test(asset)) {
                ToastUtil.makeText(context, getString(R.string.hae_edit_failed)).show();
                return;
            }
            // Runs only after a real edit, so an unchanged confirm triggers no refresh.
            editorViewModel.refresh();
        }
        // Reached after a successful edit or when nothing changed.
        navController.navigate(R.id.audioEditMenuFragment);
    }
}
