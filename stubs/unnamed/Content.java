/*
 * Stand-in for one of the two types the PlayerComponent piece (origin unclear) combines. The piece
 * uses no members of it, so this has none.
 */
package unnamed;

public interface Content {
}
