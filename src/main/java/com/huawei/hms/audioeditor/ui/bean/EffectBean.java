/*
 * Fixed description of one effect row, plus a selected flag that is the only field that can change
 * after construction.
 */
package com.huawei.hms.audioeditor.ui.bean;

/**
 * One effect of the effects panel's lists (a style, an environment or a sound field). The effect
 * type is what the SDK's asset setters take (0 = none); getValue is the same number, which the
 * list's selection compares.
 */
public class EffectBean {
    private final String name;

    private final int iconResId;

    private final int effectType;

    private boolean selected;

    public EffectBean(String name, int iconResId, int effectType, boolean selected) {
        this.name = name;
        this.iconResId = iconResId;
        this.effectType = effectType;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getEffectType() {
        return effectType;
    }

    /**
     * The int type widened to float, so a type of 2 comes back as 2.0f.
     */
    public float getValue() {
        return effectType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
