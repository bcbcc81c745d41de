/*
 * Stand-in for the call dispatcher of Network Kit's OkHttp fork (okhttp3.Dispatcher with the fork's
 * connection hooks; the fork's class is not in the tree and OkHttp's own is final): the call queues
 * and the executor that runs asynchronous calls. Subclasses override the queueing steps.
 */
package com.huawei.hms.network.embedded;

import com.huawei.hms.network.embedded.RealCall.AsyncCall;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Dispatcher {
    /**
     * Fixed at 5 in this stub; okhttp3.Dispatcher also starts at 5, but its setMaxRequestsPerHost
     * can change it.
     */
    private static final int MAX_REQUESTS_PER_HOST = 5;

    /**
     * A plain field here that takes any value, and a change promotes nothing until the next
     * enqueue or finish. okhttp3.Dispatcher.setMaxRequests rejects values below 1 and promotes
     * waiting calls at once. At 0, promoteCalls here starts no call, so every enqueued call waits.
     */
    public int maxRunningRequests = 64;
    public Runnable idleCallback;
    public final Deque<AsyncCall> readyAsyncCalls = new ArrayDeque<>();
    public final Deque<AsyncCall> runningAsyncCalls = new ArrayDeque<>();
    public final Deque<RealCall> runningSyncCalls = new ArrayDeque<>();
    private ExecutorService executorService;

    public synchronized ExecutorService executorService() {
        if (executorService == null) {
            executorService = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(), new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable runnable) {
                            return new Thread(runnable, "NetworkKit Dispatcher");
                        }
                    });
        }
        return executorService;
    }

    public synchronized void executed(RealCall call) {
        runningSyncCalls.add(call);
    }

    public void enqueue(AsyncCall call) {
        synchronized (this) {
            readyAsyncCalls.add(call);
            if (!call.getCall().forWebSocket) {
                AsyncCall existingCall = runningCallForHost(call.host());
                if (existingCall != null) {
                    call.reuseCallsPerHostFrom(existingCall);
                }
            }
        }
        promoteCalls();
    }

    public void callFinished(AsyncCall call) {
        call.callsPerHost().decrementAndGet();
        Runnable callback;
        synchronized (this) {
            if (!runningAsyncCalls.remove(call)) {
                throw new AssertionError("Call wasn't in-flight!");
            }
            callback = idleCallback;
        }
        if (!promoteCalls() && callback != null) {
            callback.run();
        }
    }

    /**
     * The base dispatcher keeps no connections apart; subclasses that do override these.
     */
    public void addConnection(String host, int port, String path) {
    }

    public void removeConnection(String host, int port, String path) {
    }

    public synchronized int runningCallsCount() {
        return runningAsyncCalls.size() + runningSyncCalls.size();
    }

    /**
     * A running call to the host, else a waiting one, else null. Callers hold the lock.
     */
    public AsyncCall runningCallForHost(String host) {
        for (AsyncCall existingCall : runningAsyncCalls) {
            if (existingCall.host().equals(host)) {
                return existingCall;
            }
        }
        for (AsyncCall existingCall : readyAsyncCalls) {
            if (existingCall.host().equals(host)) {
                return existingCall;
            }
        }
        return null;
    }

    private boolean promoteCalls() {
        List<AsyncCall> executableCalls = new ArrayList<>();
        boolean isRunning;
        synchronized (this) {
            for (Iterator<AsyncCall> i = readyAsyncCalls.iterator(); i.hasNext(); ) {
                AsyncCall asyncCall = i.next();
                if (runningAsyncCalls.size() >= maxRunningRequests) {
                    break;
                }
                if (asyncCall.callsPerHost().get() >= MAX_REQUESTS_PER_HOST) {
                    continue;
                }
                i.remove();
                asyncCall.callsPerHost().incrementAndGet();
                executableCalls.add(asyncCall);
                runningAsyncCalls.add(asyncCall);
            }
            isRunning = runningCallsCount() > 0;
        }
        for (AsyncCall asyncCall : executableCalls) {
            asyncCall.executeOn(executorService());
        }
        return isRunning;
    }
}
