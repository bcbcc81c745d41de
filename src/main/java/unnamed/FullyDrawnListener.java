/*
 * Declares no members of its own and only inherits those of BaseListener.
 */
package unnamed;

public interface FullyDrawnListener extends BaseListener {}
