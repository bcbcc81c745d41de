/*
 * Stand-in for an obfuscated Network Kit class (not in the tree): the kit's HTTP client as
 * CallExecutor reads it, a holder of the client's settings with a getter named after each. The
 * kit's transport is not in this build; requestExecutor, which finally sends a request, fails
 * until something that can send one is set.
 */
package com.huawei.hms.network.embedded;

import com.huawei.hms.network.httpclient.Interceptor;
import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.websocket.WebSocket;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public class HttpClientSettings {
    public CallEventListener.Factory listenerFactory;
    public Call.Factory callFactory;
    public RequestObserver requestObserver;
    public X509TrustManager trustManager;
    public SSLSocketFactory sslSocketFactory;
    public List<Interceptor> interceptors = new ArrayList<>();
    public List<Interceptor> networkInterceptors = new ArrayList<>();
    /**
     * The setting the client hands to the ClientSettingInterceptor; its kind is not visible from
     * CallExecutor.
     */
    public Object interceptorSetting;
    public SafeApi.RequestExecutor requestExecutor = new SafeApi.RequestExecutor() {
        @Override
        public SafeApi.SafeResponse execute(SafeApi.SafeRequest request, WebSocket webSocket) throws IOException {
            throw new IOException("No HTTP transport in this build");
        }
    };

    public CallEventListener.Factory listenerFactory() {
        return listenerFactory;
    }

    /**
     * The factory of the calls that carry the request; its name is the request's channel.
     */
    public Call.Factory callFactory(Request request) {
        return callFactory;
    }

    public RequestObserver requestObserver() {
        return requestObserver;
    }

    public X509TrustManager trustManager() {
        return trustManager;
    }

    public SSLSocketFactory sslSocketFactory() {
        return sslSocketFactory;
    }

    public List<Interceptor> interceptors() {
        return interceptors;
    }

    public List<Interceptor> networkInterceptors() {
        return networkInterceptors;
    }

    public Object interceptorSetting() {
        return interceptorSetting;
    }
}
