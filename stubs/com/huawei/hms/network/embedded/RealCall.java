/*
 * Stand-in for the call of Network Kit's OkHttp fork (okhttp3.RealCall with its AsyncCall; the fork's
 * class is not in the tree and OkHttp's own is package-private). The fork's connection and stream
 * layers are not in this build either, so a call has nothing to send its request through: it fails
 * with an IOException, delivered the way OkHttp delivers failures.
 */
package com.huawei.hms.network.embedded;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.Call;
import unnamed.Callback2;

public class RealCall implements Call {
    public final HttpClientConfig client;
    public final Request2 originalRequest;
    public final boolean forWebSocket;
    private boolean executed;

    public RealCall(HttpClientConfig client, Request2 originalRequest, boolean forWebSocket) {
        this.client = client;
        this.originalRequest = originalRequest;
        this.forWebSocket = forWebSocket;
    }

    public Response2 getResponseWithInterceptorChain() throws IOException {
        throw new IOException("No HTTP transport in this build for " + originalRequest.url());
    }

    public final class AsyncCall implements Runnable {
        private final Callback2 responseCallback;
        private volatile AtomicInteger callsPerHost = new AtomicInteger(0);

        public AsyncCall(Callback2 responseCallback) {
            this.responseCallback = responseCallback;
        }

        public AtomicInteger callsPerHost() {
            return callsPerHost;
        }

        /**
         * Shares the other call's per-host counter, so both count against one limit.
         */
        public void reuseCallsPerHostFrom(AsyncCall other) {
            this.callsPerHost = other.callsPerHost;
        }

        public String host() {
            return originalRequest.url().getHost();
        }

        public Request2 request() {
            return originalRequest;
        }

        public RealCall getCall() {
            return RealCall.this;
        }

        public HttpClientConfig client() {
            return client;
        }

        /**
         * True for a call sent to open one more connection: it carries the connection index that
         * Http2Dispatcher gives such calls.
         */
        public boolean needsConnection() {
            return originalRequest.header("Http2ConnectionIndex") != null;
        }

        /**
         * Marks the call as started; a call starts only once.
         */
        public void start() {
            synchronized (RealCall.this) {
                if (executed) {
                    throw new IllegalStateException("Already Executed");
                }
                executed = true;
            }
        }

        /**
         * Runs the call on the executor. If the executor refuses it, the callback gets the failure
         * and the dispatcher is told the call has finished.
         */
        public void executeOn(ExecutorService executorService) {
            boolean success = false;
            try {
                executorService.execute(this);
                success = true;
            } catch (RejectedExecutionException e) {
                InterruptedIOException ioException = new InterruptedIOException("executor rejected");
                ioException.initCause(e);
                responseCallback.onFailure(RealCall.this, ioException);
            } finally {
                if (!success) {
                    client.dispatcher().callFinished(this);
                }
            }
        }

        @Override
        public void run() {
            try {
                Response2 response = getResponseWithInterceptorChain();
                responseCallback.onResponse(RealCall.this, response);
            } catch (IOException e) {
                responseCallback.onFailure(RealCall.this, e);
            } finally {
                client.dispatcher().callFinished(this);
            }
        }
    }
}
