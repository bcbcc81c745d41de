/*
 * Stand-in for the Network Kit helper on response headers (OkHttp's internal.http.HttpHeaders,
 * renamed; the kit's class is not in the tree): storing received cookies and telling whether a
 * response has a body.
 */
package com.huawei.hms.network.embedded;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import unnamed.CookieStore;
import unnamed.StoredCookie;

public final class HttpHeaderUtil {
    private HttpHeaderUtil() {
    }

    /**
     * Hands the name=value pair of every Set-Cookie header to the cookie store; attributes after
     * the first ';' are not kept.
     */
    public static void receiveHeaders(CookieStore cookieStore, URL url, Headers2 headers) {
        List<StoredCookie> cookies = new ArrayList<>();
        for (String setCookie : headers.values("Set-Cookie")) {
            int end = setCookie.indexOf(';');
            String pair = end == -1 ? setCookie : setCookie.substring(0, end);
            int equals = pair.indexOf('=');
            if (equals == -1) {
                continue;
            }
            String name = pair.substring(0, equals).trim();
            if (!name.isEmpty()) {
                cookies.add(new StoredCookie(name, pair.substring(equals + 1).trim()));
            }
        }
        if (!cookies.isEmpty()) {
            cookieStore.saveCookies(url, cookies);
        }
    }

    /**
     * False for HEAD and for 1xx, 204 and 304 responses, unless they declare a length or chunked
     * transfer anyway.
     */
    public static boolean hasBody(Response2 response) {
        if ("HEAD".equals(response.request().method())) {
            return false;
        }
        int code = response.code();
        if ((code < 100 || code >= 200) && code != 204 && code != 304) {
            return true;
        }
        // Any Content-Length other than "-1" counts here, even one that is not a number; okhttp3's
        // HttpHeaders.hasBody parses it and treats an unparseable value as -1.
        String contentLength = response.header("Content-Length");
        return (contentLength != null && !"-1".equals(contentLength.trim()))
                || "chunked".equalsIgnoreCase(response.header("Transfer-Encoding"));
    }
}
