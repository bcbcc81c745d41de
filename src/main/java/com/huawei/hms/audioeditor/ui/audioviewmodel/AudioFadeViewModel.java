/*
 * Read-only view of the selected clip's fade limit and current fades, looked up through
 * EditorViewModel on every call; the fades themselves are written by EditorViewModel.setFadeInOut.
 */
package com.huawei.hms.audioeditor.ui.audioviewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.huawei.hms.audioeditor.sdk.asset.HAEAsset;
import com.huawei.hms.audioeditor.sdk.asset.HAEAudioAsset;

/**
 * What the fade panel shows of the selected clip: how long a fade may be and its fades (ms).
 */
public class AudioFadeViewModel extends AndroidViewModel {
    /**
     * The SDK takes fades of up to 10 s.
     */
    private static final long MAX_FADE = 10000;

    private EditorViewModel editorViewModel;

    public AudioFadeViewModel(Application application) {
        super(application);
    }

    public void setEditorViewModel(EditorViewModel editorViewModel) {
        this.editorViewModel = editorViewModel;
    }

    /**
     * The longest fade the selected clip takes: its length, at most 10 s; 0 without a selection.
     */
    public long getDuration() {
        HAEAudioAsset asset = selectedAsset();
        // Example: a 4000 ms clip gives 4000, and a 25000 ms clip gives 10000.
        return asset == null ? 0 : Math.min(asset.getDuration(), MAX_FADE);
    }

    public int getFadeInTime() {
        HAEAudioAsset asset = selectedAsset();
        return asset == null ? 0 : (int) asset.getFadeInTime();
    }

    public int getFadeOutTime() {
        HAEAudioAsset asset = selectedAsset();
        return asset == null ? 0 : (int) asset.getFadeOutTime();
    }

    /**
     * Null without a view model, without a selection, or when the selection isn't an audio clip;
     * every getter then returns 0.
     */
    private HAEAudioAsset selectedAsset() {
        HAEAsset asset = editorViewModel == null ? null : editorViewModel.getSelectedAsset();
        return asset instanceof HAEAudioAsset ? (HAEAudioAsset) asset : null;
    }
}
