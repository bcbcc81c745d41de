/*
 * Stand-in for the main-thread poster that the DrawListenerInstaller piece (origin unclear) calls:
 * runs the runnable later on the main looper.
 */
package unnamed;

public final class MainThreadRunner {
    private MainThreadRunner() {
    }

    public static void post(Runnable runnable) {
        ThreadPools.getMainExecutor().execute(runnable);
    }
}
