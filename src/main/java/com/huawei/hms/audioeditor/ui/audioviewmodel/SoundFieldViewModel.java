/*
 * Gives EffectListViewModel the sound field tab's three fixed effects, each with a name, an icon
 * and a type value. It also reads which type the selected asset has, so that row can be marked.
 */
package com.huawei.hms.audioeditor.ui.audioviewmodel;

import android.app.Application;

import com.huawei.hms.audioeditor.sdk.asset.HAEAudioAsset;
import com.huawei.hms.audioeditor.ui.R;

/**
 * The sound field tab of the effects panel: its effects, the selected clip's one marked. The types
 * are what HAEAudioAsset.setSoundField takes ("声场" in the history); 0 is none.
 */
public class SoundFieldViewModel extends EffectListViewModel {
    /**
     * Wide: the stereo image widened.
     */
    public static final int SOUND_FIELD_WIDE = 1;

    /**
     * Mono: both channels carry the mix of the two.
     */
    public static final int SOUND_FIELD_MONO = 2;

    /**
     * Swap: the left and right channels exchanged.
     */
    public static final int SOUND_FIELD_SWAP = 3;

    public SoundFieldViewModel(Application application) {
        super(application);
    }

    @Override
    int currentType(HAEAudioAsset asset) {
        // The asset's value is used as is, with no mapping, so it must equal one of the
        // SOUND_FIELD_ constants to match a row.
        return asset.getSoundField();
    }

    @Override
    int[][] effectRows() {
        // Each row is {name string resource, icon drawable resource, effect type}, in that order,
        // and a new array is built on every call.
        return new int[][] {
            {R.string.hae_sound_field_wide, R.drawable.hae_ic_sound_field_wide, SOUND_FIELD_WIDE},
            {R.string.hae_sound_field_mono, R.drawable.hae_ic_sound_field_mono, SOUND_FIELD_MONO},
            {R.string.hae_sound_field_swap, R.drawable.hae_ic_sound_field_swap, SOUND_FIELD_SWAP},
        };
    }
}
