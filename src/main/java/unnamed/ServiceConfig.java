/*
 * Static service defaults: no queue size, two retries and a ten-minute timeout.
 */
package unnamed;

public abstract class ServiceConfig {
    public static int queueSize = 0;
    public static int retryCount = 2;
    /**
     * 10 * 60 * 1000 = 600000 milliseconds, ten minutes.
     */
    public static long timeoutMillis = 10 * 60 * 1000L;

    public static int getRetryCount() {
        return retryCount;
    }

    public static long getTimeoutMillis() {
        return timeoutMillis;
    }

    public static int getQueueSize() {
        return queueSize;
    }
}
