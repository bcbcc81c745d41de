/*
 * Observes the activity's editor LiveData. Each new value, null included, replaces the
 * controller's editor. A non-null editor also gets the controller as its play callback, so its
 * playback events reach the controller.
 */
package com.huawei.hms.audioeditor.ui.editor.clip;

import androidx.lifecycle.Observer;

import com.huawei.hms.audioeditor.sdk.HuaweiAudioEditor;

/**
 * Hands the activity's editor to the controller and routes its play callbacks there.
 */
class EditorObserver implements Observer<HuaweiAudioEditor> {
    final AudioClipsPlayController controller;

    EditorObserver(AudioClipsPlayController controller) {
        this.controller = controller;
    }

    @Override
    public void onChanged(HuaweiAudioEditor editor) {
        AudioClipsPlayController.setEditor(controller, editor);
        if (editor != null) {
            editor.setPlayCallback(controller);
        }
    }
}
