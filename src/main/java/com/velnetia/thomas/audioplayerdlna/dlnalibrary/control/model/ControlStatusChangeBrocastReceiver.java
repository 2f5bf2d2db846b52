/*
 * Relays a control-status broadcast to a single listener. onReceive matches the action against
 * ControlStatusChangeBrocastFactory's event constant case-insensitively, reads the integer status
 * extra (0 when absent) and passes it on. Until setListener is called, matching broadcasts are
 * silently dropped.
 */
package com.velnetia.thomas.audioplayerdlna.dlnalibrary.control.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velnetia.thomas.audioplayerdlna.dlnalibrary.control.base.IStatusChangeListener;

public class ControlStatusChangeBrocastReceiver extends BroadcastReceiver {

    protected IStatusChangeListener mListener;

    public void setListener(IStatusChangeListener l) {
        mListener = l;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (ControlStatusChangeBrocastFactory.CONTROL_STATUS_CHANGE_EVENT.equalsIgnoreCase(action)) {
            int status = intent.getIntExtra(ControlStatusChangeBrocastFactory.CONTROL_STATUS_CHANGE_EXTRA, 0);

            if (mListener != null) {
                mListener.onStatusChange(status);
            }
        }
    }
}
