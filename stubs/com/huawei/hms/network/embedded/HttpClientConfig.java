/*
 * Stand-in for the client of Network Kit's OkHttp fork (okhttp3.OkHttpClient with the fork's
 * connection queries; the fork's class is not in the tree and OkHttp's own has none of these):
 * the client's settings, and new calls. The fork's connection pool is not in this build and no
 * connection is ever opened here, so the connection queries find none.
 */
package com.huawei.hms.network.embedded;

import java.net.Proxy;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import unnamed.Call;

public class HttpClientConfig {
    public Dispatcher dispatcher = new Dispatcher();
    public Proxy proxy;
    public HostnameVerifier hostnameVerifier;
    public SSLSocketFactory sslSocketFactory;

    public Dispatcher dispatcher() {
        return dispatcher;
    }

    public Proxy getProxy() {
        return proxy;
    }

    public HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    public SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactory;
    }

    public boolean hasConnection(String host, int port, String path) {
        return getConnectionCount(host, port, path) > 0;
    }

    public int getConnectionCount(String host, int port, String path) {
        return 0;
    }

    public Call newCall(Request2 request) {
        return new RealCall(this, request, false);
    }
}
