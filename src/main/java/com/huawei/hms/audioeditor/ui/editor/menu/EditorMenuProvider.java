/*
 * Builds the icon-and-label menu lists for the audio editor's main bar and edit bar. A static
 * block fills two ID-keyed tables of MenuItemBean once per class load, and it skips some edit
 * entries when the device reports no 64-bit ABI. The constructor records a default ID order per
 * menu, trimmed by the feature flag. getMenuItems picks an order for each menu: the launch
 * option's ID list wins when it is non-empty, and the default order is used otherwise. It resolves
 * each ID against the table, caches the resulting list until clear() empties it, and returns that
 * same cached list to every caller.
 */
package com.huawei.hms.audioeditor.ui.editor.menu;

import android.content.Context;
import android.os.Build;

import com.huawei.hms.audioeditor.ui.R;
import com.huawei.hms.audioeditor.ui.api.AudioEditorLaunchOption;
import com.huawei.hms.audioeditor.ui.bean.MenuItemBean;
import com.huawei.hms.audioeditor.ui.common.AppSession;
import com.huawei.hms.audioeditor.ui.common.utils.FeatureChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 音频编辑器菜单项提供者类
 */
public class EditorMenuProvider {

    // 静态映射：菜单ID -> 主菜单项属性
    private static Map<Integer, MenuItemBean> mainMenuItems = new HashMap<>();

    // 静态映射：菜单ID -> 编辑菜单项属性
    private static Map<Integer, MenuItemBean> editMenuItems = new HashMap<>();

    // 初始化静态菜单项数据
    static {
        // 主菜单项静态配置
        mainMenuItems.put(100,
            new MenuItemBean(100, R.string.add_audio, "", R.drawable.icon_main_menu_music));
        mainMenuItems.put(102,
            new MenuItemBean(102, R.string.add_sound_effects, "", R.drawable.audio_add_sound_effects));
        mainMenuItems.put(101,
            new MenuItemBean(101, R.string.recording, "", R.drawable.icon_main_menu_recorder));
        mainMenuItems.put(103,
            new MenuItemBean(103, R.string.text_to_speech, "", R.drawable.text_to_speech));
        mainMenuItems.put(104,
            new MenuItemBean(104, R.string.add_piece, "", R.drawable.icon_piece));

        // 编辑菜单项静态配置
        editMenuItems.put(200,
            new MenuItemBean(200, R.string._splits, "", R.drawable.icon_free_style));
        editMenuItems.put(201,
            new MenuItemBean(201, R.string._delete, "", R.drawable.icon_delete));
        editMenuItems.put(206,
            new MenuItemBean(206, R.string._duplicating, "", R.drawable.icon_copy));
        editMenuItems.put(202,
            new MenuItemBean(202, R.string.volume, "", R.drawable.icon_volume));
        editMenuItems.put(203,
                new MenuItemBean(203, R.string.sonic_pitch, "", R.drawable.icon_audio_volume_speed));
        editMenuItems.put(208,
            new MenuItemBean(208, R.string.spatial_orientation, "", R.drawable.spatial_orientation));

        // 以下功能仅在支持64位ABI的设备上提供
        boolean supportArm64 = Build.SUPPORTED_64_BIT_ABIS.length > 0;
        // When no 64-bit ABI is reported, 210, 209 and 212 have no table entry, so any ID list
        // that names them yields nothing for those IDs at load time.
        if (supportArm64) {
            editMenuItems.put(210,
                new MenuItemBean(210, R.string.accompaniment_separation, "", R.drawable.ic_sound_separation));
            editMenuItems.put(209,
                new MenuItemBean(209, R.string.menu_segregated, "", R.drawable.menu_segregated));
        }

        // 以下功能仅在支持64位ABI的设备上提供
        if (supportArm64) {
            editMenuItems.put(212,
                    new MenuItemBean(212, R.string.audio_spatial_effects, "", R.drawable.ico_audio_spacial_effect));
        }
        // The entries from here on are registered on every device, whatever ABIs it reports.
        editMenuItems.put(204,
            new MenuItemBean(204, R.string.equilibrium, "", R.drawable.icon_balance));
        editMenuItems.put(205,
            new MenuItemBean(205, R.string.fade_in_and_out, "", R.drawable.icon_fade_in_out));
        editMenuItems.put(207,
            new MenuItemBean(207, R.string.change_of_voice, "", R.drawable.icon_change_voice));
        editMenuItems.put(211,
            new MenuItemBean(211, R.string.menu_name_effect, "", R.drawable.icon_effect));
        editMenuItems.put(213,
            new MenuItemBean(213, R.string.reduce_noise, "", R.drawable.icon_reduce_noise));
    }

    // 缓存已加载的主菜单项列表
    private List<MenuItemBean> cachedMainItems;

    // 缓存已加载的编辑菜单项列表
    private List<MenuItemBean> cachedEditItems;

    // 默认顺序的主菜单ID集合
    private final List<Integer> mainMenuIds = new ArrayList<>();

    // 默认顺序的编辑菜单ID集合
    private final List<Integer> editMenuIds = new ArrayList<>();

    private final Context context;

    // 该功能开启标志位
    public boolean featureEnabled;

    /**
     * Reads the feature flag once, so later changes to the checker's answer do not alter this
     * instance's default orders.
     */
    public EditorMenuProvider(Context context) {
        this.context = context;
        featureEnabled = FeatureChecker.getInstance().isFeatureEnabled(context);

        // 默认菜单顺序（若配置不为空则按配置优先）
        mainMenuIds.clear();
        mainMenuIds.add(100);
        // With the flag off the default main order is just 100, 101; with it on it is 100, 102,
        // 101, 103, 104.
        if (featureEnabled) mainMenuIds.add(102);
        mainMenuIds.add(101);
        if (featureEnabled) mainMenuIds.add(103);
        if (featureEnabled) mainMenuIds.add(104);

        editMenuIds.clear();
        editMenuIds.add(200);
        editMenuIds.add(201);
        editMenuIds.add(202);
        editMenuIds.add(203);
        // 212 is in the default order on every device, but loadEditMenuItems drops it when the
        // static block did not register it.
        editMenuIds.add(212);
        editMenuIds.add(208);
        if (featureEnabled) editMenuIds.add(210);
        if (featureEnabled) editMenuIds.add(209);
        editMenuIds.add(204);
        editMenuIds.add(205);
        editMenuIds.add(206);
        editMenuIds.add(207);
        editMenuIds.add(211);
        editMenuIds.add(213);
    }

    /**
     * 根据菜单类型加载菜单项（优先使用缓存）
     *
     * @param menuType 要加载的菜单类型
     * @return 菜单项列表
     */
    public List<MenuItemBean> getMenuItems(MenuType menuType) {
        // A null menuType throws NullPointerException here rather than reaching the default
        // branch.
        switch (menuType) {
            case FIRST_MAIN:
                return loadMainMenuItems();
            case SECOND_EDIT:
                return loadEditMenuItems();
            default:
                return new ArrayList<>();
        }
    }

    /**
     * 加载主菜单项（优先使用缓存）
     */
    private List<MenuItemBean> loadMainMenuItems() {
        // 优先使用缓存数据
        if (cachedMainItems != null && !cachedMainItems.isEmpty()) {
            // An empty cache counts as "not loaded", so a configuration that resolves to no items
            // is rebuilt on every call.
            return cachedMainItems;
        }

        // 缓存为空时重新加载
        cachedMainItems = new ArrayList<>();
        List<Integer> configIdsMain = null;
        int mainMenuSize = 0;
        AudioEditorLaunchOption audioEditorLaunchOption = AppSession.getInstance().getLaunchOption();
        // The assignment inside the condition reads the configured list only when a launch option
        // exists.
        if (audioEditorLaunchOption != null && (configIdsMain = audioEditorLaunchOption.getMainMenuIds()) != null) {
            mainMenuSize = configIdsMain.size();
        }
        // 未配置时使用默认顺序
        if (audioEditorLaunchOption == null || configIdsMain == null || mainMenuSize == 0) {
            configIdsMain = mainMenuIds;
        }
        if (configIdsMain.size() != 0) { // 非空
            // 遍历配置的ID列表
            for (int i = 0; i < configIdsMain.size(); i++) {
                int itemId = configIdsMain.get(i);
                MenuItemBean item = mainMenuItems.get(itemId);
                // Both the range and the table lookup must pass, so configured IDs in the wrong
                // range or not registered are skipped silently. For example, [104, 999, 100]
                // yields the 104 and 100 items in that order, and a repeated ID adds the same bean
                // twice.
                if (itemId >= 100 && itemId <= 104 && item != null) { // 非空且范围判断
                    cachedMainItems.add(item);
                }
            }
        }
        // The caller gets the cache instance itself, so clear() also empties any list the caller
        // still holds.
        return cachedMainItems;
    }

    /**
     * 加载编辑菜单项（优先使用缓存）
     */
    private List<MenuItemBean> loadEditMenuItems() {
        // 优先使用缓存数据
        if (cachedEditItems != null && !cachedEditItems.isEmpty()) {
            return cachedEditItems;
        }

        // 缓存为空时重新加载
        cachedEditItems = new ArrayList<>();
        List<Integer> configIdsEdit = null;
        int editMenuSize = 0;
        AudioEditorLaunchOption audioEditorLaunchOption = AppSession.getInstance().getLaunchOption();
        if (audioEditorLaunchOption != null && (configIdsEdit = audioEditorLaunchOption.getEditMenuIds()) != null) {
            editMenuSize = configIdsEdit.size();
        }
        // 未配置时使用默认顺序
        if (audioEditorLaunchOption == null || configIdsEdit == null || editMenuSize == 0) {
            configIdsEdit = editMenuIds;
        }
        if (configIdsEdit.size() != 0) { // 非空
            // 遍历配置的ID列表
            for (int i = 0; i < configIdsEdit.size(); i++) {
                int itemId = configIdsEdit.get(i);
                MenuItemBean item = editMenuItems.get(itemId);
                // The range 200–213 covers every edit ID, so on this menu only the null check (an
                // unregistered ID) ever filters anything out.
                if (itemId >= 200 && itemId <= 213 && item != null) { // 非空且范围判断
                    cachedEditItems.add(item);
                }
            }
        }
        return cachedEditItems;
    }

    /**
     * 清除所有菜单项缓存
     */
    public void clear() {
        // Empties the lists in place instead of nulling them, and the next getMenuItems call sees
        // an empty cache and reloads from the current launch option.
        if (cachedMainItems != null) {
            cachedMainItems.clear();
        }
        if (cachedEditItems != null) {
            cachedEditItems.clear();
        }
    }

    public enum MenuType {
        FIRST_MAIN,
        SECOND_EDIT
    }
}
