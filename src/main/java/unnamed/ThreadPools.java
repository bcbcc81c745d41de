/*
 * Supplies two kinds of executor. One posts work to the Android main looper; the others are fresh
 * thread pools sized from the CPU count. INSTANCE is created in the static initializer, so
 * getMainExecutor always returns the same MainThreadExecutor.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadPools {

    public static final ThreadPools INSTANCE;
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    public static final int CORE_POOL_SIZE = (CPU_COUNT + 1);
    public static final int MAX_POOL_SIZE = (CPU_COUNT * 2 + 1);
    public final Executor mainExecutor;

    public ThreadPools() {
        this.mainExecutor = new MainThreadExecutor();
    }
    public static final class MainThreadExecutor implements Executor {
        public final void execute(Runnable runnable) {
            (new Handler(Looper.getMainLooper())).post(runnable);
        }
    }

    static {
        ThreadPools manager = new ThreadPools();
        INSTANCE = manager;
    }

    public static ExecutorService createThreadPool() {
        // Because the queue is unbounded, threads are added only up to CORE_POOL_SIZE (9 with 8
        // CPUs); further tasks wait in the queue. Idle threads, core ones included, end after one
        // second.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    public static Executor getMainExecutor() {
        return INSTANCE.mainExecutor;
    }
}
