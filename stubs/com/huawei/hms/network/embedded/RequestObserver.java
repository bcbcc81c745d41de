/*
 * Stand-in for what Network Kit's client tells about each request's start and end (obfuscated in the
 * kit, not in the tree): the kit's services read the request's context there.
 */
package com.huawei.hms.network.embedded;

import com.huawei.hms.network.inner.api.RequestContext;

public interface RequestObserver {
    void beginRequest(RequestContext context);

    void endRequest(RequestContext context);
}
