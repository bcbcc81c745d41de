/*
 * Stand-in for an obfuscated Network Kit class (not in the tree): the interceptor chain
 * CallExecutor builds. Each proceed hands the request to the next interceptor with the rest of the chain; the request is
 * carried as a SafeApi.SafeRequest, as UserAgentInterceptor at the end expects.
 */
package com.huawei.hms.network.embedded;

import com.huawei.hms.network.httpclient.Interceptor;
import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.RequestFinishedInfo;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.inner.api.RequestContext;

import java.io.IOException;
import java.util.List;

public final class InterceptorChain implements SafeApi.SafeChain {
    private final HttpClientSettings client;
    private final RequestContext context;
    private final List<Interceptor> interceptors;
    private final CallEventListener listener;
    private final int index;
    private final SafeApi.SafeRequest request;

    public InterceptorChain(HttpClientSettings client, RequestContext context, List<Interceptor> interceptors, CallEventListener listener,
            int index, Request request) {
        this.client = client;
        this.context = context;
        this.interceptors = interceptors;
        this.listener = listener;
        this.index = index;
        if (request == null || request instanceof SafeApi.SafeRequest) {
            this.request = (SafeApi.SafeRequest) request;
        } else {
            this.request = new SafeApi.SafeRequest(request);
        }
    }

    @Override
    public SafeApi.SafeRequest request() {
        return request;
    }

    @Override
    public Response proceed(Request request) throws IOException {
        if (index >= interceptors.size()) {
            throw new IllegalStateException("No interceptor left to handle the request");
        }
        InterceptorChain next = new InterceptorChain(client, context, interceptors, listener, index + 1, request);
        return interceptors.get(index).intercept(next);
    }

    @Override
    public RequestFinishedInfo requestFinishedInfo() {
        return context.requestFinishedInfo();
    }

    @Override
    public EventListener getEventListener() {
        return listener;
    }

    @Override
    public SafeApi.RequestExecutor getRequestExecutor() {
        return client.requestExecutor;
    }
}
