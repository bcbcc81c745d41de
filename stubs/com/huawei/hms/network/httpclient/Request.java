/*
 * Stand-in for HMS Network Kit's httpclient.Request (Huawei's SDK is not served here): a request's
 * headers, and a builder to derive a request with more headers.
 */
package com.huawei.hms.network.httpclient;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Request {
    private final Map<String, List<String>> headers;

    protected Request(Map<String, List<String>> headers) {
        this.headers = headers;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public static class Builder {
        private final Map<String, List<String>> headers = new LinkedHashMap<>();

        Builder(Request request) {
            for (Map.Entry<String, List<String>> entry : request.getHeaders().entrySet()) {
                headers.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            }
        }

        public Builder addHeader(String name, String value) {
            List<String> values = headers.get(name);
            if (values == null) {
                values = new ArrayList<>();
                headers.put(name, values);
            }
            values.add(value);
            return this;
        }

        public Request build() {
            return new Request(new LinkedHashMap<>(headers));
        }
    }
}
