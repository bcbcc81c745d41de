/*
 * Stand-in for the callback interface of the audio editor SDK's file separation
 * (com.huawei.hms.audioeditor.sdk), which is not served. Only the methods the app implements.
 * HAELocalAudioSeparationFile calls these on its own background thread.
 */
package com.huawei.hms.audioeditor.sdk;

import com.huawei.hms.audioeditor.sdk.bean.SeparationBean;

import java.util.List;

public interface AudioSeparationCallBack {
    void onResult(SeparationBean separationBean);

    void onFinish(List<SeparationBean> separationBeans);

    void onFail(int errorCode);

    void onCancel();
}
