/*
 * Stand-in for HMS Network Kit's httpclient.Submit (Huawei's SDK is not served here), the kit's
 * call object. The pieces only pass it on, so it has no members here.
 */
package com.huawei.hms.network.httpclient;

public abstract class Submit {
}
