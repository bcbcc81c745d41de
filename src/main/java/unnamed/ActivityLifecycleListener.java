/*
 * Implements the activity callbacks with a creation handler that does nothing.
 */
package unnamed;

import android.app.Activity;

public final class ActivityLifecycleListener implements ActivityCallbacks {


    @Override
    public void onActivityCreated(Activity activity) {
    }

}
