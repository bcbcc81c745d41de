/*
 * Static pass-through to the androidx findNavController, which finds the NavController set on the
 * view or one of its ancestors and throws if there is none.
 */
package unnamed;

import android.view.View;

import androidx.navigation.NavController;

/**
 * Shim for the obfuscated androidx.navigation.Navigation (a final class, so this delegates).
 */
public final class Navigation {
    private Navigation() {
    }

    public static NavController findNavController(View view) {
        return androidx.navigation.Navigation.findNavController(view);
    }
}
