/*
 * Stand-in for the audio editor SDK's network watcher, which is not served. The stand-ins serve
 * everything from the device, so the network is always connected and never changes: a listener
 * is accepted but never called, and is not kept.
 */
package com.huawei.hms.audioeditor.common.network.http.ability.util.network;

public final class NetworkStartup {
    private NetworkStartup() {
    }

    /**
     * Hears of a change in connectivity.
     */
    public interface NetworkChangeCallback {
        void onNetworkChanged(boolean connected);
    }

    /**
     * Always true, as NetworkUtil.isNetworkConnected.
     */
    public static boolean isNetworkConn() {
        return true;
    }

    /**
     * Accepts the listener; connectivity never changes here, so it is never called.
     */
    public static void addNetworkChangeListener(NetworkChangeCallback listener) {
    }
}
