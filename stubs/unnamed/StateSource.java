/*
 * Stand-in for the source the StateListener piece (origin unclear) is told about. The piece uses no
 * members of it, so this has none.
 */
package unnamed;

public interface StateSource {
}
