/*
 * Schedules asynchronous calls with bookkeeping per endpoint, where each ConnectionCount tracks
 * running and pending calls for one host, port and path. enqueue puts calls on the ready queue,
 * promoteAndExecute moves them to the running queue under either a per-connection or a per-host
 * limit, and callFinished lowers the counts before finish promotes the next calls. When pending
 * calls outgrow the current connections, establishConnection sends an extra call carrying an
 * Http2ConnectionIndex header and closes its response. Queue and count updates happen while
 * holding the dispatcher's monitor, and calls are handed to the executor after it is released.
 */
package com.huawei.hms.network.embedded;

import com.huawei.hms.network.embedded.RealCall.AsyncCall;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import unnamed.Address;
import unnamed.Call;
import unnamed.Callback2;

/**
 * Dispatcher that tracks HTTP/2 connections by host, port and path and opens
 * additional connections when the existing ones carry too many calls.
 */
public final class Http2Dispatcher extends Dispatcher {
    /**
     * Being true, it makes promoteAndExecute skip its Thread.holdsLock check.
     */
    public static final boolean ASSERTIONS_DISABLED = true;
    /**
     * Caps ConnectionCount.connectionCount in establishConnection: starting from 1, one extra
     * connection is requested before this cap of 2 is reached.
     */
    public int maxConnectionsPerHost;
    /**
     * Limit for a request with no tracked connection, compared against callsNotOnConnection.
     */
    public int maxRequestsPerHost;
    /**
     * Limit for a request on a tracked connection, compared against running calls on all tracked
     * connections of its host; it also scales the threshold in establishConnection.
     */
    public int maxRequests;
    /**
     * Holds ConnectionCount entries, at most one per host, port and path because addConnection
     * skips existing ones.
     */
    public final List connectionCounts;
    public int streamsPerConnection;

    public Http2Dispatcher() {
        this.maxConnectionsPerHost = 2;
        this.maxRequestsPerHost = 5;
        this.maxRequests = 32;
        this.connectionCounts = new ArrayList();
        this.streamsPerConnection = 2;
    }

    /**
     * Synchronous calls only go on runningSyncCalls and take no part in the per-connection counts.
     */
    @Override
    public void executed(RealCall call) {
        synchronized (this) {
            this.runningSyncCalls.add(call);
        }
    }

    /**
     * The idle callback is read under the lock but run outside it, and only when promotion leaves
     * nothing running.
     */
    public final void finish(Deque calls, Object call) {
        Runnable idleCallback;
        synchronized (this) {
            if (!calls.remove(call)) {
                throw new AssertionError("Call wasn't in-flight!");
            }
            idleCallback = this.idleCallback;
        }
        if (!promoteAndExecute() && idleCallback != null) {
            idleCallback.run();
        }
    }

    public final boolean promoteAndExecute() {
        // With ASSERTIONS_DISABLED true this check always passes.
        if (ASSERTIONS_DISABLED || !Thread.holdsLock(this)) {
            List executableCalls = new ArrayList();
            boolean isRunning = false;
            synchronized (this) {
                Iterator i = this.readyAsyncCalls.iterator();
                while (i.hasNext()) {
                    AsyncCall asyncCall = (AsyncCall) i.next();
                    // The global cap ends the scan, while a call over its own limit is only
                    // skipped and stays queued for a later pass.
                    if (this.runningAsyncCalls.size() >= this.maxRunningRequests) {
                        break;
                    }
                    ConnectionCount count = findConnectionForRequest(asyncCall.request());
                    // Example: a tracked request is admitted while its host's running calls on
                    // tracked connections are below 32, and an untracked one while its host's
                    // calls outside them are below 5.
                    int connectionLimit = count != null ? this.maxRequests : this.maxRequestsPerHost;
                    int runningCallCount = count != null ? countCallsOnConnections(asyncCall) : callsNotOnConnection(asyncCall);
                    if (runningCallCount < connectionLimit) {
                        i.remove();
                        asyncCall.callsPerHost().incrementAndGet();
                        executableCalls.add(asyncCall);
                        this.runningAsyncCalls.add(asyncCall);
                        if (count != null) {
                            count.runningCalls++;
                        }
                    }
                }
                isRunning = runningCallsCount() > 0;
            }
            // Calls are executed after the lock is released, so the executor is never handed work
            // while the dispatcher is held.
            for (int i2 = 0; i2 < executableCalls.size(); i2++) {
                ((AsyncCall) executableCalls.get(i2)).executeOn(executorService());
            }
            return isRunning;
        }
        throw new AssertionError();
    }

    /**
     * Example: a per-host counter of 7 with 4 running on tracked connections of that host gives 3.
     */
    public final int callsNotOnConnection(AsyncCall call) {
        return call.callsPerHost().get() - countCallsOnConnections(call);
    }

    /**
     * Matches on host only, so entries for every port and path of that host are summed.
     */
    public final int countCallsOnConnections(AsyncCall call) {
        int calls = 0;
        for (ConnectionCount connectCount : (List<ConnectionCount>) this.connectionCounts) {
            if (connectCount.host.equals(call.host())) {
                calls += connectCount.runningCalls;
            }
        }
        return calls;
    }

    /**
     * Registering an endpoint snapshots its current running and ready calls, then promotes,
     * because its requests now fall under the larger maxRequests limit.
     */
    @Override
    public void addConnection(String host, int port, String path) {
        synchronized (this) {
            if (findConnection(host, port, path) != null) {
                return;
            }
            ConnectionCount connection = new ConnectionCount(host, port, path);
            this.connectionCounts.add(connection);
        }
        promoteAndExecute();
    }

    public final ConnectionCount findConnection(String host, int port, String path) {
        for (ConnectionCount connection : (List<ConnectionCount>) this.connectionCounts) {
            if (connection.host.equals(host) && connection.port == port && connection.path.equals(path)) {
                return connection;
            }
        }
        return null;
    }

    /**
     * Called under the monitor from enqueue. For the first pending call, if the client reports no
     * connection to the endpoint, the entry is dropped, the call is queued untracked and false
     * means no extra connection is sought; otherwise the pending count grows and true is returned.
     */
    public final boolean reserveConnection(AsyncCall call, ConnectionCount count) {
        if (count.pendingCalls == 0) {
            Address address = call.request().address();
            if (!call.client().hasConnection(address.host(), address.port(), address.path())) {
                removeConnection(address.host(), address.port(), address.path());
                addRunningCall(call);
                return false;
            }
        }
        count.pendingCalls++;
        this.readyAsyncCalls.add(call);
        return true;
    }

    /**
     * Removes only the first match, which is enough because addConnection keeps entries unique.
     */
    @Override
    public void removeConnection(String host, int port, String path) {
        synchronized (this) {
            Iterator i = this.connectionCounts.iterator();
            while (i.hasNext()) {
                ConnectionCount connection = (ConnectionCount) i.next();
                if (connection.host.equals(host) && connection.port == port && connection.path.equals(path)) {
                    i.remove();
                    return;
                }
            }
        }
    }

    /**
     * Undoes the counts taken when the call was queued and admitted, then finish removes it from
     * the running queue and promotes waiting calls.
     */
    @Override
    public void callFinished(AsyncCall call) {
        synchronized (this) {
            ConnectionCount count = findConnectionForRequest(call.request());
            if (count != null) {
                count.pendingCalls--;
                count.runningCalls--;
                // Refreshes the tally from the client so establishConnection works from the real
                // number of connections.
                if (call.needsConnection()) {
                    Address address = call.request().address();
                    count.connectionCount = call.client().getConnectionCount(address.host(), address.port(), address.path());
                }
            }
        }
        call.callsPerHost().decrementAndGet();
        finish(this.runningAsyncCalls, call);
    }

    @Override
    public void enqueue(AsyncCall call) {
        boolean shouldEstablishConnection;
        ConnectionCount count;
        synchronized (this) {
            if (call == null) {
                return;
            }
            count = findConnectionForRequest(call.request());
            if (count != null) {
                shouldEstablishConnection = reserveConnection(call, count);
            } else {
                shouldEstablishConnection = false;
                addRunningCall(call);
            }
            if (!call.getCall().forWebSocket) {
                AsyncCall existingCall = runningCallForHost(call.host());
                if (existingCall != null) {
                    call.reuseCallsPerHostFrom(existingCall);
                }
            }
        }
        // Promotion and the extra-connection request run after the lock is released, since both
        // can hand calls to the executor.
        promoteAndExecute();
        if (shouldEstablishConnection) {
            establishConnection(call, count);
        }
    }

    /**
     * Queues the call on readyAsyncCalls without touching any ConnectionCount, leaving
     * promoteAndExecute to decide when it runs.
     */
    public final void addRunningCall(AsyncCall call) {
        this.readyAsyncCalls.add(call);
    }

    /**
     * Raising the limit can admit calls already waiting, hence the promotion pass.
     */
    public void setMaxRequests(int maxRequests) {
        if (maxRequests < 1) {
            throw new IllegalArgumentException("max < 1: " + maxRequests);
        }
        synchronized (this) {
            this.maxRequests = maxRequests;
        }
        promoteAndExecute();
    }

    /**
     * Starts an extra call tagged with the next connection index when the pending calls
     * exceed what the current connections should carry.
     */
    public final void establishConnection(AsyncCall call, ConnectionCount count) {
        int connectionIndex;
        boolean shouldEstablishConnection;
        synchronized (this) {
            // Example: with maxRequests 32, the 33rd pending call refreshes connectionCount from
            // the client before the check.
            if (count.pendingCalls == this.maxRequests + 1) {
                Address address = call.request().address();
                count.connectionCount = call.client().getConnectionCount(address.host(), address.port(), address.path());
            }
            connectionIndex = count.connectionCount;
            // Example with defaults: 32 * 1 * 2 = 64, so the 65th pending call on one connection
            // requests a second one; after that connectionCount is 2, which fails the check
            // against maxConnectionsPerHost of 2.
            shouldEstablishConnection = (this.maxRequests * connectionIndex) * this.streamsPerConnection < count.pendingCalls && connectionIndex < this.maxConnectionsPerHost;
            if (shouldEstablishConnection) {
                ConnectionCount connectionCount = count;
                connectionCount.connectionCount++;
                // Both counters are raised inside the lock, so the next check already sees the new
                // connection and counts the extra call as running.
                count.runningCalls++;
            }
        }
        if (shouldEstablishConnection) {
            // The header carries the 1-based index of the new connection, for example 2 for the
            // first extra one.
            Request2 request = call.request().newBuilder().header("Http2ConnectionIndex", Integer.toString(connectionIndex + 1)).build();
            Call requestCall = call.client().newCall(request);
            if (requestCall instanceof RealCall) {
                // The extra call only serves to open the connection; its response is discarded.
                AsyncCall reusedCall = ((RealCall) requestCall).new AsyncCall(new Callback2() {
                    @Override
                    public void onResponse(Call finishedCall, Response2 response) {
                        if (response != null) {
                            response.close();
                        }
                    }

                    @Override
                    public void onFailure(Call finishedCall, IOException e) {
                    }
                });
                reusedCall.start();
                // Tracked on runningAsyncCalls like admitted calls, without passing through
                // readyAsyncCalls or the per-host limit.
                synchronized (this) {
                    this.runningAsyncCalls.add(reusedCall);
                }
                reusedCall.executeOn(executorService());
            }
        }
    }

    public final ConnectionCount findConnectionForRequest(Request2 request) {
        return findConnection(request.address().host(), request.address().port(), request.address().path());
    }

    /**
     * Running and pending call counts for one host, port and path.
     */
    public final class ConnectionCount {
        /**
         * True here, so updateCounts skips its lock check; the constructor is reached from
         * addConnection while the dispatcher is held.
         */
        private static final boolean ASSERTIONS_DISABLED = true;
        /**
         * Connections counted for this endpoint, starting at 1, raised by establishConnection or
         * refreshed from the client.
         */
        public int connectionCount;
        public String host;
        /**
         * Running plus queued calls for this endpoint; admission leaves it unchanged and only
         * callFinished lowers it.
         */
        public int pendingCalls;
        public int port;
        public String path;
        public int runningCalls;

        /**
         * Example: 3 matching running calls and 2 matching ready calls give runningCalls 3 and
         * pendingCalls 5, since the second loop keeps adding to the same count.
         */
        public final void updateCounts(String host, int port, String path) {
            if (ASSERTIONS_DISABLED || Thread.holdsLock(Http2Dispatcher.this)) {
                int count = 0;
                for (AsyncCall call : Http2Dispatcher.this.runningAsyncCalls) {
                    Address address = call.request().address();
                    if (address.host().equals(host) && address.port() == port && address.path().equals(path)) {
                        count++;
                    }
                }
                this.runningCalls = count;
                for (AsyncCall readyCall : Http2Dispatcher.this.readyAsyncCalls) {
                    Address readyAddress = readyCall.request().address();
                    if (readyAddress.host().equals(host) && readyAddress.port() == port && readyAddress.path().equals(path)) {
                        count++;
                    }
                }
                this.pendingCalls = count;
                return;
            }
            throw new AssertionError();
        }

        public ConnectionCount(String host, int port, String path) {
            this.host = host;
            this.port = port;
            this.path = path;
            this.connectionCount = 1;
            updateCounts(host, port, path);
        }
    }
}
