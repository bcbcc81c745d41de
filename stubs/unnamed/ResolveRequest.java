/*
 * Stand-in for the AGConnect options a HandlerRegistry.Resolver is given (not served). No
 * resolver in the tree reads a member of it, so it declares none.
 */
package unnamed;

public interface ResolveRequest {
}
