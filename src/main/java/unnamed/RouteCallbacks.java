/*
 * Casts an object held as Object back to a MediaRouter2 RouteCallback.
 */
package unnamed;

import android.media.MediaRouter2.RouteCallback;

public abstract class RouteCallbacks {

  public static RouteCallback toRouteCallback(Object routeCallbackAsObject) {
    return (RouteCallback) routeCallbackAsObject;
  }

}
