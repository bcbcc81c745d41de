/*
 * Stand-in for the request of Network Kit's OkHttp fork (okhttp3.Request, renamed; the fork's class
 * is not in the tree and OkHttp's own is final): url, method, headers and body, and a builder to
 * derive a changed copy.
 */
package com.huawei.hms.network.embedded;

import java.net.URL;

import unnamed.Address;
import unnamed.HttpRequestBody;

public final class Request2 {
    private final URL url;
    private final String method;
    private final Headers2 headers;
    private final HttpRequestBody body;

    /**
     * No checks here: okhttp3.Request.Builder rejects a null url, a body on GET or HEAD, and no
     * body on POST.
     */
    public Request2(URL url, String method, Headers2 headers, HttpRequestBody body) {
        this.url = url;
        this.method = method;
        this.headers = headers;
        this.body = body;
    }

    public URL url() {
        return url;
    }

    public String method() {
        return method;
    }

    public String header(String name) {
        return headers.get(name);
    }

    public HttpRequestBody body() {
        return body;
    }

    /**
     * Host, port (the scheme's default when the url names none) and path of the url.
     */
    public Address address() {
        int port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
        return new Address(url.getHost(), port, url.getPath());
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    /**
     * Only headers can change, unlike okhttp3.Request.Builder.
     */
    public static final class Builder {
        private final Request2 request;
        private final Headers2.Builder headers;

        Builder(Request2 request) {
            this.request = request;
            this.headers = request.headers.newBuilder();
        }

        /**
         * Replaces every value of the header.
         */
        public Builder header(String name, String value) {
            headers.set(name, value);
            return this;
        }

        public Builder removeHeader(String name) {
            headers.removeAll(name);
            return this;
        }

        public Request2 build() {
            return new Request2(request.url, request.method, headers.build(), request.body);
        }
    }
}
