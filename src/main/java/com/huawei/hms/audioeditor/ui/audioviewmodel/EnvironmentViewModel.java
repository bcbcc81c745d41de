/*
 * Supplies the environment tab's three rows, with types 1 to 3, and reads the selected clip's
 * environment so EffectListViewModel can mark the matching row.
 */
package com.huawei.hms.audioeditor.ui.audioviewmodel;

import android.app.Application;

import com.huawei.hms.audioeditor.sdk.asset.HAEAudioAsset;
import com.huawei.hms.audioeditor.ui.R;

/**
 * The environment tab of the effects panel: its effects, the selected clip's one marked. The types
 * are what HAEAudioAsset.setEnvironment takes ("环境" in the history); 0 is none.
 */
public class EnvironmentViewModel extends EffectListViewModel {
    /**
     * Room: short, soft reflections.
     */
    public static final int ENVIRONMENT_ROOM = 1;

    /**
     * Hall: longer reflections, a reverberant tail.
     */
    public static final int ENVIRONMENT_HALL = 2;

    /**
     * Valley: a distinct late echo.
     */
    public static final int ENVIRONMENT_VALLEY = 3;

    public EnvironmentViewModel(Application application) {
        super(application);
    }

    @Override
    int currentType(HAEAudioAsset asset) {
        // A value outside 0..3 matches no row, so no entry is marked, not even none.
        return asset.getEnvironment();
    }

    @Override
    int[][] effectRows() {
        // A new array is built on every call, and its order is the display order after the none
        // entry.
        return new int[][] {
            {R.string.hae_environment_room, R.drawable.hae_ic_environment_room, ENVIRONMENT_ROOM},
            {R.string.hae_environment_hall, R.drawable.hae_ic_environment_hall, ENVIRONMENT_HALL},
            {R.string.hae_environment_valley, R.drawable.hae_ic_environment_valley, ENVIRONMENT_VALLEY},
        };
    }
}
