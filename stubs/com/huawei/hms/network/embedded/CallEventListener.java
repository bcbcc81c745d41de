/*
 * Stand-in for an obfuscated Network Kit class (not in the tree): the per-call event listener
 * CallExecutor reports to. It is an EventListener here so the chain can hand it to
 * UserAgentInterceptor. NONE is the listener for calls that want no events; like EventListener's,
 * every event hook does nothing unless overridden.
 */
package com.huawei.hms.network.embedded;

import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.Submit;

import java.io.IOException;

public class CallEventListener extends EventListener {
    public static final CallEventListener NONE = new CallEventListener();

    /**
     * The call was canceled or timed out.
     */
    public void callCanceled() {
    }

    /**
     * The call got its client.
     */
    public void clientAcquired(HttpClientSettings client) {
    }

    /**
     * The call starts.
     */
    public void callStarted() {
    }

    /**
     * The client passed its TLS check.
     */
    public void tlsCheckPassed() {
    }

    /**
     * The request the call sends.
     */
    public void requestPrepared(Request request) {
    }

    /**
     * Number of the client's interceptors.
     */
    public void interceptorCount(int count) {
    }

    /**
     * Number of the client's network interceptors.
     */
    public void networkInterceptorCount(int count) {
    }

    /**
     * The call ended with a response.
     */
    public void callEndedWith(Response response) {
    }

    /**
     * The call failed.
     */
    public void callFailedWith(IOException exception) {
    }

    public interface Factory {
        CallEventListener create(Submit submit);
    }
}
