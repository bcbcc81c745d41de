/*
 * Stand-in for the observer lambda of androidx.core.view.MenuHostHelper that removes a menu
 * provider when its owner is destroyed (not a class of its own in any served jar). Like
 * LifecycleObserverAdapter, it forwards each event to MenuProviderRegistry.
 */
package unnamed;

import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class ProviderRemovalObserver implements LifecycleEventObserver {
    public final MenuProviderRegistry owner;
    public final MenuProvider provider;

    public ProviderRemovalObserver(MenuProviderRegistry owner, MenuProvider provider) {
        this.owner = owner;
        this.provider = provider;
    }

    @Override
    public final void onStateChanged(LifecycleOwner lifecycleOwnerSource, Lifecycle.Event event) {
        MenuProviderRegistry.dispatchDestroyEvent(owner, provider, lifecycleOwnerSource, event);
    }
}
