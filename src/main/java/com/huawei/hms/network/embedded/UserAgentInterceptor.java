/*
 * Runs a request on a SafeApi chain after making sure it carries a User-Agent header. The request
 * then goes through the registered request hooks and is executed with the web socket given at
 * construction. Event listener calls surround the execution, and the hooks are told when the
 * request finishes.
 */
package com.huawei.hms.network.embedded;

import com.huawei.hms.framework.common.ContextHolder;
import com.huawei.hms.framework.common.StringUtils;
import com.huawei.hms.network.httpclient.Interceptor;
import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.websocket.WebSocket;

import java.io.IOException;
import java.util.Iterator;

import unnamed.UserAgentUtil;

public class UserAgentInterceptor extends Interceptor {
    public WebSocket webSocket;

    /**
     * Header names are matched case-insensitively, so an existing "USER-AGENT" leaves the request
     * unchanged; otherwise a new request is built with the user agent from the app context.
     */
    public final SafeApi.SafeRequest addUserAgent(SafeApi.SafeRequest request) {
        Iterator<String> it = request.getHeaders().keySet().iterator();
        while (it.hasNext()) {
            String next = it.next();
            if (next != null && StringUtils.toLowerCase(next).equals("user-agent")) {
                return request;
            }
        }
        Request build = request.newBuilder().addHeader("User-Agent", UserAgentUtil.getUserAgent(ContextHolder.getAppContext())).build();
        return new SafeApi.SafeRequest(build);
    }

    public UserAgentInterceptor(WebSocket webSocket) {
        this.webSocket = webSocket;
    }

    @Override // com.huawei.hms.network.httpclient.Interceptor
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // Only a SafeChain supplies the event listener and executor used below, and any other
        // chain type throws.
        if (chain instanceof SafeApi.SafeChain) {
            SafeApi.SafeChain safeChain = (SafeApi.SafeChain) chain;
            EventListener eventListener = safeChain.getEventListener();
            SafeApi.SafeRequest addUserAgent = addUserAgent(safeChain.request());
            // Hooks run after the User-Agent step, so the header is already present when they see
            // the request.
            SafeApi.SafeRequest processedRequest = RequestHookManager.getInstance().processRequest(addUserAgent);
            eventListener.requestHeadersEnd();
            // The same web socket field is passed to every execution through this interceptor.
            SafeApi.SafeResponse response = safeChain.getRequestExecutor().execute(processedRequest, this.webSocket);
            eventListener.secureConnectStart();
            RequestHookManager.getInstance().onRequestFinished(eventListener);
            return response;
        }
        throw new ClassCastException("the classType has error!,please use SafeApi.SafeChain");
    }
}
