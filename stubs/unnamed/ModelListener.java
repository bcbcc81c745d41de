/*
 * Stand-in for the hooks of a Network Kit AI model (not in the tree): told about each request's start
 * and end, and started, stopped and cleared by the kit.
 */
package unnamed;

import com.huawei.hms.network.inner.api.RequestContext;

public interface ModelListener {
    void onRequestStart(RequestInfo request);

    void onRequestFinished(RequestContext request);

    void start();

    void stop();

    void clear();
}
