/*
 * Stand-in for the HMF tasks library's internal success dispatch (not served): when the task has
 * completed successfully (ListenableTask.isComplete: done, no exception, not canceled), it hands
 * the result to the listener on the given executor.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class SuccessListenerCall implements CompletionListener {
    public final Executor executor;
    public final SuccessListener listener;

    public SuccessListenerCall(Executor executor, SuccessListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void onComplete(final Task task) {
        if (task.isComplete()) {
            executor.execute(new Runnable() {
                @Override
                public final void run() {
                    listener.onSuccess(task.getResult());
                }
            });
        }
    }
}
