package unnamed;

public abstract class SchedulerDispatcher extends BaseDispatcher {

    public final int corePoolSize;
    public final int maxPoolSize;
    public final long keepAliveNanos;
    public final String name;

    public TaskScheduler scheduler;

    public SchedulerDispatcher(int corePoolSize, int maxPoolSize, long keepAliveNanos, String name) {
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.keepAliveNanos = keepAliveNanos;
        this.name = name;
        // Must follow the field assignments, since createScheduler reads all four fields.
        scheduler = createScheduler();
    }

    @Override
    public void dispatch(ExecutionContext context, Runnable block) {
        // Every block goes to the one scheduler with fixed default arguments.
        TaskScheduler.dispatchWithDefaults(scheduler, block, null, false, 6, null);
    }

    /**
     * Passes the task context and blocking flag straight to the scheduler.
     */
    public final void dispatchTask(Runnable task, TaskInfo taskContext, boolean blockingTask) {
        scheduler.dispatch(task, taskContext, blockingTask);
    }

    public final TaskScheduler createScheduler() {
        return new TaskScheduler(corePoolSize, maxPoolSize, keepAliveNanos, name);
    }

}
