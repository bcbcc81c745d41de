package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public class NetworkMonitorFactory implements LifecycleObserverFactory {
    @Override
    public LifecycleObserver create(Context context, LifecycleObserver.Listener listener) {
        // Only with ACCESS_NETWORK_STATE granted is a real observer built; otherwise callers still
        // get an EmptyLifecycleObserver.
        boolean hasPermission = PermissionChecker.checkPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED;

        if (hasPermission) {
            return new NetworkLifecycleObserver(context, listener);
        }
        return new EmptyLifecycleObserver();
    }
}
