/*
 * Pauses the AudioPlayerEngine passed in when a headset-plug broadcast reports state 0, that is
 * when the headset is unplugged; plugging it in does nothing.
 */
package com.velnetia.thomas.audioplayerdlna.gestionMedia.audioPlayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.velnetia.thomas.audioplayerdlna.gestionMedia.AudioPlayerEngine;

public class HeadphoneIntentReceiver extends BroadcastReceiver {
    String action;
    AudioPlayerEngine mPlayer;
    public HeadphoneIntentReceiver(AudioPlayerEngine player) {
        mPlayer = player;
        //L'objet action sera notre filtre.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            action = Intent.ACTION_HEADSET_PLUG;
        else
            action = Intent.ACTION_HEADSET_PLUG;
    }
    /**
     Pause si le casque audio est enlevé pendant la lecture
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        // Only intents with the stored action are handled; a missing "state" extra reads as -1, so
        // only an explicit 0 triggers the pause.
        if (intent.getAction().equals(action)) {
            if (intent.getIntExtra("state", -1) == 0) {
                mPlayer.pausePlaying();
            }
        }
    }
}
