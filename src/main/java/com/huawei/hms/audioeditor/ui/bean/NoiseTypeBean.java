/*
 * Holds a noise option's name and icon, which never change, and a selection flag that starts false
 * and can be set later.
 */
package com.huawei.hms.audioeditor.ui.bean;

/**
 * One option of the noise reduction panel (off, or reduce noise).
 */
public class NoiseTypeBean {
    private final String name;

    private final int iconResId;

    private boolean selected;

    public NoiseTypeBean(String name, int iconResId) {
        this.name = name;
        this.iconResId = iconResId;
    }

    public String getName() {
        return name;
    }

    public int getIconResId() {
        return iconResId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
