/*
 * Duplicates the clip that EditorViewModel reports as selected by asking its lane for a copy at
 * the clip's position. It then refreshes the shared view model and moves the selection to the
 * copy. setEditorViewModel must come before copyAudio; without it the call only logs.
 */
package com.huawei.hms.audioeditor.ui.audioviewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.huawei.hms.audioeditor.sdk.asset.HAEAsset;
import com.huawei.hms.audioeditor.sdk.asset.HAEAudioAsset;
import com.huawei.hms.audioeditor.sdk.lane.HAEAudioLane;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;

import java.util.List;
import java.util.Objects;

/**
 * Copies the selected clip on its lane, right after it (or at the lane's end), through the SDK
 * ("复制" in the history), and selects the copy.
 */
public class AudioCopyViewModel extends AndroidViewModel {
    /**
     * The copy plays the same part of the audio without the clip's edits (EQ, fades, effects...).
     */
    public static final int COPY_ONLY_AUDIO = 1;

    /**
     * The copy keeps all of the clip's edits; also what the panel copies when no option is chosen.
     */
    public static final int COPY_ALL = 2;

    private static final String TAG = "AudioCopyViewModel";

    private EditorViewModel editorViewModel;

    public AudioCopyViewModel(Application application) {
        super(application);
    }

    public void setEditorViewModel(EditorViewModel editorViewModel) {
        this.editorViewModel = editorViewModel;
    }

    public void copyAudio(int copyType) {
        HAEAsset asset = editorViewModel == null ? null : editorViewModel.getSelectedAsset();
        // A selected asset implies a timeline, since getSelectedAsset finds nothing without one.
        HAEAudioLane lane = asset == null ? null : editorViewModel.getTimeLine().getAudioLane(asset.getLaneIndex());
        if (lane == null) {
            SmartLog.w(TAG, "copyAudio: no clip selected");
            return;
        }
        List<HAEAsset> assets = lane.getAssets();
        int index = 0;
        while (index < assets.size() && !Objects.equals(assets.get(index).getUuid(), asset.getUuid())) {
            index++;
        }
        // Any type other than COPY_ONLY_AUDIO, not only COPY_ALL, copies with the edits.
        HAEAudioAsset copy = lane.copyAsset(index, copyType != COPY_ONLY_AUDIO);
        if (copy == null) {
            SmartLog.e(TAG, "copyAudio: the SDK refused the copy");
            return;
        }
        // Refresh first, so the lane lists already hold the copy when observers react to the new
        // selection.
        editorViewModel.refresh();
        editorViewModel.setSelectedUuid(copy.getUuid());
    }
}
