/*
 * Stand-in for a task request of Network Kit's file manager (not in the tree). Callers only pass
 * tasks as this type, so it has no members here.
 */
package unnamed;

public interface TaskRequest {
}
