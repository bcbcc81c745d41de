/*
 * Stand-in for the controller that the SessionConfig piece (origin unclear) passes to ConfigBase.
 * Nothing calls members of it, so this has none.
 */
package unnamed;

public interface ConfigController {
}
