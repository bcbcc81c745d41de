/*
 * Builds Glide connectivity monitors, choosing one by whether the app holds the
 * ACCESS_NETWORK_STATE permission.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.manager.ConnectivityMonitor;
import com.bumptech.glide.manager.ConnectivityMonitorFactory;

public class NetworkMonitorFactory implements ConnectivityMonitorFactory {
    @Override
    public ConnectivityMonitor build(Context context, ConnectivityMonitor.ConnectivityListener listener) {
        boolean hasPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED;

        // With the permission, the network observer receives the context and listener; without it,
        // an EmptyLifecycleObserver is returned and the listener is not handed on.
        if (hasPermission) {
            return new NetworkLifecycleObserver(context, listener);
        }
        return new EmptyLifecycleObserver();
    }
}
