/*
 * Lifecycle observer that stores a registry, a Lifecycle.State and a MenuProvider when it is
 * built. With each event, it hands those three values, together with the event's source, to the
 * static MenuProviderRegistry.dispatchStateChanged, which does the actual work.
 */
package unnamed;

import androidx.core.view.MenuProvider;
import androidx.lifecycle.LifecycleOwner;

public final class LifecycleObserverAdapter implements androidx.lifecycle.LifecycleEventObserver {
    public final MenuProviderRegistry owner;
    /**
     * Holds a Lifecycle.State, not a Lifecycle, and passes it through unchanged.
     */
    public final androidx.lifecycle.Lifecycle.State lifecycleRef;
    public final MenuProvider provider;

    public LifecycleObserverAdapter(MenuProviderRegistry owner, androidx.lifecycle.Lifecycle.State lifecycleRef, MenuProvider provider) {
        this.owner = owner;
        this.lifecycleRef = lifecycleRef;
        this.provider = provider;
    }

    @Override
    public final void onStateChanged(LifecycleOwner lifecycleOwnerSource, androidx.lifecycle.Lifecycle.Event event) {
        // Forwards every event to dispatchStateChanged with the owner, state and provider given at
        // construction.
        MenuProviderRegistry.dispatchStateChanged(owner, lifecycleRef, provider, lifecycleOwnerSource, event);
    }
}
