/*
 * Stand-in for the task states of Network Kit's file manager (not in the tree), those its callers
 * use.
 */
package unnamed;

public final class TaskStatus {
    private TaskStatus() {
    }

    public enum State {
        SUCCESS
    }
}
