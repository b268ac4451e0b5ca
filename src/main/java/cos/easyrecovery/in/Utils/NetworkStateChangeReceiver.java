/*
 * Broadcast receiver whose onReceive is empty; the useful part is the static connectivity check,
 * which needs only a Context.
 */
package cos.easyrecovery.in.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStateChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public static boolean isConnectedToInternet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Returns false when getActiveNetworkInfo gives null, which it does when no network is
        // active.
        return info != null && info.isConnected();
    }
}
