/*
 * Download callback for the space render panel. Start shows the host activity's loading indicator
 * on the UI thread, and success hides it and marks setup done. An error hides it, navigates back
 * to the edit menu and shows a toast chosen by error code and network state. Progress updates are
 * ignored.
 */
package com.huawei.hms.audioeditor.ui.editor.panel.fragments;

import android.widget.Toast;

import com.huawei.hms.audioeditor.common.network.NetworkUtil;
import com.huawei.hms.audioeditor.sdk.DownloadCallback;
import com.huawei.hms.audioeditor.ui.R;
import com.huawei.hms.audioeditor.ui.common.utils.ToastUtil;
import com.huawei.hms.audioeditor.ui.editor.clip.AudioClipsActivity;

import java.util.Locale;

class AudioSpaceRenderDownloadCallback implements DownloadCallback {
    final AudioSpaceRenderPanelFragment fragment;

    public AudioSpaceRenderDownloadCallback(AudioSpaceRenderPanelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDownloadStart() {
        AudioSpaceRenderPanelFragment.hostActivityOf(fragment).runOnUiThread(this::showDownloadProgress);
    }

    /**
     * The activity must be an AudioClipsActivity, or the cast throws ClassCastException.
     */
    private void showDownloadProgress() {
        ((AudioClipsActivity) AudioSpaceRenderPanelFragment.ownerActivityOf(fragment)).showLoading();
    }

    @Override
    public void onDownloadSuccess() {
        ((AudioClipsActivity) AudioSpaceRenderPanelFragment.callbackActivityOf(fragment)).hideLoading();
        // Only success sets the setup flag; the error path leaves it unchanged.
        AudioSpaceRenderPanelFragment.setSetupDone(fragment, true);
    }

    @Override
    public void onDownloadProgress(int progress) {
    }

    @Override
    public void onError(String errorCode, String errorMessage) {
        ((AudioClipsActivity) AudioSpaceRenderPanelFragment.uiActivityOf(fragment)).hideLoading();
        // Navigation happens before the toast, so the message appears after leaving the panel.
        AudioSpaceRenderPanelFragment.navControllerOf(fragment).navigate(R.id.audioEditMenuFragment);

        // Code 4005 gets its own message and skips the network check.
        if (String.valueOf(4005).equals(errorCode)) {
            String errorText = String.format(Locale.ROOT, fragment.getString(R.string.text_to_audio_error_7));
            ToastUtil.makeText(AudioSpaceRenderPanelFragment.contextOf(fragment), errorText, Toast.LENGTH_SHORT).show();
            return;
        }

        // For any other code, the message depends on whether the network is connected when the
        // error arrives.
        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtil.makeText(fragment.getContext(),
                fragment.getContext().getResources().getString(R.string.text_to_audio_error_2)).show();
        } else {
            ToastUtil.makeText(fragment.getContext(),
                fragment.getContext().getResources().getString(R.string.text_to_audio_error_8)).show();
        }
    }
}
