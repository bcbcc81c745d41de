/*
 * Presents three effect tabs, style, environment and sound field, that share one horizontal list
 * and one adapter. Showing a tab reloads that tab's view model and hands its effect list to the
 * adapter. Picking an item records its effect type, and confirming calls
 * EditorViewModel.applyEffect with the current tab index and that type, announcing an asset change
 * only when it returns true. All three effect view models are activity-scoped and linked to the
 * editor model in initViews, which also makes the style list the adapter's first content.
 */
package com.huawei.hms.audioeditor.ui.editor.panel.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.huawei.hms.audioeditor.ui.R;
import com.huawei.hms.audioeditor.ui.audioviewmodel.EditorViewModel;
import com.huawei.hms.audioeditor.ui.audioviewmodel.EnvironmentViewModel;
import com.huawei.hms.audioeditor.ui.audioviewmodel.SoundFieldViewModel;
import com.huawei.hms.audioeditor.ui.audioviewmodel.StyleViewModel;
import com.huawei.hms.audioeditor.ui.bean.EffectBean;
import com.huawei.hms.audioeditor.ui.common.BaseFragment;
import com.huawei.hms.audioeditor.ui.common.listener.EffectSelectListener;
import com.huawei.hms.audioeditor.ui.editor.panel.adapter.EffectTypeAdapter;

/**
 * AudioEffectFragment
 *
 */
public class AudioEffectFragment extends BaseFragment implements EffectSelectListener<EffectBean> {
    private EnvironmentViewModel environmentViewModel;

    private StyleViewModel styleViewModel;

    private SoundFieldViewModel soundFieldViewModel;

    private EffectTypeAdapter effectAdapter;

    private TabLayout typeTabs;

    private ImageView cancelButton;

    private ImageView sureButton;

    private TextView titleText;

    private EditorViewModel editorViewModel;

    private RecyclerView effectRecycler;

    /**
     * Stays at 0 until an item is picked. A tab switch starts with nothing picked: it takes the
     * type the new tab's list frames, so confirming leaves that tab as it is.
     */
    private int selectedEffectType = 0;

    private int selectedTabIndex = 0;

    /**
     * Array order fixes the tab indexes used throughout: 0 style, 1 environment, 2 sound field,
     * matching the cases in showTabContent.
     */
    private final int[] tabTitleResIds = new int[]{
        R.string._style,
        R.string.menu_environment,
        R.string.sound_field
    };


    /**
     * Constructor
     */
    public AudioEffectFragment() {
    }

    // Accessors used by the tab listener and the back callback
    public static int getSelectedTabIndex(AudioEffectFragment fragment) {
        return fragment.selectedTabIndex;
    }

    public static void switchTab(AudioEffectFragment fragment, int tabIndex) {
        fragment.showTabContent(tabIndex);
        // Content is swapped first so getSelectedType reads the adapter after the new list is set;
        // this replaces any earlier pick with whatever the adapter reports.
        fragment.selectedEffectType = fragment.effectAdapter.getSelectedType();
    }

    public static int setSelectedTabIndex(AudioEffectFragment fragment, int tabIndex) {
        fragment.selectedTabIndex = tabIndex;
        return tabIndex;
    }

    public static NavController getNavController(AudioEffectFragment fragment) {
        return fragment.navController;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_audio_effect;
    }

    @Override
    public void bindViews(View root) {
        sureButton = root.findViewById(R.id.iv_panel_sure);
        titleText = root.findViewById(R.id.tv_panel_nav_title);
        effectRecycler = root.findViewById(R.id.rv_voice_type);
        cancelButton = root.findViewById(R.id.iv_panel_cancel);
        typeTabs = root.findViewById(R.id.tl_type);
        for (int i = 0; i < tabTitleResIds.length; i++) {
            TabLayout.Tab tab = typeTabs.newTab();
            // Each tab's tag is its index in tabTitleResIds.
            tab.setTag(i);
            tab.setText(getString(tabTitleResIds[i]));
            typeTabs.addTab(tab);
        }
    }

    @Override
    public void setupListeners() {
        titleText.setText(getString(R.string.menu_name_effect));
        typeTabs.addOnTabSelectedListener(new AudioEffectTabListener(this));
    }

    @Override
    public void initViews() {
        editorViewModel = new ViewModelProvider(
            requireActivity(), viewModelFactory).get(EditorViewModel.class);
        styleViewModel = new ViewModelProvider(
            requireActivity(), viewModelFactory).get(StyleViewModel.class);
        styleViewModel.setEditorViewModel(editorViewModel);
        // Style effects are loaded before the adapter is built, so its first list is the style
        // view model's current LiveData value.
        styleViewModel.loadEffects();
        environmentViewModel = new ViewModelProvider(
            requireActivity(), viewModelFactory).get(EnvironmentViewModel.class);
        environmentViewModel.setEditorViewModel(editorViewModel);
        soundFieldViewModel = new ViewModelProvider(
            requireActivity(), viewModelFactory).get(SoundFieldViewModel.class);
        soundFieldViewModel.setEditorViewModel(editorViewModel);

        effectAdapter = new EffectTypeAdapter(
            getContext(), styleViewModel.effectData.getValue(), this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        effectRecycler.setLayoutManager(layoutManager);
        effectRecycler.setAdapter(effectAdapter);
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
        // The callback is added to the activity's dispatcher with no lifecycle owner, constructed
        // with this fragment and false.
        activity.getOnBackPressedDispatcher().addCallback(new AudioEffectBackCallback(this, false));
        sureButton.setOnClickListener(this::onSureClick);
        cancelButton.setOnClickListener(this::onCancelClick);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Guards against a visibility change arriving before bindViews has set typeTabs.
        if (typeTabs == null) {
            return;
        }
        if (!hidden) {
            // Reloads whichever tab is selected; selectedEffectType is left unchanged.
            showTabContent(typeTabs.getSelectedTabPosition());
        }
    }

    private void onCancelClick(View view) {
        navController.navigate(R.id.audioEditMenuFragment);
    }

    private void onSureClick(View view) {
        // Playback and navigation run even when applyEffect returns false; only the asset-change
        // notice depends on its result.
        if (editorViewModel.applyEffect(selectedTabIndex, selectedEffectType)) {
            editorViewModel.notifyAssetChanged();
        }
        playFromSelection(editorViewModel);
        navController.navigate(R.id.audioEditMenuFragment);
    }

    private void showTabContent(int tabIndex) {
        // An index outside 0 to 2 leaves the adapter's items unchanged, but notifyDataSetChanged
        // is still called.
        switch (tabIndex) {
            case 0:
                styleViewModel.loadEffects();
                effectAdapter.setItems(styleViewModel.effectData.getValue());
                break;
            case 1:
                environmentViewModel.loadEffects();
                effectAdapter.setItems(environmentViewModel.effectData.getValue());
                break;
            case 2:
                soundFieldViewModel.loadEffects();
                effectAdapter.setItems(soundFieldViewModel.effectData.getValue());
                break;
            default:
                break;
        }
        effectAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemSelected(int pos, EffectBean effectBean) {
        // Only the effect type is kept, not pos, and the adapter's highlight is moved to that same
        // type.
        selectedEffectType = effectBean.getEffectType();
        effectAdapter.updateSelection(effectBean.getEffectType());
    }
}
