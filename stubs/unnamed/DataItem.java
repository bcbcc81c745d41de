/*
 * Stand-in for the item the DataSource3 piece (origin unclear) returns by position. The piece uses
 * no members of it, so this has none.
 */
package unnamed;

public interface DataItem {
}
