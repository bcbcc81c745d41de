/*
 * Stand-in for a task result of Network Kit's file manager (not in the tree). Callers only return
 * results as this type, so it has no members here.
 */
package unnamed;

public abstract class AbstractResult {
}
