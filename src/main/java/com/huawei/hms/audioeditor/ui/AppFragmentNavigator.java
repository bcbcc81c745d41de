/*
 * Keeps one fragment per navigation destination in a single container and switches between them
 * with hide/show transactions, so going back to a destination reuses its fragment. navigate and
 * popBackStack edit two parallel stacks, one of tags and one of class names, which always grow and
 * shrink together. findFragment resolves a tag through the FragmentManager first, then through the
 * map of fragments whose add may still be pending. Only the two stacks are saved and restored, so
 * after a restore a top fragment the manager no longer holds is rebuilt from its class name.
 */
package com.huawei.hms.audioeditor.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavDestination;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigator;
import androidx.navigation.fragment.FragmentNavigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Fragment navigator of the editor's menu area. Unlike FragmentNavigator it keeps every visited
 * destination's fragment and hides/shows them instead of replacing, so a panel keeps its state
 * and gets onHiddenChanged when it is shown again. One fragment per destination id; a fragment
 * is removed only when it is popped and no deeper back-stack entry uses it. Registered under the
 * name "fragment", so it replaces the NavHostFragment's default navigator.
 */
@Navigator.Name("fragment")
public class AppFragmentNavigator extends FragmentNavigator {
    private static final String TAG = "AppFragmentNavigator";

    private static final String KEY_TAGS = "app_fragment_navigator:tags";

    private static final String KEY_CLASSES = "app_fragment_navigator:classes";

    private final Context context;

    private final FragmentManager fragmentManager;

    private final int containerId;

    /**
     * Tags of the back stack, oldest first; a tag is "hae_nav_" + destination id.
     */
    private final ArrayList<String> backStack = new ArrayList<>();

    /**
     * Fragment class name of each back-stack tag, kept for state restore.
     */
    private final ArrayList<String> backStackClasses = new ArrayList<>();

    /**
     * Fragments this navigator added, by tag; covers commits not yet executed.
     */
    private final Map<String, Fragment> fragments = new HashMap<>();

    public AppFragmentNavigator(@NonNull Context context, @NonNull FragmentManager manager, int containerId) {
        super(context, manager, containerId);
        this.context = context;
        this.fragmentManager = manager;
        this.containerId = containerId;
    }

    @Nullable
    @Override
    public NavDestination navigate(@NonNull Destination destination, @Nullable Bundle args,
        @Nullable NavOptions navOptions, @Nullable Navigator.Extras navigatorExtras) {
        // Committing after the state was saved would throw, so the call is dropped; null tells the
        // navigation framework that nothing was added.
        if (fragmentManager.isStateSaved()) {
            Log.i(TAG, "Ignoring navigate() call: FragmentManager has already saved its state");
            return null;
        }
        String tag = tagOf(destination.getId());
        String currentTag = backStack.isEmpty() ? null : backStack.get(backStack.size() - 1);
        // Single-top to the destination already on top does nothing. Without single-top the same
        // tag is pushed a second time, and popBackStack handles that case by not hiding the
        // fragment.
        if (tag.equals(currentTag) && navOptions != null && navOptions.shouldLaunchSingleTop()) {
            return null;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The old top is hidden only when it is another destination; after a restore it may be
        // missing, and then nothing is hidden.
        if (currentTag != null && !currentTag.equals(tag)) {
            Fragment current = findFragment(currentTag);
            if (current != null) {
                transaction.hide(current);
            }
        }
        Fragment target = findFragment(tag);
        // Only a new fragment gets args: a reused one is shown with the arguments it was created
        // with, and this call's args are dropped.
        if (target == null) {
            target = fragmentManager.getFragmentFactory()
                .instantiate(context.getClassLoader(), destination.getClassName());
            target.setArguments(args);
            transaction.add(containerId, target, tag);
            fragments.put(tag, target);
        } else {
            transaction.show(target);
        }
        // The shown fragment becomes the primary navigation fragment, so its child fragment
        // manager gets back handling first.
        transaction.setPrimaryNavigationFragment(target);
        transaction.setReorderingAllowed(true);
        transaction.commit();
        // The stacks change now although commit() runs later, so a navigate or pop right after
        // this already sees the new top.
        backStack.add(tag);
        backStackClasses.add(destination.getClassName());
        return destination;
    }

    @Override
    public boolean popBackStack() {
        if (backStack.isEmpty()) {
            return false;
        }
        if (fragmentManager.isStateSaved()) {
            Log.i(TAG, "Ignoring popBackStack() call: FragmentManager has already saved its state");
            return false;
        }
        // Example: ids 1, 2, 1 give [hae_nav_1, hae_nav_2, hae_nav_1]. Popping removes the last
        // tag and finds hae_nav_1 still deeper, so its fragment is hidden rather than removed and
        // hae_nav_2 is shown again.
        String tag = backStack.remove(backStack.size() - 1);
        backStackClasses.remove(backStackClasses.size() - 1);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment popped = findFragment(tag);
        if (popped != null) {
            // Hidden, not removed, unless it is also the new top, which only happens after the
            // same destination was pushed twice in a row.
            if (backStack.contains(tag)) {
                if (!tag.equals(backStack.get(backStack.size() - 1))) {
                    transaction.hide(popped);
                }
            } else {
                // Last use of this destination: its fragment and its state are dropped.
                transaction.remove(popped);
                fragments.remove(tag);
            }
        }
        Fragment shown = null;
        if (!backStack.isEmpty()) {
            String topTag = backStack.get(backStack.size() - 1);
            shown = findFragment(topTag);
            if (shown == null) {
                // Restored back stack whose fragment the manager no longer has: create it again.
                shown = fragmentManager.getFragmentFactory()
                    .instantiate(context.getClassLoader(), backStackClasses.get(backStackClasses.size() - 1));
                // Built without arguments, since only class names are saved.
                transaction.add(containerId, shown, topTag);
                fragments.put(topTag, shown);
            } else if (shown != popped) {
                transaction.show(shown);
            }
        }
        transaction.setPrimaryNavigationFragment(shown);
        transaction.setReorderingAllowed(true);
        transaction.commit();
        return true;
    }

    @Nullable
    @Override
    public Bundle onSaveState() {
        Bundle state = new Bundle();
        state.putStringArrayList(KEY_TAGS, new ArrayList<>(backStack));
        state.putStringArrayList(KEY_CLASSES, new ArrayList<>(backStackClasses));
        return state;
    }

    @Override
    public void onRestoreState(@Nullable Bundle savedState) {
        if (savedState == null) {
            return;
        }
        ArrayList<String> tags = savedState.getStringArrayList(KEY_TAGS);
        ArrayList<String> classes = savedState.getStringArrayList(KEY_CLASSES);
        // A missing list or unequal lengths leave the current stacks untouched. The fragments map
        // is not restored, so lookups then rely on the fragments the manager restored under their
        // tags.
        if (tags != null && classes != null && tags.size() == classes.size()) {
            backStack.clear();
            backStack.addAll(tags);
            backStackClasses.clear();
            backStackClasses.addAll(classes);
        }
    }

    private Fragment findFragment(String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        return fragment != null ? fragment : fragments.get(tag);
    }

    private static String tagOf(int destinationId) {
        return "hae_nav_" + destinationId;
    }
}
