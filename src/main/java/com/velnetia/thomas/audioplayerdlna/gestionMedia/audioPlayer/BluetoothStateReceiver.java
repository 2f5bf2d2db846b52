/*
 * Receives profile state broadcasts and calls AudioPlayerEngine.pausePlaying only for the
 * disconnected state.
 */
package com.velnetia.thomas.audioplayerdlna.gestionMedia.audioPlayer;

import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velnetia.thomas.audioplayerdlna.gestionMedia.AudioPlayerEngine;

/**
 * Pauses the engine when the Bluetooth A2DP device disconnects.
 */
public class BluetoothStateReceiver extends BroadcastReceiver {
    AudioPlayerEngine mPlayer;

    public BluetoothStateReceiver(AudioPlayerEngine player) {
        mPlayer = player;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing state extra reads as -1, so it never pauses; connecting and connected states
        // are ignored too.
        if (intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1) == BluetoothProfile.STATE_DISCONNECTED) {
            mPlayer.pausePlaying();
        }
    }
}
