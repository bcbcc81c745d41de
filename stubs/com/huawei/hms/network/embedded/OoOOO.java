/*
 * Stand-in for an obfuscated Network Kit class (not in the tree) as CallExecutor and NetworkExceptionFactory
 * use it: the API-level gate (the same one as HttpModel.isEnabled), the kit's request type, and the
 * handle on an interceptor chain.
 */
package com.huawei.hms.network.embedded;

import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.Response;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public final class OoOOO {
    private OoOOO() {
    }

    public static boolean OOO0(int apiLevel) {
        return HttpModel.isEnabled(apiLevel);
    }

    /**
     * A request with its per-request settings.
     */
    public static class O000OoO extends Request {
        private final RequestConfig config;

        public O000OoO(Map<String, List<String>> headers, RequestConfig config) {
            super(headers);
            this.config = config;
        }

        public RequestConfig OoooOO0() {
            return config;
        }
    }

    public static final class OoooOO0 {
        private final InterceptorChain chain;

        public OoooOO0(InterceptorChain chain) {
            this.chain = chain;
        }

        public Response proceed(O000OoO request) throws IOException {
            return chain.proceed(request);
        }
    }
}
