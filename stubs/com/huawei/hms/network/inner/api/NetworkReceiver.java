/*
 * Stand-in for HMS Network Kit's inner.api.NetworkReceiver (Huawei's SDK is not served here). The
 * pieces only collect receivers, so it has no members here.
 */
package com.huawei.hms.network.inner.api;

public interface NetworkReceiver {
}
