/*
 * Stand-in for the activity callback interface that the ActivityLifecycleListener and
 * DrawListenerInstaller pieces (origin unclear, APM-like) implement. Each piece handles one of the
 * two callbacks, so both have empty defaults.
 */
package unnamed;

import android.app.Activity;

public interface ActivityCallbacks {
    default void onActivityCreated(Activity activity) {
    }

    default void installDrawListener(Activity activity) {
    }
}
