/*
 * Stand-in for HMS Network Kit's exception.NetworkTimeoutExceptionImpl (Huawei's SDK is not served
 * here): the concrete timeout exception.
 */
package com.huawei.hms.network.exception;

public class NetworkTimeoutExceptionImpl extends NetworkTimeoutException {
    public NetworkTimeoutExceptionImpl(String message, Throwable cause) {
        super(message, cause);
    }
}
