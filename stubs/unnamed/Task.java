/*
 * Stand-in for the HMF tasks library's Task (Huawei's com.huawei.hmf.tasks, not served): the
 * result of work that completes later. Only the members the tasks pieces use: ListenableTask
 * implements them, AbstractWorker extends this class, FutureExecutor and AsyncRunner return it.
 */
package unnamed;

public abstract class Task<TResult> {

    public abstract boolean isComplete();

    public abstract boolean isCanceled();

    public abstract TResult getResult();

    public abstract Exception getException();

    public abstract Task<TResult> addOnSuccessListener(SuccessListener<TResult> successListener);

    public abstract Task<TResult> addOnFailureListener(FailureListener failureListener);
}
