/*
 * Stand-in for the audio editor SDK's 3D remix task callback (com.huawei.hms.audioeditor.sdk.remix),
 * which is not served. HAE3DRemixFile calls it on the task's background thread.
 */
package com.huawei.hms.audioeditor.sdk.remix;

public interface RemixCallback {
    /**
     * Progress: a bean with status 1 and the percentage done.
     */
    void onProcess(RemixBean remixBean);

    /**
     * Done: a bean with status 2, process 100 and the output path.
     */
    void onFinish(RemixBean remixBean);

    /**
     * code: one of HAE3DRemixFile's ERROR_ constants.
     */
    void onFail(int errorCode);

    void onCancel();
}
