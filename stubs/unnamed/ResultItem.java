/*
 * Stand-in for the item the Callback piece (origin unclear) delivers through onResult. The piece
 * uses no members of it, so this has none.
 */
package unnamed;

public interface ResultItem {
}
