/*
 * Stand-in for the HMF tasks library's TaskExecutors (not served): the executor that background
 * callables (AsyncRunner) and task listeners (ListenableTask) run on, one shared pool from the
 * tree's ThreadPools.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class TaskExecutors {
    public static final Executor DEFAULT_EXECUTOR = ThreadPools.createThreadPool();

    public static Executor defaultExecutor() {
        return DEFAULT_EXECUTOR;
    }
}
