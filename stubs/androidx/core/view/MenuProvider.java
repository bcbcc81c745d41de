/*
 * Stand-in for androidx.core.view.MenuProvider of androidx.core:core:1.8.0; the class path has
 * core 1.5.0, which predates it. Same members as the real interface. Drop this file when core is
 * raised to 1.8.0 or later.
 */
package androidx.core.view;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

public interface MenuProvider {

    default void onPrepareMenu(Menu menu) {
    }

    void onCreateMenu(Menu menu, MenuInflater menuInflater);

    boolean onMenuItemSelected(MenuItem menuItem);

    default void onMenuClosed(Menu menu) {
    }
}
