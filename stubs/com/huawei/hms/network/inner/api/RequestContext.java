/*
 * Stand-in for HMS Network Kit's inner.api.RequestContext (Huawei's SDK is not served here): what
 * the kit's services may read about one request.
 */
package com.huawei.hms.network.inner.api;

import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.RequestFinishedInfo;
import com.huawei.hms.network.httpclient.Response;

public abstract class RequestContext {
    public abstract String getChannel();

    public abstract int getConnectTimeout();

    public abstract Request request();

    public abstract RequestFinishedInfo requestFinishedInfo();

    public abstract Response response();

    public abstract Throwable throwable();
}
