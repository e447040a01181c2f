/*
 * Forwards connectivity events to a NetworkMonitor by posting its onAvailable or onLost action to
 * the monitor's main-thread handler.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;

public final class NetworkCallback extends ConnectivityManager.NetworkCallback {
    private final NetworkMonitor monitor;

    public NetworkCallback(NetworkMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onAvailable(Network network) {
        // ConnectivityManager calls back on its own thread, so the action is posted rather than
        // run here.
        monitor.handler.post(monitor.onAvailable::invoke);
    }

    @Override
    public void onLost(Network network) {
        monitor.handler.post(monitor.onLost::invoke);
    }
}
