/*
 * Stand-in for Network Kit's SafeApi (the kit's class is not in the tree): the request and response
 * wrappers the kit hands between its interceptors, the chain that carries them, and the executor
 * that finally sends a request.
 */
package com.huawei.hms.network.embedded;

import com.huawei.hms.network.httpclient.Interceptor;
import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.websocket.WebSocket;

import java.io.IOException;

public final class SafeApi {
    private SafeApi() {
    }

    public static class SafeRequest extends Request {
        public SafeRequest(Request request) {
            super(request.getHeaders());
        }
    }

    public static class SafeResponse extends Response {
        public SafeResponse(Response response) {
            super(response.getCode(), response.getHeaders());
        }
    }

    public interface SafeChain extends Interceptor.Chain {
        @Override
        SafeRequest request();

        EventListener getEventListener();

        RequestExecutor getRequestExecutor();
    }

    public interface RequestExecutor {
        SafeResponse execute(SafeRequest request, WebSocket webSocket) throws IOException;
    }
}
