/*
 * Stand-in for the audio editor SDK's local model manager (com.huawei.hms.audioeditor.sdk.engine
 * .model), which is not served; its models cannot be had here. initEngine is a plain stand-in
 * download: on the main looper it reports onDownloadStart, progress 0, 50, 100 and
 * onDownloadSuccess, and marks the model present with an empty file
 * filesDir/hae_models/<name> (in memory when no application context is set). A present model
 * only gets onDownloadSuccess.
 */
package com.huawei.hms.audioeditor.sdk.engine.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.audioeditor.common.agc.HAEApplication;
import com.huawei.hms.audioeditor.sdk.DownloadCallback;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class LocalModelManager {
    private static final Set<String> PRESENT = new HashSet<>();

    private final LocalModel model;

    public LocalModelManager(LocalModel model) {
        this.model = model;
    }

    /**
     * "Downloads" the model (see the top of this file).
     */
    public void initEngine(DownloadCallback callback) {
        boolean present = isModelDownload();
        if (!present) {
            markPresent();
        }
        if (callback == null) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        if (!present) {
            handler.post(callback::onDownloadStart);
            for (int progress = 0; progress <= 100; progress += 50) {
                int done = progress;
                handler.post(() -> callback.onDownloadProgress(done));
            }
        }
        handler.post(callback::onDownloadSuccess);
    }

    public boolean isModelDownload() {
        File marker = markerFile();
        if (marker != null && marker.isFile()) {
            return true;
        }
        synchronized (PRESENT) {
            return PRESENT.contains(model.getName());
        }
    }

    private void markPresent() {
        File marker = markerFile();
        try {
            if (marker != null && (marker.getParentFile().isDirectory() || marker.getParentFile().mkdirs())
                && (marker.isFile() || marker.createNewFile())) {
                return;
            }
        } catch (IOException e) {
            // falls back to memory
        }
        synchronized (PRESENT) {
            PRESENT.add(model.getName());
        }
    }

    private File markerFile() {
        Context context = HAEApplication.getInstance().getAppContext();
        return context == null ? null : new File(new File(context.getFilesDir(), "hae_models"), model.getName());
    }
}
