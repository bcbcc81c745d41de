/*
 * Stand-in for the HMF tasks library's TaskCompletionSource (not served): the producer side of a
 * task. The task is the tree's ListenableTask; the first setResult or setException completes it.
 */
package unnamed;

public class TaskCompletionSource<TResult> {
    public final ListenableTask task = new ListenableTask();

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        task.trySetResult(result);
    }

    public void setException(Exception exception) {
        task.trySetException(exception);
    }
}
