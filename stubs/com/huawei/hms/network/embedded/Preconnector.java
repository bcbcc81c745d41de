/*
 * Stand-in for Network Kit's Preconnector (the kit's class is not in the tree): opens a connection
 * to a host ahead of its first request. The kit's connection layer is not in this build and the
 * stand-ins make no network calls, so nothing is opened.
 */
package com.huawei.hms.network.embedded;

public final class Preconnector {
    private static final Preconnector INSTANCE = new Preconnector();

    private Preconnector() {
    }

    public static Preconnector getInstance() {
        return INSTANCE;
    }

    public void preconnect(String host, Callback callback) {
    }

    /**
     * Told about the outcome of a preconnect; the callers' default callback wants nothing.
     */
    public static class Callback {
    }
}
