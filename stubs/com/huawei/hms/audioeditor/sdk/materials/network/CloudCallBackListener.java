/*
 * Stand-in for the materials cloud's result callback, which is not served (see
 * MaterialsCloudDataManager: the catalogue is a folder on the device). Called on the main looper.
 */
package com.huawei.hms.audioeditor.sdk.materials.network;

public interface CloudCallBackListener {
    /**
     * The full result (a response object of the request's kind).
     */
    void onFinish(Object result);

    /**
     * A partial or refreshed result; the stand-in never sends one.
     */
    void onUpdate(Object result);

    void onError(Exception exception);
}
