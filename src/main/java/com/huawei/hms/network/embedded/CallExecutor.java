/*
 * Runs one HTTP call from start to finish. The constructor picks the event listener, creates the
 * cancel interceptor and arms a timeout watchdog that cancels through it. execute() then rewrites
 * the request, starts the watchdog, checks the TLS settings, builds the interceptor list and runs
 * it through the chain. Both the success and failure paths record finished info, pass the shared
 * ConnectionContext to the request observer's endRequest and report to the listener; failures
 * become IOExceptions, with timeouts and non-IO throwables handled apart. cancel() and the
 * watchdog share one cancel interceptor, so isCanceled reflects either.
 */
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

public class CallExecutor {
    public final CallEventListener eventListener;
    public final CancelInterceptor canceler;
    public final TimeoutWatchdog timeout;
    public final WebSocket webSocket;

    public final HttpClientSettings client;
    /**
     * Replaced by its rewritten form in execute(), so request() returns the rewritten request from
     * then on.
     */
    public ApiLevel.ConfiguredRequest request;
    /**
     * One context per call, filled during execute() with channel, request, connect timeout, then
     * response or error; the canceler and the chain share it.
     */
    public ConnectionContext requestContext = new ConnectionContext();
    /**
     * Null until recordFinishedInfo runs, and it stays null when the canceler has no call.
     */
    public RequestFinishedInfo finishedInfo;

    public CallExecutor(final Submit outCall, final HttpClientSettings outClient, ApiLevel.ConfiguredRequest outRequest,
        WebSocket outWebSocket) {
        client = outClient;
        request = outRequest;
        webSocket = outWebSocket;
        // Without a WebSocket the call gets its own listener from the client's factory. With a
        // WebSocket the shared CallEventListener.NONE is used instead.
        eventListener = outWebSocket == null ? outClient.listenerFactory().create(outCall) : CallEventListener.NONE;
        // Reported as soon as the call is built, before execute().
        eventListener.clientAcquired(outClient);

        // Shares requestContext with the chain, so a cancel reaches the call running through it.
        canceler = new CancelInterceptor(requestContext, outClient);
        // Cancels the call once the request timeout elapses.
        timeout = new TimeoutWatchdog() {
            @Override
            public void timedOut() {
                CallExecutor.this.eventListener.callCanceled();
                CallExecutor.this.canceler.cancel();
            }
        };
        // The timeout comes from the request's config and is read as milliseconds. The watchdog
        // only starts counting at enter().
        timeout.timeout(outRequest.config().callTimeoutMillis(), TimeUnit.MILLISECONDS);
    }

    public HttpClientSettings client() {
        return client;
    }

    public RequestFinishedInfo finishedInfo() {
        return finishedInfo;
    }

    public WebSocket webSocket() {
        return webSocket;
    }

    public boolean isCanceled() {
        // True after either cancel() or a timeout, since both go through the same canceler.
        return canceler.isCanceled();
    }

    /**
     * This does the same as the watchdog's timedOut(), so a manual cancel and a timeout stop the
     * call the same way.
     */
    public void cancel() {
        eventListener.callCanceled();
        canceler.cancel();
    }

    public ApiLevel.ConfiguredRequest request() {
        return request;
    }

    /**
     * Builds the finished info from the canceler's state, or leaves it null if that state is null.
     * A Response or Exception result is attached. Any other result type leaves only the request
     * info set.
     */
    public final void recordFinishedInfo(Object result) {
        if (canceler.call() == null) {
            finishedInfo = null;
        } else {
            finishedInfo = canceler.call().getFinishedInfo();
            // A finished info that is not a FinishedInfoListener is kept as it is, without
            // response, exception or request info.
            if ((finishedInfo instanceof FinishedInfoListener)) {
                if ((result instanceof Response)) {
                    ((FinishedInfoListener) finishedInfo).setResponse((Response) result);
                } else if ((result instanceof Exception)) {
                    ((FinishedInfoListener) finishedInfo).setException((Exception) result);
                }
                ((FinishedInfoListener) finishedInfo)
                    .setRequestInfo(RequestRewriter.getInstance().requestInfo(request));
            }
        }
        // Always stored in the context, even when null, so endRequest sees this call's result.
        requestContext.setRequestFinishedInfo(finishedInfo);
    }

    public Response execute() throws IOException {
        eventListener.callStarted();
        // Rewriting happens before the watchdog starts, so only the rest of the call counts
        // against the timeout.
        request = RequestRewriter.getInstance().rewrite(request());
        timeout.enter();
        // The call factory's name is recorded as the channel for the observer.
        String id = client.callFactory(request).getName();
        requestContext.setChannel(id);
        requestContext.setRequest(request());
        client.requestObserver().beginRequest(requestContext);

        // This check runs before the try block, so a missing trust manager or socket factory fails
        // before the chain is built.
        if (client.trustManager() == null || client.sslSocketFactory() == null) {
            throw NetworkExceptionFactory.createUnsupportedException(
                "The trustManager or sslSocketFactory of httpClient is null");
        }
        eventListener.tlsCheckPassed();
        eventListener.requestPrepared(request());
        // The connect timeout goes into the context for the chain; the call timeout stays with the
        // watchdog.
        requestContext.setConnectTimeout(request.config().connectTimeoutMillis());
        // These are copies, so appending service interceptors never changes the client's lists.
        // The recorded counts cover only the client-configured interceptors.
        List<Interceptor> interceptors =
            new ArrayList<Interceptor>(client.interceptors());
        eventListener.interceptorCount(interceptors.size());
        List<Interceptor> networkInterceptors =
            new ArrayList<Interceptor>(client.networkInterceptors());
        eventListener.networkInterceptorCount(networkInterceptors.size());
        // Services are asked on every call, so a service registered later is picked up by the next
        // call.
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
        // final UserAgentInterceptor(webSocket) always comes last.
        interceptors.add(canceler);

        if (webSocket == null) {
            interceptors.add(new ClientSettingInterceptor(
                client.interceptorSetting()));
            interceptors.add(new PassThroughInterceptor());
        }
        interceptors.addAll(networkInterceptors);
        interceptors.add(new UserAgentInterceptor(webSocket));
        // Index 0 starts the chain at the first interceptor in the list.
        ApiLevel.ChainHandle chain =
            new ApiLevel.ChainHandle(new InterceptorChain(client,
                requestContext, interceptors, eventListener, 0, null));

        // Every Throwable becomes an IOException, and endRequest runs on both paths.
        try {
            Response result = chain.proceed(request());
            // Finished info is recorded before endRequest, so the observer can read it from the
            // context.
            recordFinishedInfo(result);
            requestContext.setResponse(result);
            client.requestObserver().endRequest(requestContext);

            eventListener.callEndedWith(result);
            // Its return value is ignored here, so the response is returned even if the deadline
            // has passed.
            timeout.exit();
            return result;
        } catch (Throwable e) {
            // The conversion also exits the watchdog, so the failure path exits it exactly once.
            final IOException ioe = toIOException(e);
            recordFinishedInfo(ioe);
            requestContext.setError(ioe);
            client.requestObserver().endRequest(requestContext);

            eventListener.callFailedWith(ioe);
            // Always an IOException, so callers only need to handle IOException.
            throw ioe;
        }
    }

    /**
     * exit() returns true when the timeout fired. The IOException is then rewrapped as a timeout
     * exception with the original as its cause.
     */
    public IOException timeoutExit(final IOException ioe) {
        // Stops the watchdog that execute() started with enter().
        boolean timedOut = timeout.exit();
        if (!timedOut) {
            return ioe;
        }
        // E.g. a read failure after the deadline surfaces as a timeout exception whose cause is
        // that failure.
        return NetworkExceptionFactory
            .createTimeoutException("Timeout", ioe);
    }

    /**
     * Non-IO throwables become internal exceptions and are reported as "crash". They never get the
     * timeout conversion.
     */
    public final IOException toIOException(Throwable t) {
        IOException result;
        if (!(t instanceof IOException)) {
            // Keeps the original throwable's message and sets the throwable as the cause.
            result = NetworkExceptionFactory.createInternalException(t.getMessage(),
                t);
            // Still exits the watchdog, as every failure path of execute() does once.
            timeout.exit();
            HianalyticsHelper.getInstance().reportException(t, "crash");
        } else {
            result = timeoutExit((IOException) t);
        }
        return result;
    }
}
