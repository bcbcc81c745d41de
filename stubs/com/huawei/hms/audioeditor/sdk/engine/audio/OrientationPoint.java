/*
 * Stand-in for the audio editor SDK's spatial orientation point (com.huawei.hms.audioeditor.sdk
 * .engine.audio), which is not served: where the sound comes from, x to the listener's right
 * (negative: left), y up, z to the front. The SDK's spatial model cannot be had, so export renders
 * it with a plain pan rule: only the direction counts (not the distance), and of it only the
 * left-right share b = x / sqrt(x² + y² + z²) (−1..1, 0 for the origin). The asset is first made
 * mono-in-stereo, then left gets sqrt(1 − b) and right sqrt(1 + b) of it (a constant-power pan
 * that leaves a centred sound unchanged):
 *   pan=stereo|c0=L*0.5*c0+L*0.5*c1|c1=R*0.5*c0+R*0.5*c1
 */
package com.huawei.hms.audioeditor.sdk.engine.audio;

import java.util.Locale;

public class OrientationPoint {
    private final float x;
    private final float y;
    private final float z;

    public OrientationPoint(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getZ() {
        return z;
    }

    /**
     * The ffmpeg pan filter of this point (see the top of this file).
     */
    public String getFilter() {
        double r = Math.sqrt((double) x * x + (double) y * y + (double) z * z);
        double b = r == 0 ? 0 : Math.max(-1, Math.min(1, x / r));
        double left = Math.sqrt(1 - b) * 0.5;
        double right = Math.sqrt(1 + b) * 0.5;
        return String.format(Locale.ROOT, "pan=stereo|c0=%.4f*c0+%.4f*c1|c1=%.4f*c0+%.4f*c1", left, left, right,
            right);
    }
}
