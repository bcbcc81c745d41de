/*
 * Stand-in for the main-thread poster that the DrawListenerInstaller piece (origin unclear) calls:
 * runs the runnable later on the main looper.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadRunner {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private MainThreadRunner() {
    }

    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }
}
