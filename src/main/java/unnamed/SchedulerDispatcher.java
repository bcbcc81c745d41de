/*
 * Coroutine dispatcher that hands every task to one CoroutineScheduler built from the pool sizes,
 * keep-alive time and name given to the constructor.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.scheduling.CoroutineScheduler;
import kotlinx.coroutines.scheduling.TaskContext;
import kotlinx.coroutines.scheduling.TasksKt;

public abstract class SchedulerDispatcher extends ExecutorCoroutineDispatcher {

    public final int corePoolSize;
    public final int maxPoolSize;
    public final long keepAliveNanos;
    public final String name;

    public CoroutineScheduler scheduler;

    public SchedulerDispatcher(int corePoolSize, int maxPoolSize, long keepAliveNanos, String name) {
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.keepAliveNanos = keepAliveNanos;
        this.name = name;
        // This must run after the four fields are set, because createScheduler reads them; a later
        // call to createScheduler returns a new scheduler but does not replace this one unless it
        // is assigned.
        scheduler = createScheduler();
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        // Coroutine dispatches are always marked non-blocking, while dispatchTask lets callers
        // pass their own context and blocking flag.
        scheduler.dispatch(block, TasksKt.NonBlockingContext, false);
    }

    public final void dispatchTask(Runnable task, TaskContext taskContext, boolean blockingTask) {
        scheduler.dispatch(task, taskContext, blockingTask);
    }

    public final CoroutineScheduler createScheduler() {
        return new CoroutineScheduler(corePoolSize, maxPoolSize, keepAliveNanos, name);
    }

}
