/*
 * Answers whether a connected active network exists by asking the system's ConnectivityManager on
 * each call, so every answer reflects the current connection.
 */
package app.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker
{
    private final Context context;

    public NetworkChecker(Context context)
    {
        this.context = context;
    }

    /**
     * True when the active network is connected.
     */
    public boolean isConnected()
    {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager and no active network both count as offline.
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
