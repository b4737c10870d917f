package com.application.runapp.flyruntracker.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Cache of the last result from isNetworkConnected. It keeps its old value when no
 * ConnectivityManager is returned.
 */
public class NetworkUtils {

    public static boolean isConnected = false;

    // Method to check if the device is connected to a network
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean connected = false;
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            connected = networkInfo != null && networkInfo.isConnected();
            isConnected = connected;
        }
        return connected;
    }


    // Method to register a BroadcastReceiver for network changes
    public static void registerConnectivityReceiver(Context context, BroadcastReceiver receiver) {
        // The receiver gets only CONNECTIVITY_ACTION broadcasts. Unregister it later with this
        // same instance.
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    // Method to unregister a BroadcastReceiver for network changes
    public static void unregisterConnectivityReceiver(Context context, BroadcastReceiver receiver) {
        // Android throws IllegalArgumentException if this receiver was never registered or was
        // already unregistered.
        context.unregisterReceiver(receiver);
    }
}
