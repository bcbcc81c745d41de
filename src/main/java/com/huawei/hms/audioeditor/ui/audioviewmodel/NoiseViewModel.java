/*
 * Keeps the noise reduction panel's option list and on/off state, and applies noise reduction to
 * audio clips taken from an EditorViewModel. targets picks either the selected clip or every audio
 * clip. loadReduceTrack reads their flags into reduceTrack, and the reduce methods change them
 * through apply, inside one history group. Call setEditorViewModel before loadReduceTrack or the
 * reduce methods, because they use the editor view model without a null check.
 */
package com.huawei.hms.audioeditor.ui.audioviewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.audioeditor.sdk.asset.HAEAsset;
import com.huawei.hms.audioeditor.sdk.asset.HAEAudioAsset;
import com.huawei.hms.audioeditor.sdk.history.HistoryManager;
import com.huawei.hms.audioeditor.ui.R;
import com.huawei.hms.audioeditor.ui.bean.NoiseTypeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * State of the noise reduction panel: its two options (0 off, 1 reduce noise), which of them the
 * selected clip (or, with none selected, every clip) has, and the edits: noise reduction on or
 * off for the selected clip or for every clip ("降噪" in the history, one entry per action).
 */
public class NoiseViewModel extends AndroidViewModel {
    /**
     * The options, off first.
     */
    public final MutableLiveData<List<NoiseTypeBean>> noiseList = new MutableLiveData<>();

    /**
     * 1 when the clips the panel acts on all have noise reduction, else 0.
     */
    public final MutableLiveData<Integer> reduceTrack = new MutableLiveData<>();

    /**
     * Gives the selected clip and the list of all audio clips; it stays null until
     * setEditorViewModel is called.
     */
    private EditorViewModel editorViewModel;

    public NoiseViewModel(Application application) {
        super(application);
    }

    public void setEditorViewModel(EditorViewModel editorViewModel) {
        this.editorViewModel = editorViewModel;
    }

    public void loadNoiseList() {
        // Index 0 is off and index 1 is reduce noise, which lines up with the 0 and 1 values of
        // reduceTrack.
        List<NoiseTypeBean> list = new ArrayList<>();
        list.add(new NoiseTypeBean(getApplication().getString(R.string.hae_noise_off),
            R.drawable.hae_ic_noise_off));
        list.add(new NoiseTypeBean(getApplication().getString(R.string.reduce_noise),
            R.drawable.hae_ic_noise_on));
        noiseList.setValue(list);
    }

    public void loadReduceTrack() {
        // With a selection, only that clip counts, and if it is not an audio clip the list is
        // empty. With no selection, every audio clip counts.
        List<HAEAudioAsset> targets = targets(editorViewModel.getSelectedAsset() != null);
        // An empty list gives 0, and a single clip without noise reduction also gives 0. For
        // example, clips with true, true and false give 0.
        boolean reduced = !targets.isEmpty();
        for (HAEAudioAsset asset : targets) {
            reduced &= asset.isNoiseReduced();
        }
        reduceTrack.setValue(reduced ? 1 : 0);
    }

    /**
     * Noise reduction on or off for the selected clip; nothing without a selection.
     */
    public void reduceSingleTrack(boolean reduce) {
        apply(targets(true), reduce);
    }

    /**
     * Noise reduction on or off for every clip of every lane.
     */
    public void reduceAllTracks(boolean reduce) {
        apply(targets(false), reduce);
    }

    private List<HAEAudioAsset> targets(boolean selectedOnly) {
        List<HAEAudioAsset> list = new ArrayList<>();
        if (selectedOnly) {
            // Anything other than an audio clip is ignored, so reduceSingleTrack then changes
            // nothing, though it still opens and closes a group.
            HAEAsset asset = editorViewModel.getSelectedAsset();
            if (asset instanceof HAEAudioAsset) {
                list.add((HAEAudioAsset) asset);
            }
        } else {
            // Copies the clips into a new list, so apply walks over this snapshot.
            list.addAll(editorViewModel.getAudioAssets());
        }
        return list;
    }

    /**
     * Clips that already have the setting are left alone, so they add nothing to the history; the
     * others change in one history entry.
     */
    private static void apply(List<HAEAudioAsset> assets, boolean reduce) {
        // endGroup sits in finally, so the group closes even if a setter throws partway through.
        HistoryManager.getInstance().startGroup();
        try {
            for (HAEAudioAsset asset : assets) {
                if (asset.isNoiseReduced() != reduce) {
                    asset.setNoiseReduction(reduce);
                }
            }
        } finally {
            HistoryManager.getInstance().endGroup();
        }
    }
}
