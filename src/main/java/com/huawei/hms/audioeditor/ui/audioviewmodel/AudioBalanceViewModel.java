/*
 * Holds a ten-entry gain array that the EQ sliders edit through the per-band getters and setters,
 * plus a LiveData preset type that the panel observes. initBalanceValues loads the selected clip's
 * equalizer into the array and works out which preset it matches. setBalanceType overwrites the
 * array from a preset, and applyBalance writes the array back. setEditorViewModel must come first,
 * since the selected clip is looked up through it; without it the panel behaves as if nothing is
 * selected.
 */
package com.huawei.hms.audioeditor.ui.audioviewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.audioeditor.sdk.asset.HAEAsset;
import com.huawei.hms.audioeditor.sdk.asset.HAEAudioAsset;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;

import java.util.Arrays;

/**
 * State of the EQ panel: the ten band gains (dB, -10..10, for 31, 62, 125, 250, 500 Hz and 1, 2,
 * 4, 8, 16 kHz) and the preset they come from: 0..7 the named presets (pops, classical, jazz,
 * rock, R&B, ballads, dance, Chinese style), -1 none (all 0), 8 custom. applyBalance writes the
 * gains to the selected clip through the SDK's equalizer ("均衡器" in the history).
 */
public class AudioBalanceViewModel extends AndroidViewModel {
    private static final String TAG = "AudioBalanceViewModel";

    /**
     * Row i holds the gains of preset type i, in the same band order as gains. initBalanceValues
     * matches rows exactly, so a single changed band makes a clip custom.
     */
    private static final int[][] PRESETS = {
        {-1, 1, 3, 4, 3, 0, -1, -1, 0, 1},
        {4, 3, 2, 1, -1, -1, 0, 2, 3, 4},
        {3, 2, 1, 2, -2, -2, 0, 1, 2, 3},
        {5, 4, 3, 1, -1, -1, 1, 3, 4, 5},
        {6, 5, 3, 1, -2, -1, 1, 2, 3, 3},
        {-1, 0, 1, 2, 3, 3, 2, 1, 0, -1},
        {6, 5, 2, 0, 0, -2, -1, 0, 4, 5},
        {0, 1, 2, 3, 2, 3, 4, 3, 2, 1}
    };

    private static final int NONE = -1;

    private static final int CUSTOM = 8;

    private final MutableLiveData<Integer> balanceType = new MutableLiveData<>(NONE);

    /**
     * Working copy only: slider edits stay here until applyBalance.
     */
    private final int[] gains = new int[10];

    private EditorViewModel editorViewModel;

    public AudioBalanceViewModel(Application application) {
        super(application);
    }

    public void setEditorViewModel(EditorViewModel editorViewModel) {
        this.editorViewModel = editorViewModel;
    }

    /**
     * Takes the selected clip's equalizer (none when it has none) and the preset it matches.
     */
    public void initBalanceValues() {
        int[] current = selectedAsset() == null ? null : selectedAsset().getEqualizer();
        // The fill plus the min length mean a shorter stored array leaves the remaining bands at
        // 0, and extra entries are ignored.
        Arrays.fill(gains, 0);
        if (current != null) {
            System.arraycopy(current, 0, gains, 0, Math.min(current.length, gains.length));
        }
        int type = CUSTOM;
        // A stored equalizer of all zeros also counts as NONE. A non-flat array that equals no row
        // stays CUSTOM, e.g. all bands at 1.
        if (current == null || isFlat(gains)) {
            type = NONE;
        } else {
            for (int i = 0; i < PRESETS.length; i++) {
                if (Arrays.equals(PRESETS[i], gains)) {
                    type = i;
                }
            }
        }
        balanceType.setValue(type);
    }

    /**
     * A named preset sets its gains, none sets all to 0, custom keeps the gains.
     */
    public void setBalanceType(int type) {
        // Any other value, CUSTOM included, keeps the current gains and is only published.
        if (type >= 0 && type < PRESETS.length) {
            System.arraycopy(PRESETS[type], 0, gains, 0, gains.length);
        } else if (type == NONE) {
            Arrays.fill(gains, 0);
        }
        balanceType.setValue(type);
    }

    public LiveData<Integer> getBalanceTypeData() {
        return balanceType;
    }

    /**
     * Writes the gains to the selected clip; all 0 clears its equalizer. Nothing is written (and
     * nothing recorded in the history) without a selected clip or when the clip has these gains.
     */
    public void applyBalance() {
        HAEAudioAsset asset = selectedAsset();
        if (asset == null) {
            SmartLog.w(TAG, "applyBalance: no clip selected");
            return;
        }
        // Flat gains map to null, so Arrays.equals also treats flat gains against a clip with no
        // equalizer as no change. Otherwise the SDK gets a clone, which later setGain calls don't
        // alter.
        int[] value = isFlat(gains) ? null : gains.clone();
        if (Arrays.equals(value, asset.getEqualizer())) {
            return;
        }
        if (!asset.setEqualizer(value)) {
            SmartLog.e(TAG, "applyBalance: refused " + Arrays.toString(value));
        }
    }

    /**
     * Null when no view model is set, when nothing is selected, or when the selection isn't an
     * audio clip.
     */
    private HAEAudioAsset selectedAsset() {
        HAEAsset asset = editorViewModel == null ? null : editorViewModel.getSelectedAsset();
        return asset instanceof HAEAudioAsset ? (HAEAudioAsset) asset : null;
    }

    private static boolean isFlat(int[] values) {
        for (int v : values) {
            if (v != 0) {
                return false;
            }
        }
        return true;
    }

    public int getGain31() {
        return gains[0];
    }

    /**
     * The band setters store the value without a range check and leave the preset type as it is.
     */
    public void setGain31(int gain) {
        gains[0] = gain;
    }

    public int getGain62() {
        return gains[1];
    }

    public void setGain62(int gain) {
        gains[1] = gain;
    }

    public int getGain125() {
        return gains[2];
    }

    public void setGain125(int gain) {
        gains[2] = gain;
    }

    public int getGain250() {
        return gains[3];
    }

    public void setGain250(int gain) {
        gains[3] = gain;
    }

    public int getGain500() {
        return gains[4];
    }

    public void setGain500(int gain) {
        gains[4] = gain;
    }

    public int getGain1k() {
        return gains[5];
    }

    public void setGain1k(int gain) {
        gains[5] = gain;
    }

    public int getGain2k() {
        return gains[6];
    }

    public void setGain2k(int gain) {
        gains[6] = gain;
    }

    public int getGain4k() {
        return gains[7];
    }

    public void setGain4k(int gain) {
        gains[7] = gain;
    }

    public int getGain8k() {
        return gains[8];
    }

    public void setGain8k(int gain) {
        gains[8] = gain;
    }

    public int getGain16k() {
        return gains[9];
    }

    public void setGain16k(int gain) {
        gains[9] = gain;
    }
}
