/*
 * Stand-in for HMS Network Kit's exception.NetworkCanceledExceptionImpl (Huawei's SDK is not served
 * here): the concrete canceled exception.
 */
package com.huawei.hms.network.exception;

public class NetworkCanceledExceptionImpl extends NetworkCanceledException {
    public NetworkCanceledExceptionImpl(String message) {
        super(message);
    }
}
