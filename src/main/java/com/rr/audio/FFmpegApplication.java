/*
 * Keeps the running Application object in a static field set in onCreate, so code without a
 * Context can reach it; getInstance returns null before that.
 */
package com.rr.audio;

import android.app.Application;

/**
 * The application object. FistActivity hands it to SdkInitializer before the consent screen.
 */
public class FFmpegApplication extends Application {

    public static FFmpegApplication instance;

    public static FFmpegApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
