/*
 * Satisfies Glide's ConnectivityMonitor contract with start, stop and destroy callbacks that do
 * nothing.
 */
package unnamed;

import com.bumptech.glide.manager.ConnectivityMonitor;

public class EmptyLifecycleObserver implements ConnectivityMonitor {
    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }
}
