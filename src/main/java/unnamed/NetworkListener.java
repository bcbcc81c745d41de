/*
 * Receives the stages of a NetworkCall: connection start, status, retries, the response object,
 * the body bytes and failure. Subclasses must implement each callback except onMetrics.
 */
package unnamed;

import java.util.LinkedList;

public abstract class NetworkListener {

    public abstract void onConnectStart(NetworkCall call, String reason);

    public abstract void onResponseReceived(NetworkCall call, int status, String msg);


    public abstract void onRetry(NetworkCall call, int redirectStatusCode, String url);

    public abstract void onResponse(NetworkCall call, com.huawei.hms.network.embedded.Response2 response);

    /**
     * Optional hook that does nothing unless overridden.
     */
    public void onMetrics(long dnsTime, LinkedList addressTimeList) {
    }

    public abstract void onBody(NetworkCall call, ByteString body);

    public abstract void onFailed(NetworkCall call, Throwable t, com.huawei.hms.network.embedded.Response2 response);
}
