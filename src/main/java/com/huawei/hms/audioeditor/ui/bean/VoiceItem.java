/*
 * Pairs an SDK voice type with the icon resource and display name of its row. Only the selected
 * flag can change after construction, so one instance can be marked and unmarked as the choice
 * moves.
 */
package com.huawei.hms.audioeditor.ui.bean;

import com.huawei.hms.audioeditor.sdk.VoiceTypeCommon;

/**
 * One entry of the voice-change panel: the voice type, its icon and name, and whether it is the
 * one chosen.
 */
public class VoiceItem {
    private final VoiceTypeCommon voiceType;

    private final int iconResId;

    private final String name;

    /**
     * Taken from the constructor, unlike NoiseTypeBean, where the flag starts false.
     */
    private boolean selected;

    public VoiceItem(VoiceTypeCommon voiceType, int iconResId, String name, boolean selected) {
        this.voiceType = voiceType;
        this.iconResId = iconResId;
        this.name = name;
        this.selected = selected;
    }

    public VoiceTypeCommon getVoiceType() {
        return voiceType;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
