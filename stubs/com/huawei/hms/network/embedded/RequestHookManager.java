/*
 * Stand-in for Network Kit's RequestHookManager (the kit's class is not in the tree): runs the
 * registered request hooks. No hooks exist in this build, so a request passes through unchanged.
 */
package com.huawei.hms.network.embedded;

public final class RequestHookManager {
    private static final RequestHookManager INSTANCE = new RequestHookManager();

    private RequestHookManager() {
    }

    public static RequestHookManager getInstance() {
        return INSTANCE;
    }

    public SafeApi.SafeRequest processRequest(SafeApi.SafeRequest request) {
        return request;
    }

    public void onRequestFinished(EventListener eventListener) {
    }
}
