/*
 * Stand-in for HMS Network Kit's exception.NetworkCanceledException (Huawei's SDK is not served here):
 * the IOException telling that the request was canceled.
 */
package com.huawei.hms.network.exception;

import java.io.IOException;

public abstract class NetworkCanceledException extends IOException {
    protected NetworkCanceledException(String message) {
        super(message);
    }
}
