/*
 * Stand-in for the audio editor SDK's application holder (com.huawei.hms.audioeditor.common.agc),
 * which is not served. It only keeps the application context: the host sets it, and
 * HuaweiAudioEditor.create sets it when it is still unset. No AppGallery Connect set-up happens.
 */
package com.huawei.hms.audioeditor.common.agc;

import android.content.Context;

public final class HAEApplication {
    private static final HAEApplication INSTANCE = new HAEApplication();

    private volatile Context appContext;

    private HAEApplication() {
    }

    public static HAEApplication getInstance() {
        return INSTANCE;
    }

    /**
     * The application context, or null until setAppContext has been called.
     */
    public Context getAppContext() {
        return appContext;
    }

    public void setAppContext(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }
}
