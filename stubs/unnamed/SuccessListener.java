/*
 * Stand-in for the HMF tasks library's success listener (not served): told the result of a task
 * that completed without an exception.
 */
package unnamed;

public interface SuccessListener<TResult> {
    void onSuccess(TResult result);
}
