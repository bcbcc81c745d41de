/*
 * Stand-in for Glide's package-private manager.DefaultConnectivityMonitor, which the
 * NetworkMonitorFactory piece builds when ACCESS_NETWORK_STATE is granted. Between onStart and
 * onStop it listens for connectivity broadcasts and tells the listener when the connected state
 * changes.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bumptech.glide.manager.ConnectivityMonitor;

public final class NetworkLifecycleObserver implements ConnectivityMonitor {
    private final Context context;
    private final ConnectivityMonitor.ConnectivityListener listener;
    private boolean connected;
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean wasConnected = connected;
            connected = isConnected(context);
            if (wasConnected != connected) {
                listener.onConnectivityChanged(connected);
            }
        }
    };

    public NetworkLifecycleObserver(Context context, ConnectivityMonitor.ConnectivityListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    private static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A RuntimeException from getActiveNetworkInfo propagates from here, while Glide catches
        // it and treats the device as connected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    public void onStart() {
        if (registered) {
            return;
        }
        connected = isConnected(context);
        // A SecurityException here propagates, while Glide catches it and stays unregistered.
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registered = true;
    }

    @Override
    public void onStop() {
        if (!registered) {
            return;
        }
        context.unregisterReceiver(receiver);
        registered = false;
    }

    @Override
    public void onDestroy() {
    }
}
