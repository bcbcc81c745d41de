/*
 * Shows a sound material browser: a loading state, then two rows of category tabs over a pager
 * that hosts one SoundEffectItemFragment, plus an error view with retry. onCreateView runs
 * bindViews, initViews, setupListeners and initData in that order. setupListeners starts loading
 * the sound_section materials, and its observer builds the tabs from the first two top-level
 * entries, each row with an All tab in front. Selecting a tab stores its index and hands the item
 * fragment a content whose id joins the selected first and second ids with a comma. When the
 * shared model reports a chosen material, the panel returns to the edit menu and adds it as audio.
 */
package com.huawei.hms.audioeditor.ui.editor.panel.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.hms.audioeditor.sdk.materials.bean.MaterialsCutContent;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;
import com.huawei.hms.audioeditor.ui.R;
import com.huawei.hms.audioeditor.ui.audioviewmodel.AudioMaterialViewModel;
import com.huawei.hms.audioeditor.ui.audioviewmodel.AudioMathUtils;
import com.huawei.hms.audioeditor.ui.audioviewmodel.EditorViewModel;
import com.huawei.hms.audioeditor.ui.common.BaseFragment;
import com.huawei.hms.audioeditor.ui.common.listener.OnClickRepeatedListener;
import com.huawei.hms.audioeditor.ui.common.utils.DensityUtil;
import com.huawei.hms.audioeditor.ui.common.widget.dialog.LoadingIndicatorView;
import com.huawei.hms.audioeditor.ui.common.widget.tab.TabItem;
import com.huawei.hms.audioeditor.ui.common.widget.tab.TabTopLayout;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;

public class AudioMaterialPanelFragment extends BaseFragment {

    private ImageView closeButton;
    private ImageView searchButton;
    private TabTopLayout topTabLayout;
    private TabTopLayout secondTabLayout;
    private ViewPager2 viewPager;
    private TextView titleView;
    private RelativeLayout errorLayout;
    private TextView errorTextView;
    private RelativeLayout loadingLayout;
    private LoadingIndicatorView loadingIndicator;

    /**
     * These run parallel to the tab item lists: entry i is the content behind tab i, All included,
     * so a tab position indexes straight into them.
     */
    private List<MaterialsCutContent> firstLevelContents;
    private List<MaterialsCutContent> secondLevelContents;
    private List<TabItem<?>> firstTabItems;
    private List<TabItem<?>> secondTabItems;
    /**
     * Selected tab positions. They are reset to 0 on each successful load, and buildCurrentContent
     * reads them.
     */
    private int firstTabIndex;
    private int secondTabIndex;
    private AudioMaterialViewModel materialViewModel;
    private EditorViewModel editorViewModel;
    /**
     * A new one is created on each successful load, and it is null before the first. Tab changes
     * update this instance rather than replacing it.
     */
    private SoundEffectItemFragment soundEffectFragment;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_audio_material_main;
    }

    @Override
    public void bindViews(View view) {
        closeButton = view.findViewById(R.id.iv_close);
        searchButton = view.findViewById(R.id.iv_search);
        topTabLayout = view.findViewById(R.id.tab_top_layout);
        secondTabLayout = view.findViewById(R.id.tab_second_layout);
        // In right-to-left layouts both tab rows are mirrored with a negative horizontal scale;
        // otherwise the scale is set back to 1.
        if (AudioMathUtils.isRtl()) {
            topTabLayout.setScaleX(-1.0f);
            secondTabLayout.setScaleX(-1.0f);
        } else {
            topTabLayout.setScaleX(1.0f);
            secondTabLayout.setScaleX(1.0f);
        }
        viewPager = view.findViewById(R.id.viewpager);
        titleView = view.findViewById(R.id.tv_title);
        errorLayout = view.findViewById(R.id.error_layout);
        errorTextView = view.findViewById(R.id.error_text);
        loadingLayout = view.findViewById(R.id.loading_layout);
        loadingIndicator = view.findViewById(R.id.indicator);
    }

    @Override
    public void setupListeners() {
        titleView.setText(R.string.audio_loop);
        titleView.setTextSize(16);

        final int tabSelectColor = ContextCompat.getColor(requireActivity(),
                R.color.color_fff_86);
        final int tabUnselectColor = ContextCompat.getColor(requireContext(),
                R.color.text_color_main);
        // Tab text size: 8 dp converted to pixels for the current density.
        final int tabTextSize = DensityUtil.dip2px(requireActivity(),
                8);

        loadingLayout.setVisibility(View.VISIBLE);
        loadingIndicator.show();
        // The load starts before the observer is attached. LiveData hands an already set value to
        // a newly active observer, so a result from an earlier load is shown too.
        materialViewModel.loadMaterials("sound_section");
        materialViewModel.getMaterialsData().observe(getViewLifecycleOwner(),
                materials -> onMaterialsLoaded(tabSelectColor,
                        tabUnselectColor, tabTextSize, materials));
    }

    @Override
    public void initViews() {
        editorViewModel = new ViewModelProvider(
                requireActivity(), viewModelFactory).get(EditorViewModel.class);
        // Scoped to the nav host (this panel's parent), unlike the activity-scoped editor model, so
        // the search panel, also a child of the nav host, shares the loaded material lists.
        materialViewModel = new ViewModelProvider(
                requireParentFragment(), viewModelFactory)
                .get(AudioMaterialViewModel.class);
        materialViewModel.setActivity(requireActivity());

        // These lists are created before setupListeners registers the observer that fills them.
        firstLevelContents = new ArrayList<>();
        secondLevelContents = new ArrayList<>();
        firstTabItems = new ArrayList<>();
        secondTabItems = new ArrayList<>();
    }

    @Override
    public void initData() {
        errorLayout.setOnClickListener(new OnClickRepeatedListener(this::onRetry));

        closeButton.setOnClickListener(new OnClickRepeatedListener(this::onCloseClick));
        searchButton.setOnClickListener(new OnClickRepeatedListener(this::onSearchClick));

        // Any fragment that posts to the shared model's selected data triggers navigation and
        // insertion here.
        materialViewModel.getSelectedData().observe(getViewLifecycleOwner(),
                this::onMaterialChosen);
        materialViewModel.getErrorData().observe(getViewLifecycleOwner(), this::showError);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // The inflated root gets full width and the fixed panel height, replacing any layout
        // params from the container.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.getPanelHeight(activity));
        view.setLayoutParams(layoutParams);
        // The order matters. Views are bound first. initViews then creates the view models and
        // lists that setupListeners and initData use. Observers are attached last.
        bindViews(view);
        initViews();
        setupListeners();
        initData();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            // Visibility is mirrored into the shared model. On showing again, the panel reloads at
            // once if the last load had failed.
            materialViewModel.getVisibleData().setValue(true);
            if (errorLayout.getVisibility() == View.VISIBLE) {
                onRetry(errorLayout);
            }
        } else {
            materialViewModel.getVisibleData().setValue(false);
        }
    }

    /**
     * Repeats the initial load. The observer from setupListeners receives the result, so none is
     * added here.
     */
    private void onRetry(View view) {
        errorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingIndicator.show();
        materialViewModel.loadMaterials("sound_section");
    }

    private void onCloseClick(View v) {
        navController.navigate(R.id.audioEditMenuFragment);
    }

    private void onSearchClick(View v) {
        navController.navigate(R.id.audioMaterialSearchPanelFragment);
    }


    private void onMaterialChosen(MaterialsCutContent data) {
        navController.navigate(R.id.audioEditMenuFragment);
        // The material is added 100 ms after the navigation request, on the main thread.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            applyMaterial(data);
        }, 100);
    }

    private void applyMaterial(MaterialsCutContent material) {
        editorViewModel.addAudio(material.getContentName(), material.getLocalPath(), false);
    }

    private void onMaterialsLoaded(int tabSelectColor,
                                   int tabUnselectColor, int tabTextSize, List<MaterialsCutContent> materials) {
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        loadingIndicator.hide();
        // On a null or empty result, or a first entry without children, only the loading state is
        // cleared, and the existing tabs, lists and pager are left as they were.
        if (materials == null || materials.size() <= 0 || materials.get(0).getChildren() == null) {
            return;
        }

        // Only a usable result reaches here. The earlier tabs and lists are cleared and both
        // selections return to index 0, the All tab.
        firstLevelContents.clear();
        secondLevelContents.clear();
        firstTabItems.clear();
        secondTabItems.clear();
        firstTabIndex = 0;
        secondTabIndex = 0;

        List<MaterialsCutContent> firstChildren = new ArrayList<>(materials.get(0).getChildren());
        // A synthetic "All" tab is put at index 0 of a copy of the list getChildren returned. It
        // carries the parent's content id, so index 0 queries the whole category.
        MaterialsCutContent firstAll = new MaterialsCutContent();
        firstAll.setContentName(getString(R.string.text_all));
        firstAll.setContentId(materials.get(0).getContentId());
        firstAll.setMaterialMenuId(materials.get(0).getMaterialMenuId());
        firstChildren.add(0, firstAll);
        for (MaterialsCutContent content : firstChildren) {
            SmartLog.i("AudioMaterialPanelFragment", content.toString());
            // Every entry, the All one included, takes this menu id, replacing the one just copied
            // from the parent.
            content.setMaterialMenuId("sound_section");
            // Tabs are added in the same order as firstChildren, so tab i stays paired with
            // firstLevelContents entry i.
            TabItem<Object> tabItem = new TabItem<>(content.getContentName(), false,
                    tabSelectColor, tabUnselectColor, 14, 14, tabTextSize, tabTextSize);
            firstTabItems.add(tabItem);
        }
        firstLevelContents.addAll(firstChildren);

        // The second row is filled only if a second top-level entry with children exists. Without
        // it, secondLevelContents stays empty and ids use the first row alone.
        if (materials.size() > 1 && materials.get(1).getChildren() != null) {
            List<MaterialsCutContent> secondChildren = new ArrayList<>(materials.get(1).getChildren());
            MaterialsCutContent secondAll = new MaterialsCutContent();
            secondAll.setContentName(getString(R.string.text_all));
            secondAll.setContentId(materials.get(1).getContentId());
            secondAll.setMaterialMenuId(materials.get(1).getMaterialMenuId());

            secondChildren.add(0, secondAll);

            for (MaterialsCutContent content : secondChildren) {
                content.setMaterialMenuId("sound_section");
                TabItem<Object> tabItem = new TabItem<>(content.getContentName(), false,
                        tabSelectColor, tabUnselectColor, 14, 14, tabTextSize, tabTextSize);
                secondTabItems.add(tabItem);
            }

            secondLevelContents.addAll(secondChildren);
            secondTabLayout.setTabItems(secondTabItems);

            secondTabLayout.setVisibility(View.VISIBLE);
            // Selects the All tab, matching secondTabIndex, which was reset to 0 above.
            secondTabLayout.selectTab(secondTabItems.get(0));

            secondTabLayout.setOnTabSelectedListener((position, tabItem, clickViewPager) ->
                    onSecondTabSelected(position, tabItem, clickViewPager));

        }

        // Built after both lists are filled and with both indices at 0, so the first page queries
        // the two parent categories together.
        MaterialsCutContent cutContent = buildCurrentContent();
        soundEffectFragment = SoundEffectItemFragment.newInstance(cutContent);
        // A new adapter is set on every successful load, and it receives this panel as its host.
        viewPager.setAdapter(new AudioMaterialPagerAdapter(this,
                getChildFragmentManager(), getLifecycle()));
        topTabLayout.setTabItems(firstTabItems);
        // firstTabItems holds at least the All entry here, so index 0 exists.
        topTabLayout.selectTab(firstTabItems.get(0));
        topTabLayout.setOnTabSelectedListener((position, tabItem, clickViewPager) ->
                onFirstTabSelected(position, tabItem, clickViewPager));
    }

    /**
     * Requires firstLevelContents to be non-empty and both indices in range, which holds once
     * onMaterialsLoaded has built the lists. With first id a and second id b the result id is a,b;
     * with no second row it is just a. Only the id and the menu id are set.
     */
    private MaterialsCutContent buildCurrentContent() {
        MaterialsCutContent cutContent = new MaterialsCutContent();
        MaterialsCutContent content = firstLevelContents.get(firstTabIndex);
        String id;
        if (!secondLevelContents.isEmpty()) {
            MaterialsCutContent secondContent =
                    secondLevelContents.get(secondTabIndex);
            id = content.getContentId() + ","
                    + secondContent.getContentId();
        } else {
            id = content.getContentId();
        }
        cutContent.setContentId(id);
        cutContent.setMaterialMenuId("sound_section");
        return cutContent;
    }

    /**
     * Tab positions index the content lists directly. The existing item fragment gets the new
     * content instead of a new page.
     */
    private void onFirstTabSelected(int position, TabItem tabItem, TabItem unselectItem) {
        firstTabIndex = position;
        MaterialsCutContent content = buildCurrentContent();
        soundEffectFragment.updateContent(content);
    }

    /**
     * Same as the first row, but only the second index changes.
     */
    private void onSecondTabSelected(int position, TabItem tabItem, TabItem unselectItem) {
        secondTabIndex = position;
        MaterialsCutContent content = buildCurrentContent();
        soundEffectFragment.updateContent(content);
    }

    /**
     * Hides the loading state and shows the message. Tapping the error layout calls onRetry.
     */
    private void showError(String message) {
        errorLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        loadingIndicator.hide();
        errorTextView.setText(message);
    }

    /**
     * Returns the item fragment from the latest successful load, or null before any.
     */
    public static SoundEffectItemFragment getSoundEffectFragment(AudioMaterialPanelFragment audioMaterialPanelFragment) {
        return audioMaterialPanelFragment.soundEffectFragment;
    }
}
