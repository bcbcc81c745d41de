/*
 * Stand-in for HMS Network Kit's exception.NetworkUnsupportedException (Huawei's SDK is not served here):
 * the IOException telling that the request asks for something the kit does not support.
 */
package com.huawei.hms.network.exception;

import java.io.IOException;

public abstract class NetworkUnsupportedException extends IOException {
    protected NetworkUnsupportedException(String message) {
        super(message);
    }
}
