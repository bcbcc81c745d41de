/*
 * Stand-in for the audio editor SDK's launch/save callback (com.huawei.hms.audioeditor.sdk), which
 * is not served. HuaweiAudioEditor.saveProject reports through it; the kit reports launch errors.
 */
package com.huawei.hms.audioeditor.sdk;

public interface LaunchCallback {
    void onFailed(int code, String msg);

    default void onSuccess() {
    }
}
