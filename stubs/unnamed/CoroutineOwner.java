/*
 * Stand-in for the owner that the SessionStateException piece (origin unclear) carries. The piece
 * uses no members of it, so this has none.
 */
package unnamed;

public interface CoroutineOwner {
}
