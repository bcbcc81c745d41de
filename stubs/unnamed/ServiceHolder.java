/*
 * Stand-in for the HMS service entry that ApplicationBean keeps by name (not served). The bean
 * only stores and returns it, so it declares no members.
 */
package unnamed;

public interface ServiceHolder {
}
