/*
 * Tracks whether a network connection is up. On each connectivity-change broadcast it checks the
 * active network and stores the result as a boolean in the app's shared preferences. Other code
 * can also call networkAvailable directly to refresh the flag and read it.
 */
package com.fenmenix.sveafordon.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenmenix.sveafordon.R;

public class NetworkState extends BroadcastReceiver {
    public static String networkAvailableTag = "networkAvailableTag";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Broadcasts with any other action are ignored.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            networkAvailable(context);
        }

    }

    /**
     * Checks the current network availability and stores it in the shared preferences.
     *
     * @param context
     */
    public static boolean networkAvailable(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager) context
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        NetworkInfo currentNetworkInfo = conMgr.getActiveNetworkInfo();

        // The preferences file is named by the app_name string, so readers of the flag must use
        // that same file name and networkAvailableTag as the key.
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences
                .edit();

        // No active network gives null info, which counts as unavailable, the same as a network
        // that is present but not connected.
        if (currentNetworkInfo != null && currentNetworkInfo.isConnected()) {
            sharedPreferencesEditor.putBoolean(
                    NetworkState.networkAvailableTag, true);
        } else {
            sharedPreferencesEditor.putBoolean(
                    NetworkState.networkAvailableTag, false);
        }
        // commit writes synchronously, so the flag is stored before the method returns the same
        // value it wrote.
        sharedPreferencesEditor.commit();
        return currentNetworkInfo != null ? currentNetworkInfo.isConnected()
                : false;
    }

}
