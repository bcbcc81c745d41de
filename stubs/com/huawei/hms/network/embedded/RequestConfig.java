/*
 * Stand-in for the per-request settings of Network Kit's request (obfuscated in the kit, not in the
 * tree), with the two timeouts CallExecutor reads, in milliseconds.
 */
package com.huawei.hms.network.embedded;

public class RequestConfig {
    public long callTimeoutMillis;
    public int connectTimeoutMillis;

    public long callTimeoutMillis() {
        return callTimeoutMillis;
    }

    public int connectTimeoutMillis() {
        return connectTimeoutMillis;
    }
}
