/*
 * Stand-in for HMS Network Kit's httpclient.RequestFinishedInfo (Huawei's SDK is not served here):
 * what is known about a request once it has finished, and its timings.
 */
package com.huawei.hms.network.httpclient;

public abstract class RequestFinishedInfo {
    public abstract String getHost();

    public abstract Metrics getMetrics();

    public abstract MetricsTime getMetricsTime();

    public abstract MetricsTime getMetricsRealTime();

    public abstract Response getResponse();

    public abstract static class Metrics {
        public abstract String getSuccessIp();
    }

    /**
     * Times in milliseconds.
     */
    public abstract static class MetricsTime {
        public abstract long getDnsStartTime();

        public abstract long getDnsEndTime();

        public abstract long getConnectStartTime();

        public abstract long getConnectEndTime();

        public abstract long getSecureConnectStartTime();

        public abstract long getSecureConnectEndTime();
    }
}
