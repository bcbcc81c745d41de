/*
 * Stand-in for the HMF tasks library's failure listener (not served): told the exception a task
 * failed with.
 */
package unnamed;

public interface FailureListener {
    void onFailure(Exception exception);
}
