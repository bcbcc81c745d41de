/*
 * Stand-in for an obfuscated Network Kit class (not in the tree): the per-call event listener CallExecutor
 * reports to, under the obfuscated names CallExecutor calls. It is an EventListener here so the chain can
 * hand it to UserAgentInterceptor. OOO0 is the listener for calls that want no events; like
 * EventListener's, every event hook does nothing unless overridden.
 */
package com.huawei.hms.network.embedded;

import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.Submit;

import java.io.IOException;

public class OoooOO0 extends EventListener {
    public static final OoooOO0 OOO0 = new OoooOO0();

    /**
     * The call was canceled or timed out.
     */
    public void OOooOO0O() {
    }

    /**
     * The call got its client.
     */
    public void OOO0(HttpClientSettings client) {
    }

    /**
     * The call starts.
     */
    public void o0Ooo() {
    }

    /**
     * The client passed its TLS check.
     */
    public void OO() {
    }

    /**
     * The request the call sends.
     */
    public void OoooOO0(Request request) {
    }

    /**
     * Number of the client's interceptors.
     */
    public void OoOo0Ooo(int count) {
    }

    /**
     * Number of the client's network interceptors.
     */
    public void oo00000ooOOo(int count) {
    }

    /**
     * The call ended with a response.
     */
    public void O000OoO(Response response) {
    }

    /**
     * The call failed.
     */
    public void oo0OOooO(IOException exception) {
    }

    public interface Factory {
        OoooOO0 OOO0(Submit submit);
    }
}
