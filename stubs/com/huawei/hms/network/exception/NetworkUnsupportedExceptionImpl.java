/*
 * Stand-in for HMS Network Kit's exception.NetworkUnsupportedExceptionImpl (Huawei's SDK is not
 * served here): the concrete unsupported exception.
 */
package com.huawei.hms.network.exception;

public class NetworkUnsupportedExceptionImpl extends NetworkUnsupportedException {
    public NetworkUnsupportedExceptionImpl(String message) {
        super(message);
    }
}
