/*
 * Stand-in for the audio editor SDK's network helper (com.huawei.hms.audioeditor.common.network),
 * which is not served. The kit's cloud calls are served from the device here (the materials
 * catalogue is a folder, models are stand-ins), so the "network" is always there.
 */
package com.huawei.hms.audioeditor.common.network;

public final class NetworkUtil {
    private NetworkUtil() {
    }

    /**
     * Always true: nothing the stand-ins serve needs a network.
     */
    public static boolean isNetworkConnected() {
        return true;
    }
}
