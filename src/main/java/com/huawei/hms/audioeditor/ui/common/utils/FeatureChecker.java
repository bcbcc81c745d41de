/*
 * Stores one boolean in a private preferences file under the application context. It reads the
 * value back only while AppSession holds a launch option. check must run before isFeatureEnabled
 * for the stored value to count; until then, or with a null context, the read gives false.
 */
package com.huawei.hms.audioeditor.ui.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hms.audioeditor.ui.common.AppSession;

/**
 * Remembers the launch option's feature switch (AudioEditorLaunchOption.isFeatureEnabled), which
 * EditorMenuProvider reads to offer the optional menus 102, 103, 104, 209 and 210. The value is kept
 * in the app's preferences, so a re-created editor screen sees the same menus.
 */
public class FeatureChecker {
    private static final String PREFS = "hae_ui_feature";

    private static final String KEY_ENABLED = "feature_enabled";

    /**
     * Volatile, together with the two null checks in getInstance, so that other threads see a
     * fully built instance and only one instance is made.
     */
    private static volatile FeatureChecker instance;

    public static FeatureChecker getInstance() {
        if (instance == null) {
            synchronized (FeatureChecker.class) {
                if (instance == null) {
                    instance = new FeatureChecker();
                }
            }
        }
        return instance;
    }

    /**
     * Records the switch of the option the editor is being launched with.
     */
    public void check(Context context, boolean enabled) {
        if (context == null) {
            return;
        }
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // an isFeatureEnabled call made right after sees the new value.
        prefs(context).edit().putBoolean(KEY_ENABLED, enabled).apply();
    }

    /**
     * The last recorded switch; false if none was recorded or the editor was launched without an
     * option (HAEUIManager then records none).
     */
    public boolean isFeatureEnabled(Context context) {
        return context != null && AppSession.getInstance().getLaunchOption() != null
                && prefs(context).getBoolean(KEY_ENABLED, false);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
