/*
 * Stand-in for the audio editor SDK's effect lane (com.huawei.hms.audioeditor.sdk.lane), which is
 * not served. The stand-in renders no timeline effects, so a timeline has no effect lanes
 * (HAETimeLine.getAllEffectLane is empty); the type is here for the kit's code that empties them.
 */
package com.huawei.hms.audioeditor.sdk.lane;

public class HAEEffectLane {
    /**
     * Nothing to remove: the lane holds no effects.
     */
    public void removeAllEffects() {
    }
}
