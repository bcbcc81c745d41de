/*
 * Holds two named Symbol constants shared across the code, with a static getter for the undefined
 * one.
 */
package unnamed;

import kotlinx.coroutines.internal.Symbol;

public abstract class ReuseStates {

    public final static Symbol undefined = new Symbol("UNDEFINED");
    public final static Symbol reusableClaimed = new Symbol("REUSABLE_CLAIMED");

    public static final Symbol getUndefined() {
        return ReuseStates.undefined;
    }
}
