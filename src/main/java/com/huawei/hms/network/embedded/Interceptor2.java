/*
 * An interceptor receives a Chain that exposes the current request and timeouts and passes
 * requests onward through proceed.
 */
package com.huawei.hms.network.embedded;

public interface Interceptor2 {
    Response2 intercept(Chain chain);

    public interface Chain {
        Response2 proceed(Request2 request);
        Request2 request();
        int writeTimeoutMillis();
        int readTimeoutMillis();
        int connectTimeoutMillis();
    }
}
