/*
 * Stand-in for Network Kit's HttpModel (the kit's class is not in the tree): the wrappers a request
 * and a response get when handed to the kit's services, and the gate on the kit's API level. These
 * stand-ins provide the level-4 API (the kit's own exception types).
 */
package com.huawei.hms.network.embedded;

import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.Response;

public final class HttpModel {
    private static final int API_LEVEL = 4;

    private HttpModel() {
    }

    public static boolean isEnabled(int apiLevel) {
        return apiLevel <= API_LEVEL;
    }

    public static class Request2 extends Request {
        public Request2(Request request) {
            super(request.getHeaders());
        }
    }

    public static class Response2 extends Response {
        public Response2(Response response) {
            super(response.getCode(), response.getHeaders());
        }
    }
}
