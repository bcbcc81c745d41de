/*
 * Stand-in for Network Kit's HttpMessage (the kit's class is not in the tree): the request and
 * response types of its Call. The pieces only pass them on, so they have no members here.
 */
package com.huawei.hms.network.embedded;

public final class HttpMessage {
    private HttpMessage() {
    }

    public static class Request {
    }

    public static class Response {
    }
}
