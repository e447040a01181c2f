/*
 * Holds the ConnectivityManager, a main-looper handler and the two actions a NetworkCallback posts
 * when a network appears or is lost. isOnline checks the active network on demand.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;

/** Connectivity state, with actions run on the main thread when the network comes or goes. */
public final class NetworkMonitor {
    public final ConnectivityManager connectivityManager;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ActivityAction onAvailable;
    public final ActivityAction onLost;
    /**
     * Starts null; the constructor neither creates nor registers it.
     */
    public NetworkCallback callback;

    public NetworkMonitor(Context context, ActivityAction onAvailable, ActivityAction onLost) {
        this.connectivityManager = context.getSystemService(ConnectivityManager.class);
        this.onAvailable = onAvailable;
        this.onLost = onLost;
    }

    public boolean isOnline() {
        // When no capabilities come back, e.g. with no active network, the result is false.
        // Otherwise the network must report the internet capability.
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }
}
