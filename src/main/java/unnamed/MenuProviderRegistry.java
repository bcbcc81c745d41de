/*
 * Keeps an ordered list of MenuProvider objects, sends every menu callback to each of them, and
 * runs invalidateCallback whenever the list changes. A provider can be added plainly, tied to a
 * LifecycleOwner so that ON_DESTROY removes it, or tied to a target state so that it is added on
 * reaching that state and dropped on leaving it. Each lifecycle tie is a LifecycleBinding stored
 * per provider in providerBindings. Registering a provider again disposes its old binding first,
 * so one observer at most is active per provider.
 */
package unnamed;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MenuProviderRegistry {
    /**
     * Iteration runs over a snapshot, so a provider added or removed during a dispatch loop does
     * not change that loop or throw ConcurrentModificationException.
     */
    public final CopyOnWriteArrayList menuProviders = new CopyOnWriteArrayList();
    public final Runnable invalidateCallback;
    public final Map providerBindings = new HashMap();

    public MenuProviderRegistry(Runnable invalidateCallback) {
        this.invalidateCallback = invalidateCallback;
    }

    // Entry point for the observer registered by addMenuProviderWithState
    public static void dispatchStateChanged(MenuProviderRegistry registry, Lifecycle.State state, MenuProvider menuProvider, LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        registry.handleStateChanged(state, menuProvider, lifecycleOwner, event);
    }

    // Entry point for the observer registered by addMenuProviderWithOwner
    public static void dispatchDestroyEvent(MenuProviderRegistry registry, MenuProvider menuProvider, LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        registry.handleDestroyEvent(menuProvider, lifecycleOwner, event);
    }

    public void onPrepareMenu(Menu menu) {
        for (Object obj : this.menuProviders) {
            ((MenuProvider) obj).onPrepareMenu(menu);
        }
    }

    public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
        for (Object obj : this.menuProviders) {
            ((MenuProvider) obj).onCreateMenu(menu, menuInflater);
        }
    }

    /**
     * Stops at the first provider that reports the item handled; providers later in the list never
     * see it.
     */
    public boolean onMenuItemSelected(MenuItem menuItem) {
        for (Object obj : this.menuProviders) {
            if (((MenuProvider) obj).onMenuItemSelected(menuItem)) {
                return true;
            }
        }
        return false;
    }

    public void onMenuClosed(Menu menu) {
        for (Object obj : this.menuProviders) {
            ((MenuProvider) obj).onMenuClosed(menu);
        }
    }

    public void addMenuProvider(MenuProvider menuProvider) {
        // Duplicates are not checked, so adding the same provider twice makes it receive every
        // callback twice.
        this.menuProviders.add(menuProvider);
        this.invalidateCallback.run();
    }

    /**
     * Unlike addMenuProviderWithOwner, this does not add the provider now; it joins the list only
     * when the observer reports the upward event for state.
     */
    public void addMenuProviderWithState(MenuProvider menuProvider, LifecycleOwner lifecycleOwner, Lifecycle.State state) {
        Lifecycle lifecycle = lifecycleOwner.getLifecycle();
        LifecycleBinding lifecycleBinding = (LifecycleBinding) this.providerBindings.remove(menuProvider);
        if (lifecycleBinding != null) {
            lifecycleBinding.dispose();
        }
        LifecycleObserverAdapter lifecycleObserverAdapter = new LifecycleObserverAdapter(this, state, menuProvider);
        this.providerBindings.put(menuProvider, new LifecycleBinding(lifecycle, lifecycleObserverAdapter));
    }

    public void addMenuProviderWithOwner(MenuProvider menuProvider, LifecycleOwner lifecycleOwner) {
        addMenuProvider(menuProvider);
        Lifecycle lifecycle = lifecycleOwner.getLifecycle();
        LifecycleBinding lifecycleBinding = (LifecycleBinding) this.providerBindings.remove(menuProvider);
        if (lifecycleBinding != null) {
            lifecycleBinding.dispose();
        }
        ProviderRemovalObserver providerRemovalObserver = new ProviderRemovalObserver(this, menuProvider);
        this.providerBindings.put(menuProvider, new LifecycleBinding(lifecycle, providerRemovalObserver));
    }

    public void removeMenuProvider(MenuProvider menuProvider) {
        // Removes only the first occurrence of a provider. Disposing the binding stops later
        // lifecycle events from re-adding it, and invalidateCallback runs even if the provider was
        // absent.
        this.menuProviders.remove(menuProvider);
        LifecycleBinding lifecycleBinding = (LifecycleBinding) this.providerBindings.remove(menuProvider);
        if (lifecycleBinding != null) {
            lifecycleBinding.dispose();
        }
        this.invalidateCallback.run();
    }

    public final void handleStateChanged(Lifecycle.State state, MenuProvider menuProvider, LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        // Example for STARTED: upTo gives ON_START, which adds the provider; downFrom gives
        // ON_STOP, which drops it from the list but keeps the binding so a later ON_START adds it
        // back; ON_DESTROY removes both.
        if (event == Lifecycle.Event.upTo(state)) {
            addMenuProvider(menuProvider);
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            removeMenuProvider(menuProvider);
        } else if (event == Lifecycle.Event.downFrom(state)) {
            this.menuProviders.remove(menuProvider);
            this.invalidateCallback.run();
        }
    }

    public final void handleDestroyEvent(MenuProvider menuProvider, LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            removeMenuProvider(menuProvider);
        }
    }

    public static class LifecycleBinding {
        public final Lifecycle lifecycle;
        public LifecycleEventObserver observer;

        public LifecycleBinding(Lifecycle lifecycle, LifecycleEventObserver observer) {
            this.lifecycle = lifecycle;
            this.observer = observer;
            // Observation starts as soon as a binding is constructed.
            lifecycle.addObserver(observer);
        }

        /**
         * Detaching the observer ends the lifecycle's reference to it, and through it to the
         * registry and provider.
         */
        public void dispose() {
            this.lifecycle.removeObserver(this.observer);
            this.observer = null;
        }
    }
}
