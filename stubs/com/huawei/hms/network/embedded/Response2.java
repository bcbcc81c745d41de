/*
 * Stand-in for the response of Network Kit's OkHttp fork (okhttp3.Response, renamed; the fork's
 * class is not in the tree and OkHttp's own is final): request, status, headers and body, and a
 * builder to derive a changed copy.
 */
package com.huawei.hms.network.embedded;

import java.io.Closeable;

public final class Response2 implements Closeable {
    private final Request2 request;
    private final int code;
    private final Headers2 headers;
    private final ResponseBody2 body;

    public Response2(Request2 request, int code, Headers2 headers, ResponseBody2 body) {
        this.request = request;
        this.code = code;
        this.headers = headers;
        this.body = body;
    }

    public Request2 request() {
        return request;
    }

    public int code() {
        return code;
    }

    public Headers2 headers() {
        return headers;
    }

    public String header(String name) {
        return headers.get(name);
    }

    public ResponseBody2 body() {
        return body;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    @Override
    public void close() {
        // A response without a body closes quietly here, unlike OkHttp's Response, which throws
        // IllegalStateException.
        if (body != null) {
            body.close();
        }
    }

    public static final class Builder {
        private Request2 request;
        private final int code;
        private Headers2 headers;
        private ResponseBody2 body;

        Builder(Response2 response) {
            this.request = response.request;
            this.code = response.code;
            this.headers = response.headers;
            this.body = response.body;
        }

        public Builder request(Request2 request) {
            this.request = request;
            return this;
        }

        public Builder headers(Headers2 headers) {
            this.headers = headers;
            return this;
        }

        public Builder body(ResponseBody2 body) {
            this.body = body;
            return this;
        }

        /**
         * Nothing is checked here, unlike OkHttp's build(), which throws IllegalStateException for
         * a missing request or a negative code.
         */
        public Response2 build() {
            return new Response2(request, code, headers, body);
        }
    }
}
