/*
 * Stand-in for HMS Network Kit's exception.NetworkInternalException (Huawei's SDK is not served here):
 * the IOException telling that the kit failed internally.
 */
package com.huawei.hms.network.exception;

import java.io.IOException;

public abstract class NetworkInternalException extends IOException {
    protected NetworkInternalException(String message, Throwable cause) {
        super(message, cause);
    }
}
