/*
 * Stand-in for HMS Network Kit's httpclient.Response (Huawei's SDK is not served here): status code
 * and headers of a response.
 */
package com.huawei.hms.network.httpclient;

import java.util.List;
import java.util.Map;

public class Response {
    private final int code;
    private final Map<String, List<String>> headers;

    protected Response(int code, Map<String, List<String>> headers) {
        this.code = code;
        this.headers = headers;
    }

    public int getCode() {
        return code;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    /**
     * True for a 2xx status.
     */
    public boolean isOK() {
        return code >= 200 && code < 300;
    }
}
