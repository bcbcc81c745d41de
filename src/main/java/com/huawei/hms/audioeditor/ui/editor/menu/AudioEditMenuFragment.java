/*
 * Observes EditMenuViewModel.menuType, scoped to the activity so every fragment of it shares one
 * instance. Every change rebuilds the item row, inflating one item view per MenuItemBean. A tap is
 * handled by the item's menu code: a few codes act directly through the activity or the view
 * model, and the rest navigate through the ACTIONS map to a panel fragment. A new code that should
 * open a panel needs both an ACTIONS entry and a matching action in the navigation graph; without
 * them the tap does nothing.
 */
package com.huawei.hms.audioeditor.ui.editor.menu;

import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavAction;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;

import com.huawei.hms.audioeditor.ui.R;
import com.huawei.hms.audioeditor.ui.bean.MenuItemBean;
import com.huawei.hms.audioeditor.ui.editor.clip.AudioClipsActivity;

/**
 * Start destination of the editor's menu area: a horizontal row of the items EditorMenuProvider
 * gives for the current menu type (main menu, or the edit menu of the selected clip). Each item
 * view is tagged with its menu code.
 */
public class AudioEditMenuFragment extends Fragment {
    /**
     * Menu code → the action that opens its panel.
     */
    private static final SparseIntArray ACTIONS = new SparseIntArray();

    static {
        // Filled once when the class loads; SparseIntArray.get returns 0 for a code with no entry.
        ACTIONS.put(101, R.id.action_audioEditMenuFragment_to_audioRecorderPanelFragment);
        ACTIONS.put(102, R.id.action_audioEditMenuFragment_to_soundEffectPanelFragment);
        ACTIONS.put(103, R.id.action_audioEditMenuFragment_to_audioTextToSpeechPanelFragment);
        ACTIONS.put(104, R.id.action_audioEditMenuFragment_to_audioMaterialPanelFragment);
        ACTIONS.put(202, R.id.action_audioEditMenuFragment_to_audioVolumePanelFragment);
        ACTIONS.put(203, R.id.action_audioEditMenuFragment_to_audioVolumeSpeedPanelFragment);
        ACTIONS.put(204, R.id.action_audioEditMenuFragment_to_audioBalancePanelFragment);
        ACTIONS.put(205, R.id.action_audioEditMenuFragment_to_audioFadeInOutPanelFragment);
        ACTIONS.put(206, R.id.action_audioEditMenuFragment_to_audioCopyPanelFragment);
        ACTIONS.put(207, R.id.action_audioEditMenuFragment_to_audioVoiceChangeFragment);
        ACTIONS.put(208, R.id.action_audioEditMenuFragment_to_audioSpaceRenderPanelFragment);
        ACTIONS.put(209, R.id.action_audioEditMenuFragment_to_audioSoundSeparationPanelFragment);
        ACTIONS.put(210, R.id.action_audioEditMenuFragment_to_audioAccompanimentSeparation);
        ACTIONS.put(211, R.id.action_audioEditMenuFragment_to_audioEffectFragment);
        ACTIONS.put(212, R.id.action_audioEditMenuFragment_to_audioRemixPanelFragment);
        ACTIONS.put(213, R.id.action_audioEditMenuFragment_to_audioReduceNoisePanelFragment);
    }

    private EditMenuViewModel menuViewModel;

    private EditorMenuProvider menuProvider;

    private LinearLayout itemsLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_audio_edit_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        itemsLayout = view.findViewById(R.id.ll_menu_items);
        // The provider holds the context, so it is made per view rather than kept across
        // fragments.
        menuProvider = new EditorMenuProvider(requireContext());
        menuViewModel = new ViewModelProvider(requireActivity()).get(EditMenuViewModel.class);
        // The view lifecycle owner stops the observer when the view is destroyed, and a recreated
        // view observes again. LiveData delivers the current value at once, so the row is built
        // right away.
        menuViewModel.menuType.observe(getViewLifecycleOwner(), this::showMenu);
    }

    private void showMenu(EditorMenuProvider.MenuType menuType) {
        // Old items are dropped first, so switching menus replaces the row instead of appending to
        // it.
        itemsLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(requireContext());
        for (MenuItemBean item : menuProvider.getMenuItems(menuType)) {
            View itemView = inflater.inflate(R.layout.item_audio_edit_menu, itemsLayout, false);
            String name = getString(item.getMenuName());
            ((ImageView) itemView.findViewById(R.id.iv_menu_icon)).setImageResource(item.getMenuIcon());
            ((TextView) itemView.findViewById(R.id.tv_menu_name)).setText(name);
            itemView.setContentDescription(name);
            itemView.setTag(item.getMenuCode());
            // The lambda captures its own item, so each view sends its own code.
            itemView.setOnClickListener(v -> onMenuClick(item.getMenuCode()));
            itemsLayout.addView(itemView);
        }
    }

    /**
     * 100 picks audio, 200/201 split or delete the selected clip; any other code opens its panel
     * when the graph holds a destination with that action.
     */
    private void onMenuClick(int menuCode) {
        switch (menuCode) {
            case 100:
                ((AudioClipsActivity) requireActivity()).chooseAudio();
                break;
            case 200:
                menuViewModel.split();
                break;
            case 201:
                menuViewModel.delete();
                break;
            default:
                // A code with no ACTIONS entry looks up id 0, which matches no action id defined
                // in resources, so the loop finds nothing and the tap is ignored.
                NavController navController = NavHostFragment.findNavController(this);
                // The action is searched on every destination of the graph, not only the current
                // one; the first destination holding it decides the target.
                for (NavDestination destination : navController.getGraph()) {
                    NavAction action = destination.getAction(ACTIONS.get(menuCode));
                    if (action != null) {
                        // Navigates to the action's destination id directly, so the action's own
                        // navigation options are not used.
                        navController.navigate(action.getDestinationId());
                        return;
                    }
                }
                break;
        }
    }
}
