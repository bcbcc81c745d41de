/*
 * Noise-reduction panel: shows NoiseTypeBean options in a horizontal list and applies the choice
 * to one track or to all tracks. The options and the stored track mode both come from
 * NoiseViewModel LiveData. Taps on the list and the stored mode both become the allTracks flag and
 * the adapter's selected option. Confirm picks the reduction call from the radio buttons, passes
 * allTracks, then plays, clears the selection, refreshes the editor and leaves the panel.
 */
package com.huawei.hms.audioeditor.ui.editor.panel.fragments;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.audioeditor.ui.R;
import com.huawei.hms.audioeditor.ui.audioviewmodel.EditorViewModel;
import com.huawei.hms.audioeditor.ui.audioviewmodel.NoiseViewModel;
import com.huawei.hms.audioeditor.ui.bean.NoiseTypeBean;
import com.huawei.hms.audioeditor.ui.common.BaseFragment;
import com.huawei.hms.audioeditor.ui.common.listener.EffectSelectListener;
import com.huawei.hms.audioeditor.ui.editor.panel.adapter.ReduceNoiseAdapter;

import java.util.List;

public class AudioReduceNoisePanelFragment extends BaseFragment implements EffectSelectListener<NoiseTypeBean> {

    // xml _id
    private RecyclerView styleRecycler;
    private ImageView sureButton;
    private ImageView cancelButton;
    private TextView titleText;
    private RadioButton singleTrackRadio;
    private RadioButton allTrackRadio;

    /**
     * True only when option index 1 is chosen or the stored mode is 1. It is passed to whichever
     * reduce method runs on confirm.
     */
    private boolean allTracks = false;
    
    private EditorViewModel activityViewModel;

    private NoiseViewModel noiseViewModel;

    private ReduceNoiseAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_audio_music_style_panel;
    }

    @Override
    public void setupListeners() {
        titleText.setText(R.string.reduce_noise);
        // The observers are registered before the load calls, so the loaded values reach
        // onStylesLoaded and onTrackModeChanged.
        noiseViewModel.noiseList.observe(getViewLifecycleOwner(), this::onStylesLoaded);
        noiseViewModel.reduceTrack.observe(getViewLifecycleOwner(), this::onTrackModeChanged);
        noiseViewModel.loadNoiseList();
        noiseViewModel.loadReduceTrack();
    }

    @Override
    public void initData() {
        sureButton.setOnClickListener(this::onConfirmClick);
        cancelButton.setOnClickListener(this::onCancelClick);
        registerBackHandler();
    }

    @Override
    public void initViews() {
        noiseViewModel = new ViewModelProvider(this, viewModelFactory).get(NoiseViewModel.class);
        activityViewModel = new ViewModelProvider(requireActivity(), viewModelFactory)
                .get(EditorViewModel.class);
        // NoiseViewModel gets the activity-scoped editor model so its reduce calls can act on the
        // editor's tracks.
        noiseViewModel.setEditorViewModel(activityViewModel);
        // The adapter starts with whatever list is present now; onStylesLoaded replaces its items
        // once loadNoiseList delivers.
        adapter = new ReduceNoiseAdapter(getContext(), noiseViewModel.noiseList.getValue(), this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        styleRecycler.setLayoutManager(linearLayoutManager);
        styleRecycler.setAdapter(adapter);
        // With no selected track (null or empty), the single-track option is hidden and all tracks
        // are forced.
        if (activityViewModel.getSelectedTrack().getValue() == null || "".equals(activityViewModel.getSelectedTrack().getValue())){
            singleTrackRadio.setVisibility(View.GONE);
            singleTrackRadio.setChecked(false);
            allTrackRadio.setChecked(true);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void onConfirmClick(View view) {
        // The radio buttons choose which method runs; allTracks is passed to either one as an
        // argument.
        if (!allTrackRadio.isChecked()){
            noiseViewModel.reduceSingleTrack(allTracks);
        }else {
            noiseViewModel.reduceAllTracks(allTracks);
        }
        playFromSelection(activityViewModel);
        // After the change is applied, any current selection in the editor is cleared before the
        // refresh.
        if (activityViewModel.hasSelection()) {
            activityViewModel.setSelection("");
        }
        activityViewModel.refresh();
        navController.popBackStack();
    }

    @Override
    public void bindViews(View root) {
        sureButton = root.findViewById(R.id.iv_panel_sure);
        titleText = root.findViewById(R.id.tv_panel_nav_title);

        singleTrackRadio = root.findViewById(R.id.rbt_single_track);
        allTrackRadio = root.findViewById(R.id.rbt_all_track);

        styleRecycler = root.findViewById(R.id.rv_music_style);
        cancelButton = root.findViewById(R.id.iv_panel_cancel);
    }

    private void onStylesLoaded(List<NoiseTypeBean> noiseList) {
        adapter.initItems(noiseList);
        adapter.notifyDataSetChanged();
    }

    private void onTrackModeChanged(Integer reduceTrack) {
        // A value of 1 sets allTracks and selects option true; 0 clears it and selects option
        // false. Any other value clears allTracks and leaves the adapter as it is.
        allTracks = reduceTrack == 1;
        if (reduceTrack == 0) {
            adapter.selectOption(false);
        }
        if (reduceTrack == 1) {
            adapter.selectOption(true);
        }
    }

    private void onCancelClick(View view) {
        navController.popBackStack();
    }

    @Override
    public void onItemSelected(int position, NoiseTypeBean entity) {
        // Only positions 0 and 1 change the adapter's option. Any other position leaves it
        // unchanged but still clears allTracks.
        if(position == 0){
            adapter.selectOption(false);
        }
        if(position == 1){
            adapter.selectOption(true);
        }
        allTracks = position == 1;
    }
}
