/*
 * Only passes the initial enabled flag through; subclasses still supply handleOnBackPressed.
 */
package unnamed;

/**
 * Shim for the obfuscated androidx.activity OnBackPressedCallback.
 */
public abstract class OnBackPressedCallback extends androidx.activity.OnBackPressedCallback {
    public OnBackPressedCallback(boolean enabled) {
        super(enabled);
    }
}
