/*
 * Stand-in for HMS Network Kit's httpclient.ResponseBody (Huawei's SDK is not served here): the
 * stream a response body is read from.
 */
package com.huawei.hms.network.httpclient;

import java.io.InputStream;

public abstract class ResponseBody {
    public abstract InputStream getInputStream();
}
