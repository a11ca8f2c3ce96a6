/*
 * Turns connectivity broadcasts into a yes/no callback. On each broadcast it reads the active
 * network from ConnectivityManager and, if a listener was registered, reports whether that network
 * is connected or connecting.
 */
package com.dorbetix.halloweenskins;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChangeReceiver extends BroadcastReceiver {
    private OnNetworkChangeListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null active network counts as disconnected, as does a network that is present but
        // neither connected nor connecting.
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
        if (listener != null) {
            this.listener.onNetworkReceived(isConnected);
        }
    }

    /**
     * Casts the given context to the listener, so it must implement OnNetworkChangeListener or a
     * ClassCastException is thrown. Until this is called, broadcasts are read but not reported.
     */
    public void setOnNetworkChangeListener(Context context) {
        listener = (OnNetworkChangeListener) context;
    }

    public interface OnNetworkChangeListener {
        void onNetworkReceived(Boolean isConnected);
    }
}
