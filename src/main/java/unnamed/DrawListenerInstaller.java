/*
 * Watches activities' decor views for the first frame drawn, then marks the app state as drawn on
 * the main thread. installDrawListener adds one draw listener per newly seen activity until some
 * activity draws. After that, the shared drawn flag and the cleared activity set stop any further
 * listeners from being installed.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class DrawListenerInstaller implements ActivityCallbacks {

    /**
     * Weak keys let activities be collected without being removed here; add returning false stops
     * a second listener on the same activity.
     */
    public final Set attachedActivities = Collections.newSetFromMap(new WeakHashMap());
    public volatile boolean drawn;

    public static void removeDrawListener(View view, ViewTreeObserver.OnDrawListener onDrawListener) {
        view.getViewTreeObserver().removeOnDrawListener(onDrawListener);
    }

    @Override
    public void installDrawListener(Activity activity) {
        if (!drawn && attachedActivities.add(activity)) {
            View decorView = activity.getWindow().getDecorView();
            ViewTreeObserver.OnDrawListener onDrawListener = new ViewTreeObserver.OnDrawListener() {

                @Override
                public void onDraw() {
                    // Captured here because inside the Runnable below, this would refer to the
                    // Runnable rather than the listener.
                    ViewTreeObserver.OnDrawListener listener = this;
                    MainThreadRunner.post(new Runnable() {

                        @Override
                        public void run() {
                            AppStateManager.getInstance().markDrawn();
                            drawn = true;
                            // Only the listener that fired is removed; listeners already on other
                            // activities stay attached.
                            removeDrawListener(decorView, listener);
                            attachedActivities.clear();
                        }
                    });
                }
            };
            decorView.getViewTreeObserver().addOnDrawListener(onDrawListener);
        }
    }
}
