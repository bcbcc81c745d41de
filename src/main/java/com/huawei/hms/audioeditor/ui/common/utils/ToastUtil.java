/*
 * Wraps Toast.makeText with the application context and a short default duration; nothing here
 * shows the toast.
 */
package com.huawei.hms.audioeditor.ui.common.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Builds the kit's toasts; the caller calls show().
 */
public final class ToastUtil {
    private ToastUtil() {
    }

    public static Toast makeText(Context context, String text) {
        return makeText(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * @param duration Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1)
     */
    public static Toast makeText(Context context, String text, int duration) {
        // The toast gets the application context rather than the caller's context itself. A null
        // context throws here, when getApplicationContext is called on it.
        return Toast.makeText(context.getApplicationContext(), text, duration);
    }

    /**
     * A short toast with the system's default look.
     */
    public static Toast makeDefaultText(Context context, String text) {
        return makeText(context, text, Toast.LENGTH_SHORT);
    }
}
