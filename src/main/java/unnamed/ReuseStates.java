package unnamed;

/**
 * Shared marker constants, each a single static instance.
 */
public abstract class ReuseStates {

    public final static BracketedString undefined = new BracketedString("UNDEFINED");
    public final static BracketedString reusableClaimed = new BracketedString("REUSABLE_CLAIMED");

    public static final BracketedString getUndefined() {
        return ReuseStates.undefined;
    }
}
