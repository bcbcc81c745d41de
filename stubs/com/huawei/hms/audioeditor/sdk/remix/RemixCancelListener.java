/*
 * Part of the audio editor SDK stand-in (the SDK itself is not served): told by
 * HAE3DRemixFile.cancel when the cancel is done, on the task's thread after the task's
 * RemixCallback.onCancel (or at once on the caller's thread when no task was running).
 */
package com.huawei.hms.audioeditor.sdk.remix;

public interface RemixCancelListener {
    void onCancelled();
}
