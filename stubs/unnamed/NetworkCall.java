/*
 * Stand-in for the call NetworkListener reports on (a Network Kit type, not in the tree). The
 * listener only receives it, so it has no members here.
 */
package unnamed;

public interface NetworkCall {
}
