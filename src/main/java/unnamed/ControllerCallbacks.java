/*
 * Casts an untyped object to MediaRouter2.ControllerCallback; any other type throws
 * ClassCastException.
 */
package unnamed;

import android.media.MediaRouter2;

public abstract class ControllerCallbacks 
{
    public static MediaRouter2.ControllerCallback asControllerCallback(final Object controllerCallback) {
        return (MediaRouter2.ControllerCallback) controllerCallback;
    }
}
