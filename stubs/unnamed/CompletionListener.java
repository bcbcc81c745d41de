/*
 * Stand-in for the HMF tasks library's internal completion callback (not served): ListenableTask
 * calls it once the task is done, or at once when it is added to a task that is done already.
 */
package unnamed;

public interface CompletionListener {
    void onComplete(Task task);
}
