// Stand-in for the messaging library's background sync task, which is not available here: it is
// enabled while the device has a network connection, and counts the syncs it ran.
package messaging;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.firebase.messaging.FirebaseMessaging;

public class MessagingComponent implements Runnable {
    public final FirebaseMessaging service;
    public int syncs;

    public MessagingComponent(FirebaseMessaging service) {
        this.service = service;
    }

    public boolean isEnabled() {
        NetworkInfo network = service.b.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    @Override
    public void run() {
        syncs++;
    }
}
