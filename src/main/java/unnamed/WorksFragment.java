/*
 * Hosts a two-tab pager of audio lists with shared delete and select-all buttons driven by
 * AudioViewModel. onCreateView inflates the layout, binds the views and obtains the view model. It
 * then wires the pager and tabs, the LiveData observers, the click handlers and the page-change
 * reload, in that order. Button actions look up the visible page's child fragment by its pager tag
 * and forward delete or select-all to it. The view model reloads on every resume and every page
 * change.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.rr.audio.R;

import java.util.List;

public class WorksFragment extends Fragment {

    public TabLayout tabLayout;
    public ViewPager2 viewPager;
    public TextView deleteButton, selectAllButton;

    public AudioViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_works, container, false);

        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.view_pager);
        deleteButton = view.findViewById(R.id.tv_action_button);
        selectAllButton = view.findViewById(R.id.tv_action_all_button);

        // Scoped to this fragment, so the view model lives and is cleared with the fragment rather
        // than the activity.
        viewModel = new ViewModelProvider(this).get(AudioViewModel.class);

        setupViewPager();
        // The observers use getViewLifecycleOwner, which is valid here because the view has just
        // been created.
        observeViewModel();
        bindClickListeners();
        setupPageChangeListener();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        viewModel.reload();
    }

    private void setupViewPager() {
        WorksPagerAdapter adapter = new WorksPagerAdapter(this);
        viewPager.setAdapter(adapter);
        TabLayoutMediator mediator = new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
            // 修改标签名称
            setTabTitle(tab, position);
        });
        mediator.attach();
        // Must run after attach, because only then do the tab views exist inside the tab strip to
        // receive margins.
        applyTabPadding(tabLayout, 30);
    }

    /**
     * Only positions 0 and 1 get a title; any other position leaves its tab text unset.
     */
    public static void setTabTitle(TabLayout.Tab tab, int position) {
        switch (position) {
            case 0:
                tab.setText("音频文件");
                break;
            case 1:
                tab.setText("伴奏文件");
                break;
        }
    }

    /**
     * Converts dp to pixels by display density and truncates; e.g. 30 dp at density 2.75 gives 82
     * px of left and right margin on each tab. Child 0 is cast to ViewGroup and each tab's params
     * to MarginLayoutParams, and either cast throws if the layout differs.
     */
    public final void applyTabPadding(TabLayout tabLayout, int dp) {
        ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
        final int padding = (int) (dp * getResources().getDisplayMetrics().density);

        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)tabView.getLayoutParams();
            layoutParams.setMargins(padding, 0, padding, 0);
            tabView.requestLayout();
        }
    }

    public final void setupPageChangeListener() {
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // 页面切换后重新加载数据
                viewModel.reload();
            }
        });
    }

    private void observeViewModel() {
        viewModel.anySelected().observe(getViewLifecycleOwner(), this::updateDeleteButton);
        viewModel.allSelected().observe(getViewLifecycleOwner(), this::updateSelectAllText);
    }

    private void bindClickListeners() {
        deleteButton.setOnClickListener(this::onDeleteClicked);
        selectAllButton.setOnClickListener(this::onSelectAllClicked);
    }

    /**
     * Both buttons are made visible on every change; with nothing selected the delete button stays
     * visible but shows empty text.
     */
    private void updateDeleteButton(Boolean anySelected) {
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setText(anySelected ? "删除" : "");
        selectAllButton.setVisibility(View.VISIBLE);
    }

    private void updateSelectAllText(Boolean allSelected) {
        selectAllButton.setText(allSelected ? "取消全选" : "全选");
    }

    /**
     * Does nothing unless the view model reports a selection at the moment of the click.
     */
    private void onDeleteClicked(View v) {
        if (viewModel.hasSelection()) {
            deleteSelectedOnCurrentPage();
        }
    }

    private void deleteSelectedOnCurrentPage() {
        int currentItem = viewPager.getCurrentItem();
        // Depends on the pager's adapter tagging each page fragment "f" followed by its position;
        // if no fragment has that tag, nothing is deleted.
        Fragment fragment = getChildFragmentManager().findFragmentByTag("f" + currentItem);

        if (fragment != null) {
            if (fragment instanceof AudioListFragment) {
                ((AudioListFragment) fragment).confirmDeleteSelected();
            } else if (fragment instanceof AudioListFragment3) {
                ((AudioListFragment3) fragment).confirmDeleteSelected();
            }
        }
        // Runs even when no matching fragment was found, so delete mode always ends after a delete
        // click with a selection.
        viewModel.setDeleteMode(false);
    }

    private void onSelectAllClicked(View v) {
        toggleSelectAllOnCurrentPage();
    }

    private void toggleSelectAllOnCurrentPage() {
        int currentItem = viewPager.getCurrentItem();
        // Same tag lookup as in deletion; a page of any other fragment type is ignored, and the
        // label is left unchanged.
        Fragment fragment = getChildFragmentManager().findFragmentByTag("f" + currentItem);

        if (fragment != null) {
            if (fragment instanceof AudioListFragment) {
                ((AudioListFragment) fragment).toggleSelectAll();
                updateSelectAllState(fragment); // 同步全选状态
            } else if (fragment instanceof AudioListFragment3) {
                ((AudioListFragment3) fragment).toggleSelectAll();
                updateSelectAllState(fragment); // 同步全选状态
            }
        }
    }

    /**
     * Sets the label directly from the page adapter's items instead of waiting for the allSelected
     * LiveData. A missing adapter or an empty list counts as not all selected. Example: three
     * items all selected gives 取消全选, while two of three gives 全选.
     */
    public final void updateSelectAllState(Fragment fragment) {
        boolean allSelected = false;
        if (fragment instanceof AudioListFragment) {
            AudioListAdapter adapter = ((AudioListFragment) fragment).getAdapter();
            if (adapter != null) {
                List<AudioItem> items = adapter.getItems();
                allSelected = !items.isEmpty() && items.stream().allMatch(AudioItem::isSelected);
            }
        } else if (fragment instanceof AudioListFragment3) {
            AudioListAdapter adapter = ((AudioListFragment3) fragment).getAdapter();
            if (adapter != null) {
                List<AudioItem> items = adapter.getItems();
                allSelected = !items.isEmpty() && items.stream().allMatch(AudioItem::isSelected);
            }
        }
        selectAllButton.setText(allSelected ? "取消全选" : "全选");
    }
}
