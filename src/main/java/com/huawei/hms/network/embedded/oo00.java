package com.huawei.hms.network.embedded;

import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;
import com.huawei.hms.network.httpclient.Interceptor;
import com.huawei.hms.network.httpclient.RequestFinishedInfo;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.Submit;
import com.huawei.hms.network.httpclient.websocket.WebSocket;
import com.huawei.hms.network.inner.api.InterceptorNetworkService;
import com.huawei.hms.network.inner.api.NetworkKitInnerImpl;
import com.huawei.hms.network.inner.api.NetworkService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.FinishedInfoListener;
import unnamed.NetworkExceptionFactory;
import unnamed.TimeoutWatchdog;

public class oo00 {
    public final OoooOO0 O000OoO;
    public final oo0oO0OOO canceler;
    public final TimeoutWatchdog o0Ooo;
    public final WebSocket OO;

    public final OO0O0oOOoo OOO0;
    public OoOOO.O000OoO oo0OOooO;
    public ConnectionContext O00 = new ConnectionContext();
    public RequestFinishedInfo OOooOO0O;

    public oo00(final Submit outCall, final OO0O0oOOoo outClient, OoOOO.O000OoO outRequest,
        WebSocket outWebSocket) {
        OOO0 = outClient;
        oo0OOooO = outRequest;
        OO = outWebSocket;
        // Without a WebSocket the call gets its own listener from the client's factory. With a
        // WebSocket the shared OoooOO0.OOO0 is used instead.
        O000OoO = outWebSocket == null ? outClient.O0O00o000().OOO0(outCall) : OoooOO0.OOO0;
        O000OoO.OOO0(outClient);

        canceler = new oo0oO0OOO(O00, outClient);
        // Cancels the call once the request timeout elapses.
        o0Ooo = new TimeoutWatchdog() {
            @Override
            public void timedOut() {
                oo00.this.O000OoO.OOooOO0O();
                oo00.this.canceler.OOooOO0O();
            }
        };
        // The timeout comes from the request's config and is read as milliseconds. The watchdog
        // only starts counting at enter().
        o0Ooo.timeout(outRequest.OoooOO0().oo00000ooOOo(), TimeUnit.MILLISECONDS);
    }

    public OO0O0oOOoo O00() {
        return OOO0;
    }

    public RequestFinishedInfo OOOooOOoO0O() {
        return OOooOO0O;
    }

    public WebSocket OO0Oo00OO() {
        return OO;
    }

    public boolean o0OOOoO() {
        return canceler.OOOooOOoO0O();
    }

    /**
     * This does the same as the watchdog's timedOut(), so a manual cancel and a timeout stop the
     * call the same way.
     */
    public void o0Ooo() {
        O000OoO.OOooOO0O();
        canceler.OOooOO0O();
    }

    public OoOOO.O000OoO O0ooO() {
        return oo0OOooO;
    }

    /**
     * Builds the finished info from the canceler's state, or leaves it null if that state is null.
     * A Response or Exception result is attached. Any other result type leaves only the request
     * info set.
     */
    public final void O000OoO(Object result) {
        if (canceler.O00() == null) {
            OOooOO0O = null;
        } else {
            OOooOO0O = canceler.O00().getFinishedInfo();
            if ((OOooOO0O instanceof FinishedInfoListener)) {
                if ((result instanceof Response)) {
                    ((FinishedInfoListener) OOooOO0O).setResponse((Response) result);
                } else if ((result instanceof Exception)) {
                    ((FinishedInfoListener) OOooOO0O).setException((Exception) result);
                }
                ((FinishedInfoListener) OOooOO0O)
                    .setRequestInfo(Ooo0oOoo00oO.o0Ooo().OOooOO0O(oo0OOooO));
            }
        }
        O00.setRequestFinishedInfo(OOooOO0O);
    }

    public Response OOooOO0O() throws IOException {
        O000OoO.o0Ooo();
        oo0OOooO = Ooo0oOoo00oO.o0Ooo().O00(O0ooO());
        o0Ooo.enter();
        String id = OOO0.O0O(oo0OOooO).getName();
        O00.setChannel(id);
        O00.setRequest(O0ooO());
        OOO0.Oo0o0O00().beginRequest(O00);

        // This check runs before the try block, so a missing trust manager or socket factory fails
        // before the chain is built.
        if (OOO0.O0Oo0oOoo0() == null || OOO0.oOoO() == null) {
            throw NetworkExceptionFactory.createUnsupportedException(
                "The trustManager or sslSocketFactory of httpClient is null");
        }
        O000OoO.OO();
        O000OoO.OoooOO0(O0ooO());
        O00.setConnectTimeout(oo0OOooO.OoooOO0().o00OO());
        // These are copies, so appending service interceptors never changes the client's lists.
        // The recorded counts cover only the client-configured interceptors.
        List<Interceptor> interceptors =
            new ArrayList<Interceptor>(OOO0.OO0OO());
        O000OoO.OoOo0Ooo(interceptors.size());
        List<Interceptor> networkInterceptors =
            new ArrayList<Interceptor>(OOO0.O0OoO());
        O000OoO.oo00000ooOOo(networkInterceptors.size());
        for (NetworkService implement :
            NetworkKitInnerImpl.getInstance().getAll()) {
            if (implement instanceof InterceptorNetworkService) {
                boolean isNetworkInterceptor = ((InterceptorNetworkService) implement)
                    .isNetworkInterceptor();
                Interceptor interceptor =
                    ((InterceptorNetworkService) implement).getInterceptor();
                if (isNetworkInterceptor) {
                    networkInterceptors.add(interceptor);
                } else {
                    interceptors.add(interceptor);
                }
            }
        }
        // The chain runs in list order: application interceptors, service interceptors, the
        // canceler, then two more only for non-WebSocket calls, then network interceptors. The
        // final UserAgentInterceptor(OO) always comes last.
        interceptors.add(canceler);

        if (OO == null) {
            interceptors.add(new oO0O0O00O0(
                OOO0.OO0O0oOOoo()));
            interceptors.add(new OOo0O0());
        }
        interceptors.addAll(networkInterceptors);
        interceptors.add(new UserAgentInterceptor(OO));
        OoOOO.OoooOO0 chain =
            new OoOOO.OoooOO0(new OO0OO(OOO0,
                O00, interceptors, O000OoO, 0, null));

        // Every Throwable becomes an IOException, and endRequest runs on both paths.
        try {
            Response result = chain.proceed(O0ooO());
            O000OoO(result);
            O00.setResponse(result);
            OOO0.Oo0o0O00().endRequest(O00);

            O000OoO.O000OoO(result);
            o0Ooo.exit();
            return result;
        } catch (Throwable e) {
            final IOException ioe = OO(e);
            O000OoO(ioe);
            O00.setError(ioe);
            OOO0.Oo0o0O00().endRequest(O00);

            O000OoO.oo0OOooO(ioe);
            throw ioe;
        }
    }

    /**
     * exit() returns true when the timeout fired. The IOException is then rewrapped as a timeout
     * exception with the original as its cause.
     */
    public IOException OoooOO0(final IOException ioe) {
        boolean timedOut = o0Ooo.exit();
        if (!timedOut) {
            return ioe;
        }
        return NetworkExceptionFactory
            .createTimeoutException("Timeout", ioe);
    }

    /**
     * Non-IO throwables become internal exceptions and are reported as "crash". They never get the
     * timeout conversion.
     */
    public final IOException OO(Throwable t) {
        IOException result;
        if (!(t instanceof IOException)) {
            result = NetworkExceptionFactory.createInternalException(t.getMessage(),
                t);
            o0Ooo.exit();
            HianalyticsHelper.getInstance().reportException(t, "crash");
        } else {
            result = OoooOO0((IOException) t);
        }
        return result;
    }
}
