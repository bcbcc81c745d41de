/*
 * Provides a shared map from SDK voice types to their localized display names, loaded from the
 * app's string resources when the instance is built. The holder class defers building the shared
 * instance until getInstance is first called, and Java class initialisation creates it only once.
 */
package com.huawei.hms.audioeditor.ui.audioviewmodel;

import android.content.res.Resources;

import com.huawei.hms.audioeditor.common.agc.HAEApplication;
import com.huawei.hms.audioeditor.sdk.VoiceTypeCommon;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;
import com.huawei.hms.audioeditor.ui.R;

import java.util.HashMap;

public class VoiceTypeNames {

    public static class InstanceHolder {
        private static final VoiceTypeNames instance = new VoiceTypeNames();
        public static VoiceTypeNames getInstance() {
            return instance;
        }
    }

    public static VoiceTypeNames getInstance() {
        return InstanceHolder.getInstance();
    }

    private HashMap<VoiceTypeCommon, String> voiceNames = new HashMap<>();

    public VoiceTypeNames() {
        // Without an application context the map stays empty. Because the holder builds the shared
        // instance only once, that empty map is kept for the life of the process.
        if (HAEApplication.getInstance().getAppContext() == null) {
            SmartLog.e("ViewDateHelper", "context is null");
            return;
        }
        Resources resources = HAEApplication.getInstance().getAppContext().getResources();

        // Names are resolved once, at construction, so they keep the language in effect at that
        // moment.
        voiceNames.put(VoiceTypeCommon.SEASONED, resources.getString(R.string.uncle));
        voiceNames.put(VoiceTypeCommon.MONSTER, resources.getString(R.string.monsters));
        voiceNames.put(VoiceTypeCommon.CUTE, resources.getString(R.string.lori));
        voiceNames.put(VoiceTypeCommon.MALE, resources.getString(R.string.male_voice));
        voiceNames.put(VoiceTypeCommon.FEMALE, resources.getString(R.string.female_voice));
        voiceNames.put(VoiceTypeCommon.MIX, resources.getString(R.string.sound_mix));
        voiceNames.put(VoiceTypeCommon.CYBERPUNK, resources.getString(R.string.sound_cyberpunk));
        voiceNames.put(VoiceTypeCommon.SYNTH, resources.getString(R.string.sound_segment_type_10));
        voiceNames.put(VoiceTypeCommon.WAR, resources.getString(R.string.sound_war));
        voiceNames.put(VoiceTypeCommon.TRILL, resources.getString(R.string.sound_trill));
    }

    /**
     * Returns the live map, so changes made by one caller are seen by every later user of the
     * shared instance.
     */
    public HashMap<VoiceTypeCommon, String> getVoiceNames() {
        return voiceNames;
    }
}
