/*
 * Declares the contract for objects that supply a custom action view and submenu for a menu item,
 * plus a visibility toggle callback. Subclasses provide the view, visibility and submenu
 * behaviour. The base class keeps the context and forwards notifyVisibilityChanged to whatever
 * ToggleListener was registered.
 */
package unnamed;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

/**
 * Base class for providers that supply an action view for a menu item.
 */
public abstract class MenuActionProvider {
    public final Context context;
    public ToggleListener visibilityListener;
    /**
     * Only cleared in reset here; subclasses store a listener through
     * setVisibilityChangedListener.
     */
    public VisibilityChangedListener changeCallback;
    public interface ToggleListener {
        void onToggled(boolean visible);
    }
    public MenuActionProvider(Context context) {
        this.context = context;
    }
    public void setVisibilityListener(final ToggleListener listener) {
        visibilityListener = listener;
    }
    /**
     * Does nothing when no listener has been set.
     */
    public void notifyVisibilityChanged(boolean visible) {
        if(visibilityListener!=null){
            visibilityListener.onToggled(visible);
        }
    }

    public void reset() {
        changeCallback = null;
        visibilityListener = null;
    }

    public abstract View onCreateActionView(MenuItem forItem);

    public abstract boolean overridesItemVisibility();

    public abstract boolean isVisible();


    public abstract boolean hasSubMenu();
    public abstract void onPrepareSubMenu(SubMenu subMenu);
    public abstract boolean isExpanded();
    public abstract void setVisibilityChangedListener(VisibilityChangedListener listener);

    public interface VisibilityChangedListener {
        void onActionProviderVisibilityChanged(boolean isVisible);
    }
}
