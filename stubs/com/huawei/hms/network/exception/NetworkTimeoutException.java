/*
 * Stand-in for HMS Network Kit's exception.NetworkTimeoutException (Huawei's SDK is not served here):
 * the IOException telling that the request timed out.
 */
package com.huawei.hms.network.exception;

import java.io.IOException;

public abstract class NetworkTimeoutException extends IOException {
    protected NetworkTimeoutException(String message, Throwable cause) {
        super(message, cause);
    }
}
