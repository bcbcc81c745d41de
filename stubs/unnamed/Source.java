/*
 * Stand-in for the type the SourceFactory piece (origin unclear) creates. The piece uses no members
 * of it, so this has none.
 */
package unnamed;

public interface Source {
}
