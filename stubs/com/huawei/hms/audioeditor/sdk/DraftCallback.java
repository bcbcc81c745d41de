/*
 * Stand-in for the audio editor SDK's draft callback (com.huawei.hms.audioeditor.sdk), which is not
 * served. Both methods have empty defaults, so an implementation may override only what it needs.
 * HuaweiAudioEditor calls them on the caller's thread.
 */
package com.huawei.hms.audioeditor.sdk;

public interface DraftCallback {
    /**
     * A draft was copied (id of the copy), renamed or deleted (id of that draft).
     */
    default void onSuccess(String id) {
    }

    default void onFailed(FailContent failContent) {
    }
}
