/*
 * Stand-in for Network Kit's call over HttpURLConnection (the kit's class is not in the tree): a
 * cancelable call. HttpURLConnection cannot carry a WebSocket, and no request runs through this
 * stand-in, so there is no finished info.
 */
package com.huawei.hms.network.embedded;

import com.huawei.hms.network.httpclient.RequestFinishedInfo;
import com.huawei.hms.network.httpclient.websocket.WebSocket;

import java.io.IOException;

public class UrlConnectionCall implements Call {
    public final UrlConnectionProvider provider;
    private volatile boolean canceled;

    public UrlConnectionCall(UrlConnectionProvider provider) {
        this.provider = provider;
    }

    @Override
    public HttpMessage.Response executeWebSocket(HttpMessage.Request request, WebSocket webSocket) throws IOException {
        throw new IOException("WebSocket is not supported over URLConnection");
    }

    @Override
    public void cancel() {
        canceled = true;
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public RequestFinishedInfo getFinishedInfo() {
        return null;
    }
}
