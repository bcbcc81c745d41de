/*
 * Stand-in for the per-call delegate of Network Kit (not in the tree). ScopedInstance only holds it,
 * so it has no members here.
 */
package unnamed;

public interface CallDelegate {
}
