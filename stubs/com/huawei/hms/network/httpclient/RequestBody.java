/*
 * Stand-in for HMS Network Kit's httpclient.RequestBody (Huawei's SDK is not served here): what a
 * request body tells about itself and how it writes itself out.
 */
package com.huawei.hms.network.httpclient;

import java.io.IOException;
import java.io.OutputStream;

public abstract class RequestBody {
    public abstract String contentType();

    public abstract long contentLength();

    public abstract void writeTo(OutputStream sink) throws IOException;
}
