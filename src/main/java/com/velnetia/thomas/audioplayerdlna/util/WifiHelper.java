/*
 * Receives network broadcasts and, when the attached network info reports no connection, clears
 * the device list held by the shared AllShareProxy instance.
 */
package com.velnetia.thomas.audioplayerdlna.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.velnetia.thomas.audioplayerdlna.dlnalibrary.control.AllShareProxy;

public class WifiHelper extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The extra may be absent, which yields null, so the check below guards against it before
        // reading the connection state.
        NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        // Forget the known devices once the network is reported as disconnected
        if (networkInfo != null && !networkInfo.isConnected()) {
            AllShareProxy.getInstance(context).getmDeviceOperator().clearDevice();
        }

    }
}
