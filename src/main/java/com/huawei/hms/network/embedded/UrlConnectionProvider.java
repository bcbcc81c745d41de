/*
 * Creates calls backed by URLConnection, giving each new call this provider, whose getters pass
 * through the proxy, hostname verifier and SSL socket factory from one shared client config.
 */
package com.huawei.hms.network.embedded;

import java.net.Proxy;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * Call factory that creates calls backed by URLConnection.
 */
public class UrlConnectionProvider implements Call.Factory {

    public HttpClientConfig config;

    public UrlConnectionProvider(HttpClientConfig okHttpClient) {
        this.config = okHttpClient;
    }

    public Proxy getProxy() {
        return config.getProxy();
    }

    public HostnameVerifier getHostnameVerifier() {
        return config.getHostnameVerifier();
    }

    @Override
    public Call newCall() {
        // A fresh call is built on every invocation, but every call shares this provider and so
        // reads the same config field.
        return new UrlConnectionCall(this);
    }

    @Override
    public String getName() {
        // This name is a fixed constant, identical for every instance of this factory.
        return "type_urlconnection";
    }

    public SSLSocketFactory getSslSocketFactory() {
        return config.getSslSocketFactory();
    }
}
