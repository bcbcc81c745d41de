/*
 * Stand-in for HMS Network Kit's httpclient.Interceptor (Huawei's SDK is not served here): one step
 * of a call's interceptor chain, and the chain it is handed.
 */
package com.huawei.hms.network.httpclient;

import java.io.IOException;

public abstract class Interceptor {
    public abstract Response intercept(Chain chain) throws IOException;

    public interface Chain {
        Request request();

        Response proceed(Request request) throws IOException;

        RequestFinishedInfo requestFinishedInfo();
    }
}
