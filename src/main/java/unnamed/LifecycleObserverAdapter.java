package unnamed;

public final class LifecycleObserverAdapter implements androidx.lifecycle.LifecycleEventObserver {
    public final MenuProviderRegistry owner;
    public final androidx.lifecycle.Lifecycle.State lifecycleRef;

    public LifecycleObserverAdapter(MenuProviderRegistry owner, androidx.lifecycle.Lifecycle.State lifecycleRef, MenuProvider provider) {
        this.owner = owner;
        this.lifecycleRef = lifecycleRef;
    }

    @Override
    public final void onStateChanged(LifecycleOwner lifecycleOwnerSource, androidx.lifecycle.Lifecycle.Event event) {
        // Forwards every event to dispatchStateChanged with the owner and the state given at
        // construction, passing null in the third slot.
        MenuProviderRegistry.dispatchStateChanged(owner, lifecycleRef, null, lifecycleOwnerSource, event);
    }
}
