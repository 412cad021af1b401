/*
 * Wraps a one-shot receiver. It relays any broadcast it gets as a local ACTION_RELOAD, which the
 * surah list listens for, and then unregisters itself through the context that delivered it.
 */
package app.quran.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Its receiver takes the download broadcast, has the surah list reload its rows and unregisters
 * itself, since each download registers a new one.
 */
public class BroadcastHolder {
    public static final String ACTION_RELOAD = "app.quran.receiver.RELOAD_SURAHS";
    public BroadcastReceiver receiver;

    public BroadcastHolder(final Context context) {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context received, Intent intent) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_RELOAD));
                // The receiver must have been registered with this same context, or
                // unregisterReceiver throws IllegalArgumentException.
                received.unregisterReceiver(this);
            }
        };
    }
}
