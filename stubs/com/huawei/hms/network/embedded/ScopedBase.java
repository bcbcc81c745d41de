/*
 * Stand-in for Network Kit's per-call scoped object (the kit's class is not in the tree): bound to
 * one call at a time, whose object getTarget returns. Factory keeps what it made per call.
 */
package com.huawei.hms.network.embedded;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

import unnamed.HttpCall;

public abstract class ScopedBase {
    private HttpCall target;

    public void attach(HttpCall call) {
        target = call;
    }

    public void detach(HttpCall call) {
        if (target == call) {
            target = null;
        }
    }

    public Object getTarget() {
        return target;
    }

    public abstract static class Factory {
        public final Object lock = new Object();
        public final Map<HttpCall, WeakReference<ScopedBase>> cache = new WeakHashMap<>();

        public abstract ScopedBase create(HttpCall call);
    }
}
