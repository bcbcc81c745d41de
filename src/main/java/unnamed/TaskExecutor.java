/*
 * Runs tasks through execute, reports whether the caller is on the main thread, and posts tasks to
 * it.
 */
package unnamed;

public abstract class TaskExecutor {

    public abstract void execute(Runnable runnable);

    public abstract boolean isMainThread();

    public abstract void postToMainThread(Runnable runnable);
}
