/*
 * Stand-in for HMS Network Kit's inner.api.InterceptorNetworkService (Huawei's SDK is not served
 * here): a kit service that contributes an interceptor to every call.
 */
package com.huawei.hms.network.inner.api;

import com.huawei.hms.network.httpclient.Interceptor;

public interface InterceptorNetworkService extends NetworkService {
    boolean isNetworkInterceptor();

    Interceptor getInterceptor();
}
