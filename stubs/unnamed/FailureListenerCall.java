/*
 * Stand-in for the HMF tasks library's internal failure dispatch (not served): when the task has
 * failed, it hands the exception to the listener on the given executor.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class FailureListenerCall implements CompletionListener {
    public final Executor executor;
    public final FailureListener listener;

    public FailureListenerCall(Executor executor, FailureListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void onComplete(Task task) {
        final Exception exception = task.getException();
        if (exception != null) {
            executor.execute(new Runnable() {
                @Override
                public final void run() {
                    listener.onFailure(exception);
                }
            });
        }
    }
}
