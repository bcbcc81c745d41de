/*
 * Submits each callable through one shared static executor on the default task executor.
 */
package unnamed;

import java.util.concurrent.Callable;

public abstract class AsyncRunner {
    public static FutureExecutor executor = new FutureExecutor();

    public static Task submit(Callable callable) {
        return executor.submit(TaskExecutors.defaultExecutor(), callable);
    }
}
