/*
 * Adds owner-based lifecycle hooks to LifecycleCallbacks.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;

import kotlin.jvm.internal.Intrinsics;

public interface OwnerLifecycleCallbacks extends LifecycleCallbacks {

    /**
     * Each of the five default hooks only checks that the owner is not null and fails if it is.
     */
    default void onCreate(LifecycleOwner owner) {
        Intrinsics.checkNotNullParameter(owner, "owner");
    }

    /**
     * This is the only abstract hook, so every implementer must supply it.
     */
    void onResume(LifecycleOwner owner);

    default void onPause(LifecycleOwner owner) {
        Intrinsics.checkNotNullParameter(owner, "owner");
    }

    default void onDestroy(LifecycleOwner owner) {
        Intrinsics.checkNotNullParameter(owner, "owner");
    }

    default void onStart(LifecycleOwner owner) {
        Intrinsics.checkNotNullParameter(owner, "owner");
    }

    default void onStop(LifecycleOwner owner) {
        Intrinsics.checkNotNullParameter(owner, "owner");
    }
}
