/*
 * Stand-in for an obfuscated Network Kit class (not in the tree): the helper CallExecutor runs its request
 * through before sending it (O00) and before recording it in the finished info (OOooOO0O). This build
 * has no request rewriting, so both pass the request through.
 */
package com.huawei.hms.network.embedded;

import com.huawei.hms.network.httpclient.Request;

public final class Ooo0oOoo00oO {
    private static final Ooo0oOoo00oO INSTANCE = new Ooo0oOoo00oO();

    private Ooo0oOoo00oO() {
    }

    public static Ooo0oOoo00oO o0Ooo() {
        return INSTANCE;
    }

    public OoOOO.O000OoO O00(OoOOO.O000OoO request) {
        return request;
    }

    public Request OOooOO0O(OoOOO.O000OoO request) {
        return request;
    }
}
