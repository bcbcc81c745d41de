/*
 * Stand-in for the audio editor SDK's effect lane (com.huawei.hms.audioeditor.sdk.lane), which is
 * not served. The stand-in renders no timeline effects, so an effect lane only has its place on
 * the timeline and holds nothing.
 */
package com.huawei.hms.audioeditor.sdk.lane;

public class HAEEffectLane {
    private final int index;

    public HAEEffectLane(int index) {
        this.index = index;
    }

    /**
     * Nothing to remove: the lane holds no effects.
     */
    public void removeAllEffects() {
    }

    public int getIndex() {
        return index;
    }
}
