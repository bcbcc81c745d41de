/*
 * Serializable holder for one menu entry: an int code, an int name, a path string and an int icon.
 * All four are set only by the constructor, and only the code, name and icon have getters.
 */
package com.huawei.hms.audioeditor.ui.bean;

import java.io.Serializable;

/**
 * 菜单项目Bean
 */
public class MenuItemBean implements Serializable {
    private int menuCode;
    /**
     * The name is stored as an int, not as text, and is returned unchanged.
     */
    private int menuName;
    private String menuPath;
    private int menuIcon;

    /**
     * 菜单项目Bean
     *
     * @param menuCode 菜单项目Bean代码，int类型
     * @param menuName 菜单项目Bean名字，int类型
     * @param menuPath 菜单项目Bean路径，String类型
     * @param menuIcon 菜单项目Bean图标，int类型
     */
    public MenuItemBean(int menuCode, int menuName, String menuPath, int menuIcon) {
        this.menuCode = menuCode;
        this.menuName = menuName;
        this.menuPath = menuPath;
        this.menuIcon = menuIcon;
    }

    public int getMenuCode() {
        return menuCode;
    }

    public int getMenuIcon() {
        return menuIcon;
    }

    public int getMenuName() {
        return menuName;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("MenuItemBean{");
        sb.append("menuCode='").append(menuCode).append('\'');
        sb.append(", menuName='").append(menuName).append('\'');
        // The string lists the code, name and path.
        sb.append(", menuPath='").append(menuPath).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
