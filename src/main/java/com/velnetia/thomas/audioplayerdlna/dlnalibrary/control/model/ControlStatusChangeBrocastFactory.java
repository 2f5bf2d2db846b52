/*
 * Owns at most one registered receiver per instance, so registerListener and unRegisterListener
 * must be paired on the same instance and context.
 */
package com.velnetia.thomas.audioplayerdlna.dlnalibrary.control.model;

import android.content.Context;
import android.content.IntentFilter;

import com.velnetia.thomas.audioplayerdlna.dlnalibrary.control.base.IStatusChangeListener;

/**
 * Registers a ControlStatusChangeBrocastReceiver for the control status broadcast and hands it
 * the listener.
 */
public class ControlStatusChangeBrocastFactory {

    /**
     * AllShareProxy.sendStatus sends this action, with the status int under the extra key below.
     */
    public static final String CONTROL_STATUS_CHANGE_EVENT = "com.example.audioplayer.allshare.control_status_change_event";
    public static final String CONTROL_STATUS_CHANGE_EXTRA = "com.example.audioplayer.allshare.control_status_change_extra";

    private Context mContext;
    private ControlStatusChangeBrocastReceiver mReceiver;

    public ControlStatusChangeBrocastFactory(Context context) {
        mContext = context;
    }

    public void registerListener(IStatusChangeListener listener) {
        // The receiver is registered once; a later call only swaps the listener, so only the last
        // listener hears.
        if (mReceiver == null) {
            mReceiver = new ControlStatusChangeBrocastReceiver();
            mContext.registerReceiver(mReceiver, new IntentFilter(CONTROL_STATUS_CHANGE_EVENT));
        }
        mReceiver.setListener(listener);
    }

    public void unRegisterListener() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            // Cleared so a later registerListener registers a new receiver; a second unregister
            // does nothing.
            mReceiver = null;
        }
    }
}
