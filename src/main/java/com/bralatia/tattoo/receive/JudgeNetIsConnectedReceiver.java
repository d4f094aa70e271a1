package com.bralatia.tattoo.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Toast;

import com.bralatia.tattoo.R;

/**
 * Tells the user when the network is lost (android.net.conn.CONNECTIVITY_CHANGE). The broadcast
 * is sticky, so it also tells at registration when the device is already offline.
 */
public class JudgeNetIsConnectedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
            Toast.makeText(context, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
        }
    }
}
