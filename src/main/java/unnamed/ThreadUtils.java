/*
 * Supplies a main-thread Handler, asynchronous on API 28 and later, and builds maximum-priority
 * named threads and a single-worker pool whose worker exits when idle.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class ThreadUtils {
    public static Handler mainHandler() {
        // Handler.createAsync exists only from API 28; its messages are not held back by
        // synchronization barriers.
        if (Build.VERSION.SDK_INT >= 28) {
            return AsyncHandler.createAsync(Looper.getMainLooper());
        }
        return new Handler(Looper.getMainLooper());
    }

    public abstract static class AsyncHandler {
        /**
         * 创建异步Handler
         * @param looper 基础消息分发循环
         * @return 创建异步Handler
         */
        public static Handler createAsync(Looper looper) {
            return Handler.createAsync(looper);
        }
    }

    public static Thread newNamedThread(String name, Runnable runnable) {
        Thread thread = new Thread(runnable, name);
        thread.setPriority(Thread.MAX_PRIORITY);
        return thread;
    }

    public static ThreadPoolExecutor createSingleThreadPool(final String prefix) {
        // Every thread from this pool gets the prefix as its whole name, with no numbered suffix.
        ThreadFactory threadFactory = runnable -> newNamedThread(prefix, runnable);
        // Core size 0, maximum 1 and an unbounded deque: the queue never fills, so the pool never
        // grows past one thread and tasks run one at a time in submission order.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(0,
            1,
            15L,
            TimeUnit.SECONDS,
            new LinkedBlockingDeque<>(),
            threadFactory);
        // 有执行任务时, 核心线程启动, 无任务时, 核心线程也会在存活时间到了后停止.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}
