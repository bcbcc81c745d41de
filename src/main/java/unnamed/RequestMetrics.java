/*
 * Captures connection timing for a finished network request, taken either from an interceptor
 * chain or directly from the finished-request info. Each duration is an end time minus its start
 * time, and the start times are kept alongside. toJson exports part of these values, while getters
 * expose all but dnsTime.
 */
package unnamed;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.network.httpclient.Interceptor;
import com.huawei.hms.network.httpclient.RequestFinishedInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestMetrics {
    public String host;
    public String successIp;
    public long dnsTime;
    public long connectTime;
    public long sslTime;
    public long connectStartTime;
    public boolean responseOk;
    public long secureConnectStartTime;

    /**
     * Host, IP and response state are filled whenever finished info exists, even if its timing is
     * missing; then every time field stays 0.
     */
    public RequestMetrics(Interceptor.Chain chain) {
        RequestFinishedInfo info = chain.requestFinishedInfo();
        if (info != null) {
            RequestFinishedInfo.MetricsTime metricsTime = info.getMetricsTime();
            this.host = chain.requestFinishedInfo().getHost();
            this.successIp = info.getMetrics().getSuccessIp();
            // A missing response counts as not OK.
            responseOk = info.getResponse() == null ? false : info.getResponse().isOK();
            if (metricsTime != null) {
                // Example: DNS start 100 and end 140 give a dnsTime of 40, in the timing source's
                // unit.
                this.dnsTime = metricsTime.getDnsEndTime() - metricsTime.getDnsStartTime();
                this.connectTime = metricsTime.getConnectEndTime() - metricsTime.getConnectStartTime();
                this.sslTime = metricsTime.getSecureConnectEndTime() - metricsTime.getSecureConnectStartTime();
                this.connectStartTime = metricsTime.getConnectStartTime();
                this.secureConnectStartTime = metricsTime.getSecureConnectStartTime();
            }
        }
    }

    /**
     * responseOk and secureConnectStartTime are not exported; a null host or IP leaves that key
     * absent, since JSONObject.put with a null value removes the key.
     */
    public JSONObject toJson() {
        JSONObject metricJson = new JSONObject();
        try {
            metricJson.put("domain", host);
            metricJson.put("domainIp", successIp);
            metricJson.put("dnsTime", dnsTime);
            metricJson.put("connectTime", connectTime);
            metricJson.put("sslTime", sslTime);
            metricJson.put("connectStartTime", connectStartTime);
        } catch (JSONException e) {
            // The error is only logged; the object is returned with whatever keys were added
            // before the failure.
            Logger.w("RequestMetrics", "Generate RequestMetrics Error");
        }
        return metricJson;
    }

    public String getSuccessIp() {
        return successIp;
    }

    public String getHost() {
        return host;
    }

    public long getConnectStartTime() {
        return connectStartTime;
    }

    public boolean isResponseOk() {
        return responseOk;
    }

    public long getConnectTime() {
        return connectTime;
    }

    public long getSslTime() {
        return sslTime;
    }

    public long getSecureConnectStartTime() {
        return secureConnectStartTime;
    }

    /**
     * Unlike the chain constructor, nothing is filled unless timing is present, so missing timing
     * also leaves host, IP and responseOk at their defaults.
     */
    public RequestMetrics(RequestFinishedInfo info) {
        if (info != null && info.getMetricsTime() != null) {
            RequestFinishedInfo.MetricsTime metricsTime = info.getMetricsTime();
            this.host = info.getHost();
            this.dnsTime = metricsTime.getDnsEndTime() - metricsTime.getDnsStartTime();
            this.connectTime = metricsTime.getConnectEndTime() - metricsTime.getConnectStartTime();
            this.sslTime = metricsTime.getSecureConnectEndTime() - metricsTime.getSecureConnectStartTime();
            this.connectStartTime = metricsTime.getConnectStartTime();
            this.secureConnectStartTime = metricsTime.getSecureConnectStartTime();
            this.successIp = info.getMetrics().getSuccessIp();
            responseOk = info.getResponse() == null ? false : info.getResponse().isOK();
        }
    }
}
