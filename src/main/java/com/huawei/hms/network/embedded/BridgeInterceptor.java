/*
 * Turns a caller's request into a complete HTTP request, then adapts the response back for the
 * caller. intercept adds framing, host, connection, compression, cookie and user-agent headers the
 * caller left out, and passes the request down the chain. It then saves response cookies into the
 * shared cookie store and unpacks the body if it asked for gzip itself. The response is rebuilt to
 * carry the caller's original request rather than the amended one.
 */
package com.huawei.hms.network.embedded;

import java.util.List;

import unnamed.CookieStore;
import unnamed.GzipInputSource;
import unnamed.HttpMediaType;
import unnamed.HttpRequestBody;
import unnamed.IoStreams;
import unnamed.StoredCookie;
import unnamed.StreamResponseBody;
import unnamed.UserAgent;

public final class BridgeInterceptor implements Interceptor2 {
    public final CookieStore cookieJar;

    public BridgeInterceptor(CookieStore cookieStore) {
        this.cookieJar = cookieStore;
    }

    @Override
    public Response2 intercept(Interceptor2.Chain chain) {
        Request2 request = chain.request();
        Request2.Builder requestBuilder = request.newBuilder();
        HttpRequestBody body = request.body();
        if (body != null) {
            HttpMediaType contentType = body.contentType();
            if (contentType != null) {
                requestBuilder.header("Content-Type", contentType.toString());
            }
            long contentLength = body.contentLength();
            // A length of -1 means unknown, so the body is sent chunked; each branch removes the
            // other header, since sending both would conflict.
            if (contentLength != -1) {
                requestBuilder.header("Content-Length", Long.toString(contentLength));
                requestBuilder.removeHeader("Transfer-Encoding");
            } else {
                requestBuilder.header("Transfer-Encoding", "chunked");
                requestBuilder.removeHeader("Content-Length");
            }
        }
        if (request.header("Host") == null) {
            requestBuilder.header("Host", NetUtil.hostHeader(request.url(), false));
        }
        if (request.header("Connection") == null) {
            requestBuilder.header("Connection", "Keep-Alive");
        }
        boolean transparentGzip = false;
        // Gzip is requested only when the caller set neither header, because a Range on a
        // compressed body would count compressed bytes; only in this case does the interceptor
        // decompress.
        if (request.header("Accept-Encoding") == null && request.header("Range") == null) {
            transparentGzip = true;
            requestBuilder.header("Accept-Encoding", "gzip");
        }
        List cookies = this.cookieJar.loadCookies(request.url());
        if (!cookies.isEmpty()) {
            requestBuilder.header("Cookie", cookieHeader(cookies));
        }
        if (request.header("User-Agent") == null) {
            requestBuilder.header("User-Agent", UserAgent.getUserAgent());
        }
        Response2 proceed = chain.proceed(requestBuilder.build());
        // Cookies are read from the raw response headers, before any headers are removed below.
        HttpHeaderUtil.receiveHeaders(this.cookieJar, request.url(), proceed.headers());
        Response2.Builder responseBuilder = proceed.newBuilder().request(request);
        if (transparentGzip && "gzip".equalsIgnoreCase(proceed.header("Content-Encoding")) && HttpHeaderUtil.hasBody(proceed)) {
            GzipInputSource gzipSource = new GzipInputSource(proceed.body().source());
            // Content-Length is dropped because it counted compressed bytes, and the new body
            // reports -1 for an unknown length.
            responseBuilder.headers(proceed.headers().newBuilder().removeAll("Content-Encoding").removeAll("Content-Length").build());
            responseBuilder.body(new StreamResponseBody(proceed.header("Content-Type"), -1, IoStreams.buffer(gzipSource)));
        }
        return responseBuilder.build();
    }

    /**
     * Joins cookies as name=value pairs separated by "; ": cookies a=1 and b=2 give "a=1; b=2". An
     * empty list gives an empty string, though intercept calls this only for non-empty lists.
     */
    public final String cookieHeader(List list) {
        StringBuilder sb = new StringBuilder();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                sb.append("; ");
            }
            StoredCookie cookie = (StoredCookie) list.get(i);
            sb.append(cookie.name());
            sb.append('=');
            sb.append(cookie.value());
        }
        return sb.toString();
    }
}
