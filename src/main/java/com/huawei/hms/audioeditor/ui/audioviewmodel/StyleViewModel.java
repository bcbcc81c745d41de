/*
 * Gives EffectListViewModel the style tab's four fixed effects, each with a name, an icon and a
 * type value. It also reads the selected asset's current style, so its row can be marked.
 */
package com.huawei.hms.audioeditor.ui.audioviewmodel;

import android.app.Application;

import com.huawei.hms.audioeditor.sdk.asset.HAEAudioAsset;
import com.huawei.hms.audioeditor.ui.R;

/**
 * The style tab of the effects panel: its effects, the selected clip's one marked. The types
 * are what HAEAudioAsset.setStyle takes ("风格" in the history); 0 is none.
 */
public class StyleViewModel extends EffectListViewModel {
    /**
     * Heavy bass: the lows boosted.
     */
    public static final int STYLE_BASS = 1;

    /**
     * Telephone: only the band of about 300 to 3400 Hz.
     */
    public static final int STYLE_PHONE = 2;

    /**
     * Underwater: only the lows, below about 500 Hz.
     */
    public static final int STYLE_UNDERWATER = 3;

    /**
     * Bright: the highs boosted.
     */
    public static final int STYLE_BRIGHT = 4;

    public StyleViewModel(Application application) {
        super(application);
    }

    @Override
    int currentType(HAEAudioAsset asset) {
        // The value comes straight from the asset, with no mapping, so it must equal one of the
        // STYLE_ constants to match a row.
        return asset.getStyle();
    }

    @Override
    int[][] effectRows() {
        // Each row is {name string resource, icon drawable resource, effect type}, in that order;
        // the array is rebuilt on every call.
        return new int[][] {
            {R.string.hae_style_bass, R.drawable.hae_ic_style_bass, STYLE_BASS},
            {R.string.hae_style_phone, R.drawable.hae_ic_style_phone, STYLE_PHONE},
            {R.string.hae_style_underwater, R.drawable.hae_ic_style_underwater, STYLE_UNDERWATER},
            {R.string.hae_style_bright, R.drawable.hae_ic_style_bright, STYLE_BRIGHT},
        };
    }
}
