/*
 * Stand-in for HMS Network Kit's exception.NetworkInternalExceptionImpl (Huawei's SDK is not served
 * here): the concrete internal exception.
 */
package com.huawei.hms.network.exception;

public class NetworkInternalExceptionImpl extends NetworkInternalException {
    public NetworkInternalExceptionImpl(String message, Throwable cause) {
        super(message, cause);
    }
}
