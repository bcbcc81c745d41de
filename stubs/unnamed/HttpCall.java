/*
 * Stand-in for a Network Kit call that scoped objects bind to (not in the tree). The pieces only
 * bind to it, so it has no members here.
 */
package unnamed;

public interface HttpCall {
}
