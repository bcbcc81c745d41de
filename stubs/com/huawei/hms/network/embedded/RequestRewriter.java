/*
 * Stand-in for an obfuscated Network Kit class (not in the tree): the helper CallExecutor runs its
 * request through before sending it (rewrite) and before recording it in the finished info
 * (requestInfo). This build has no request rewriting, so both pass the request through.
 */
package com.huawei.hms.network.embedded;

import com.huawei.hms.network.httpclient.Request;

public final class RequestRewriter {
    private static final RequestRewriter INSTANCE = new RequestRewriter();

    private RequestRewriter() {
    }

    public static RequestRewriter getInstance() {
        return INSTANCE;
    }

    public ApiLevel.ConfiguredRequest rewrite(ApiLevel.ConfiguredRequest request) {
        return request;
    }

    public Request requestInfo(ApiLevel.ConfiguredRequest request) {
        return request;
    }
}
