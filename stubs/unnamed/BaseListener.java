/*
 * Stand-in for the base listener type that the FullyDrawnListener piece (origin unclear) extends.
 * That piece adds no members and uses none, so this has none either.
 */
package unnamed;

public interface BaseListener {
}
