package com.huawei.hms.network.embedded;

import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.RequestFinishedInfo;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.inner.api.RequestContext;

/**
 * ConnectionContext extends the RequestContext and provides methods to set the results of request.
 */
public class ConnectionContext extends RequestContext {
    public String channel;

    /**
     * Public, so assigning it directly skips the Request2 wrapping done in setRequest.
     */
    public Request request;

    public Response response;

    /**
     * Stays 0 until setConnectTimeout is called.
     */
    public int connectTimeout;

    public Throwable error;

    public RequestFinishedInfo finishedInfo;

    /**
     * set request finished info
     *
     * @param finishedInfo the request finished info
     */
    public void setRequestFinishedInfo(RequestFinishedInfo finishedInfo) {
        this.finishedInfo = finishedInfo;
    }

    /**
     * set request info
     *
     * @param request the request info
     */
    public void setRequest(Request request) {
        // Null is stored as is. A Request2 is kept unwrapped, so setting the same request again
        // never nests wrappers. request() then returns the wrapper, not the caller's object.
        if (null != request && !(request instanceof HttpModel.Request2)) {
            this.request = new HttpModel.Request2(request);
        } else {
            this.request = request;
        }
    }

    /**
     * set channel name
     *
     * @param channel channel name
     */
    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * set connect timeout
     *
     * @param connectTimeout connect timeout
     */
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    /**
     * set request throwable
     *
     * @param error request error
     */
    public void setError(Throwable error) {
        this.error = error;
    }

    /**
     * set response info
     *
     * @param response the response info
     */
    public void setResponse(Response response) {
        // Same rule as setRequest: null passes through, Response2 is kept, and anything else is
        // wrapped once.
        if (null != response && !(response instanceof HttpModel.Response2)) {
            this.response = new HttpModel.Response2(response);
        } else {
            this.response = response;
        }
    }

    @Override
    public String getChannel() {
        return channel;
    }

    @Override
    public int getConnectTimeout() {
        return connectTimeout;
    }

    @Override
    public Request request() {
        return request;
    }

    @Override
    public RequestFinishedInfo requestFinishedInfo() {
        return finishedInfo;
    }

    @Override
    public Response response() {
        return response;
    }

    @Override
    public Throwable throwable() {
        return error;
    }
}
