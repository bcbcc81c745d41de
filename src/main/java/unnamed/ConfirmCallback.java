/*
 * Single-method callback that InputDialog runs from its positive button in confirm mode.
 */
package unnamed;

/**
 * Called by InputDialog when the user taps the confirm button.
 */
public interface ConfirmCallback {
    void onConfirm();
}
