/*
 * Stand-in for Network Kit's AI thread pool (not in the tree): execute runs tasks one after another on
 * one background thread; post runs them on a second one, so they don't wait behind the first.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class ThreadPool {
    private static final ThreadPool INSTANCE = new ThreadPool();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(daemon("NetworkKit_AI_Execute"));
    private final ExecutorService poster = Executors.newSingleThreadExecutor(daemon("NetworkKit_AI_Post"));

    private ThreadPool() {
    }

    public static ThreadPool getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    public void post(Runnable task) {
        poster.execute(task);
    }

    private static ThreadFactory daemon(final String name) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, name);
                thread.setDaemon(true);
                return thread;
            }
        };
    }
}
