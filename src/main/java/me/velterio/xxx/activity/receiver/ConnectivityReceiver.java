package me.velterio.xxx.activity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * Reports connectivity broadcasts (ConnectivityManager.CONNECTIVITY_ACTION) to its callback: a
 * broadcast flagged EXTRA_NO_CONNECTIVITY is a disconnect, any other one a connect.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    public interface Callback {
        void onConnect();

        void onDisconnect();
    }

    private final Callback callback;

    public ConnectivityReceiver(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
            callback.onDisconnect();
        } else {
            callback.onConnect();
        }
    }
}
