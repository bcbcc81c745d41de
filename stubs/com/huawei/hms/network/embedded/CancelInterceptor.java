/*
 * Stand-in for an obfuscated Network Kit class (not in the tree): the interceptor through which
 * CallExecutor cancels a call. It makes the call that carries the request from the client's call
 * factory, so a cancel reaches that call, and call() returns it (null before).
 */
package com.huawei.hms.network.embedded;

import com.huawei.hms.network.httpclient.Interceptor;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.inner.api.RequestContext;

import java.io.IOException;

import unnamed.NetworkExceptionFactory;

public class CancelInterceptor extends Interceptor {
    public final RequestContext context;
    public final HttpClientSettings client;
    private volatile boolean canceled;
    private volatile Call call;

    public CancelInterceptor(RequestContext context, HttpClientSettings client) {
        this.context = context;
        this.client = client;
    }

    /**
     * Cancels the call, now or as soon as it is made.
     */
    public void cancel() {
        canceled = true;
        Call current = call;
        if (current != null) {
            current.cancel();
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    public Call call() {
        return call;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        if (canceled) {
            throw NetworkExceptionFactory.createCanceledException("Canceled");
        }
        call = client.callFactory(chain.request()).newCall();
        if (canceled) {
            call.cancel();
        }
        return chain.proceed(chain.request());
    }
}
