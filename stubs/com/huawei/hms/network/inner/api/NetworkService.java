/*
 * Stand-in for HMS Network Kit's inner.api.NetworkService (Huawei's SDK is not served here), a
 * service plugged into the kit. Callers only tell kinds of service apart, so it has no members.
 */
package com.huawei.hms.network.inner.api;

public interface NetworkService {
}
