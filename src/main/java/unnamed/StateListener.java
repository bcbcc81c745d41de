/*
 * Callback pair notified when a StateSource enters or exits a state.
 */
package unnamed;

public interface StateListener {
    void onStateEntered(StateSource source);

    void onStateExited(StateSource source);
}
