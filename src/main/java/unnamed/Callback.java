/*
 * Receives ResultItem results one at a time and a separate completion call.
 */
package unnamed;

public interface Callback {
    void onResult(ResultItem musicItem);
    void onComplete();
}
