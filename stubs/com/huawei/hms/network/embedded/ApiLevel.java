/*
 * Stand-in for an obfuscated Network Kit class (not in the tree) as CallExecutor and
 * NetworkExceptionFactory use it: the API-level gate (the same one as HttpModel.isEnabled), the
 * kit's request type, and the handle on an interceptor chain.
 */
package com.huawei.hms.network.embedded;

import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.Response;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public final class ApiLevel {
    private ApiLevel() {
    }

    public static boolean isEnabled(int apiLevel) {
        return HttpModel.isEnabled(apiLevel);
    }

    /**
     * A request with its per-request settings.
     */
    public static class ConfiguredRequest extends Request {
        private final RequestConfig config;

        public ConfiguredRequest(Map<String, List<String>> headers, RequestConfig config) {
            super(headers);
            this.config = config;
        }

        public RequestConfig config() {
            return config;
        }
    }

    public static final class ChainHandle {
        private final InterceptorChain chain;

        public ChainHandle(InterceptorChain chain) {
            this.chain = chain;
        }

        public Response proceed(ConfiguredRequest request) throws IOException {
            return chain.proceed(request);
        }
    }
}
