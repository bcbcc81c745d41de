/*
 * Copies each editor value posted to the playback model into the fragment's editor field, which
 * playFromSelection plays through.
 */
package com.huawei.hms.audioeditor.ui.common;

import com.huawei.hms.audioeditor.sdk.HuaweiAudioEditor;

import unnamed.Observer;

class EditorChangeObserver implements Observer {
    final BaseFragment fragment;

    public EditorChangeObserver(BaseFragment instance) {
        this.fragment = instance;
    }

    @Override
    public void onChanged(Object o) {
        HuaweiAudioEditor e = (HuaweiAudioEditor) o;
        fragment.editor = e;
    }
}
