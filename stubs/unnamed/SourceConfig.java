/*
 * Stand-in for the configuration the SourceFactory piece (origin unclear) creates a Source from. The
 * piece uses no members of it, so this has none.
 */
package unnamed;

public interface SourceConfig {
}
