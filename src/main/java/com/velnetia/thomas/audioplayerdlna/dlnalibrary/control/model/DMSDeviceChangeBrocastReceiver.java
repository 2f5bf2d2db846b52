/*
 * Turns the add, remove and clear DMS device broadcasts into one listener callback. All three
 * actions are matched case-insensitively and read the same boolean extra, which defaults to false.
 * The listener therefore gets only that flag and cannot tell which of the three actions fired.
 * Until setListener is called, matching broadcasts are ignored.
 */
package com.velnetia.thomas.audioplayerdlna.dlnalibrary.control.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velnetia.thomas.audioplayerdlna.dlnalibrary.control.base.IDMSDeviceChangeListener;

public class DMSDeviceChangeBrocastReceiver extends BroadcastReceiver {

    protected IDMSDeviceChangeListener mListener;

    public void setListener(IDMSDeviceChangeListener l) {
        mListener = l;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if ("com.example.audioplayer.allshare.add_dms_device".equalsIgnoreCase(action)
                || "com.example.audioplayer.allshare.remove_dms_device".equalsIgnoreCase(action)
                || "com.example.audioplayer.allshare.clear_dms_device".equalsIgnoreCase(action)) {
            boolean flag = intent.getBooleanExtra("com.example.audioplayer.allshare.remove_dms_extra_flag", false);
            if (mListener != null) {
                mListener.onDMSDeviceChange(flag);
            }
        }
    }


}
