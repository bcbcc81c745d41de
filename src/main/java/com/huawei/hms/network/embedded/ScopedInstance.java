package com.huawei.hms.network.embedded;

import java.lang.ref.WeakReference;

import unnamed.CallDelegate;
import unnamed.HttpCall;

/**
 * Holds the {@link CallDelegate} bound to a call.
 *
 */
public class ScopedInstance extends ScopedBase {
    public static final ScopedInstance.ScopedInstanceFactory factory = new ScopedInstance.ScopedInstanceFactory();
    public CallDelegate delegate;

    public static ScopedInstance.ScopedInstanceFactory getFactory() {
        return factory;
    }

    /**
     * Get the {@link CallDelegate} to use.
     *
     * @return the reference to use
     */
    public CallDelegate getDelegate() {
        return delegate;
    }

    @Override
    public void attach(HttpCall call) {
        super.attach(call);
        // Read after super.attach(call); the cast fails if the target is not a CallDelegate.
        delegate = (CallDelegate) getTarget();
    }

    /**
     * Leaves delegate set after detaching.
     */
    @Override
    public void detach(HttpCall call) {
    }

    /**
     * Factory that caches ScopedInstance objects per call.
     */
    public static class ScopedInstanceFactory extends ScopedBase.Factory {

        /**
         * factory method to return a ScopedInstance.
         *
         * @param call call,current request's ongoing Request instance
         * @return ScopedInstance
         */
        @Override
        public ScopedInstance create(HttpCall call) {
            ScopedInstance scopedInstance = new ScopedInstance();
            synchronized (lock) {
                // The cache holds only a weak reference, so it does not keep the instance alive,
                // and a second create for the same call replaces the earlier entry.
                cache.put(call, new WeakReference<>(scopedInstance));
            }
            return scopedInstance;
        }

    }
}
