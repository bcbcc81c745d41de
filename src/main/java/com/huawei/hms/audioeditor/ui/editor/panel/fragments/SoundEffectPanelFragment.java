/*
 * Sound effect panel that loads the "sound_effect" materials, builds one tab and one pager page
 * per material, and imports a chosen material into the editor. onCreateView sizes the view and
 * then calls bindViews, initViews, setupListeners and initData in that order, because each step
 * uses fields set by the earlier ones. The loading, error and content states are switched by
 * toggling the loading and error layouts from the material, error and retry paths. Choosing a
 * material navigates back to the edit menu and, after a short delay, adds it through the
 * activity-scoped editor view model.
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

/**
 * 音效面板
 */
public class SoundEffectPanelFragment extends BaseFragment {
    private static final String TAG = "SoundEffectFragment";

    /**
     * Holds the last non-empty material list; it is cleared and refilled on each load, so it
     * matches tabItems index for index.
     */
    private List<MaterialsCutContent> contents;

    private ViewPager2 viewPager;

    private TabTopLayout tabLayout;

    private EditorViewModel materialViewModel;
    private AudioMaterialViewModel soundEffectViewModel;

    private RelativeLayout errorLayout;

    private RelativeLayout loadingLayout;

    private TextView errorText;

    private TextView titleText;

    private ImageView confirmView;

    /**
     * One tab per material, in the same order as contents, and rebuilt together with it.
     */
    private List<TabItem<?>> tabItems;

    /**
     * Page index exposed through the static accessors below; it starts at 0 and is written in this
     * class only by setCurrentPosition.
     */
    private int currentPosition = 0;

    private LoadingIndicatorView loadingIndicator;

    /**
     * The static accessors let helper classes in this package read and write the fragment's
     * private state.
     */
    public static int getCurrentPosition(SoundEffectPanelFragment fragment) {
        return fragment.currentPosition;
    }

    public static List getTabItems(SoundEffectPanelFragment fragment) {
        return fragment.tabItems;
    }

    public static TabTopLayout getTabLayout(SoundEffectPanelFragment fragment) {
        return fragment.tabLayout;
    }

    /**
     * Returns the stored position, so a caller can assign it and use it in one expression.
     */
    public static int setCurrentPosition(SoundEffectPanelFragment fragment, int position) {
        fragment.currentPosition = position;
        return position;
    }

    @Override
    public int getLayoutId() {
        return R.layout.audio_fragment_add_sound_effect;
    }

    @Override
    public void setupListeners() {
        titleText.setText(R.string.add_sound_effects);
        titleText.setTextSize(16f);

        // Colours are resolved once per setup call and shared by every tab item built in the
        // observer.
        int selectedBgColor = ContextCompat.getColor(requireActivity(), R.color.color_fff_86);
        int unselectBgColor = ContextCompat.getColor(requireContext(), R.color.text_color_main);

        // Padding is 8 dp in pixels, e.g. 24 px at density 3.
        int padding = DensityUtil.dp2px(requireActivity(), 8f);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingIndicator.show();
        // Loading starts before the observer is attached; observe still delivers a value already
        // set, so a fast result is not lost.
        soundEffectViewModel.loadMaterials("sound_effect");
        soundEffectViewModel.getMaterialsData().observe(getViewLifecycleOwner(), materials -> {
            errorLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            loadingIndicator.hide();
            // A null or empty list only hides the loading and error layouts; tabs and pages stay
            // as they were.
            if (materials != null && materials.size() > 0) {
                // Both lists are cleared before refilling, so a reload replaces them instead of
                // appending.
                contents.clear();
                tabItems.clear();
                contents.addAll(materials);
                for (MaterialsCutContent content : materials) {
                    SmartLog.i(TAG, content.toString());
                    TabItem<MaterialsCutContent> item =
                        new TabItem<>(content.getContentName(), false, selectedBgColor, unselectBgColor, 14, 14,
                            padding, padding);
                    tabItems.add(item);
                }
                // A new adapter is set on each non-empty result, with one page per material.
                viewPager.setAdapter(new SoundEffectPagerAdapter(this, getChildFragmentManager(), getLifecycle(), materials));
                tabLayout.setTabItems(tabItems);
                // The list is non-empty here, so index 0 always exists.
                tabLayout.selectTab(tabItems.get(0));
            }
        });
    }

    @Override
    public void bindViews(View view) {
        confirmView = view.findViewById(R.id.iv_certain);
        tabLayout = view.findViewById(R.id.tab_top_layout);
        // Right-to-left layouts mirror the tab bar with a negative X scale; otherwise the scale is
        // reset to normal.
        if (AudioMathUtils.isRtl()) {
            tabLayout.setScaleX(-1);
        } else {
            tabLayout.setScaleX(1);
        }
        viewPager = view.findViewById(R.id.viewpager);
        titleText = view.findViewById(R.id.tv_title);
        errorLayout = view.findViewById(R.id.error_layout);
        errorText = view.findViewById(R.id.error_text);
        loadingLayout = view.findViewById(R.id.loading_layout);
        loadingIndicator = view.findViewById(R.id.indicator);
    }

    @Override
    public void initViews() {
        // The editor view model is scoped to the activity so imports reach the shared editor,
        // while the material view model is scoped to this fragment.
        materialViewModel = new ViewModelProvider(requireActivity(), viewModelFactory).get(EditorViewModel.class);
        soundEffectViewModel = new ViewModelProvider(this, viewModelFactory).get(AudioMaterialViewModel.class);
        soundEffectViewModel.setActivity(requireActivity());
        // The lists are created here, before setupListeners fills them.
        contents = new ArrayList<>();
        tabItems = new ArrayList<>();
    }

    @Override
    public void initData() {
        errorLayout.setOnClickListener(new OnClickRepeatedListener(v -> {
            onRetryClick(v);
        }));

        confirmView.setOnClickListener(new OnClickRepeatedListener(v -> {
            onBackClick(v);
        }));

        // Tab selection drives the pager, and pager page changes are reported to
        // SoundEffectPageChangeCallback.
        tabLayout.setOnTabSelectedListener(this::onTabChanged);

        viewPager.registerOnPageChangeCallback(new SoundEffectPageChangeCallback(this));
        // A selected material leads to onMaterialClick, and an error message leads to the error
        // layout.
        soundEffectViewModel.getSelectedData().observe(getViewLifecycleOwner(), material -> onMaterialClick(material));
        soundEffectViewModel.getErrorData().observe(getViewLifecycleOwner(), message -> showError(message));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view gets full width and a fixed height, e.g. a 2000 px screen gives 850
        // px.
        View view = inflater.inflate(getLayoutId(), container, false);
        // The panel takes 42.5% of the screen height.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            (int) (DensityUtil.getScreenHeight(activity) * 0.425F)));
        bindViews(view);
        initViews();
        setupListeners();
        initData();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding and showing the panel is mirrored into the view model's visible data.
        if (hidden) {
            soundEffectViewModel.getVisibleData().setValue(Boolean.FALSE);
        } else {
            soundEffectViewModel.getVisibleData().setValue(Boolean.TRUE);
            // When the panel is shown again while the error layout is visible, setupListeners runs
            // again and restarts the load.
            if (errorLayout.getVisibility() == View.VISIBLE) {
                setupListeners();
            }
        }
    }

    /**
     * Retry shows the loading state and requests the same material type again; results return
     * through the observer set up in setupListeners.
     */
    private void onRetryClick(View view) {
        errorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingIndicator.show();
        soundEffectViewModel.loadMaterials("sound_effect");
    }

    private void onBackClick(View view) {
        navController.navigate(R.id.audioEditMenuFragment);
    }

    private void showError(String errorMessage) {
        errorLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        loadingIndicator.hide();
        errorText.setText(errorMessage);
    }

    /**
     * The pager moves only when it is on a different page, and without animation, so selecting the
     * current tab leaves it untouched.
     */
    private void onTabChanged(int position, TabItem<?> oldItem, TabItem<?> newItem) {
        if (viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(position, false);
        }
    }

    /**
     * Navigates to the edit menu first, then imports the material 100 ms later on the main thread.
     */
    private void onMaterialClick(MaterialsCutContent material) {
        navController.navigate(R.id.audioEditMenuFragment);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            importMaterial(material);
        }, 100L);
    }

    private void importMaterial(MaterialsCutContent data) {
        materialViewModel.addAudioMaterial(data.getContentName(), data.getLocalPath(), false);
    }
}
