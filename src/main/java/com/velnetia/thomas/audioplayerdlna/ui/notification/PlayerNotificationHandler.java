/*
 * Shows the player notification and reacts to its buttons. An instance made with a Context creates
 * the channel and posts a fresh PlayerNotificationBuilder each time playback starts or pauses,
 * under one fixed ID so the new notification replaces the old. An instance made by the system
 * through the no-argument constructor handles only button broadcasts in onReceive, turning each
 * action into a call on the AudioPlayerHandler singleton.
 */
package com.velnetia.thomas.audioplayerdlna.ui.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.velnetia.thomas.audioplayerdlna.activity.MainActivity;
import com.velnetia.thomas.audioplayerdlna.dlnalibrary.control.model.MediaItemBase;
import com.velnetia.thomas.audioplayerdlna.gestionMedia.audioPlayer.AudioPlayerHandler;

import java.util.Objects;

public class PlayerNotificationHandler extends BroadcastReceiver implements AudioPlayerHandler.PlayerListener {

    public String CHANNEL_ID = "MchanelID";
    public int NOTIFICATION_ID = 1;
    public PlayerNotificationBuilder mNotification;
    Context mContext;
    MediaItemBase mItem;

    NotificationManagerCompat notificationManager;

    /**
     * Lets the system create the class as a receiver; such an instance has no mContext or
     * notificationManager, so only onReceive may be used on it.
     */
    public PlayerNotificationHandler() {
    }

    public PlayerNotificationHandler(Context context) {
        this.mContext = context;
        createNotificationChannel();
        notificationManager = NotificationManagerCompat.from(context);
    }

    /**
     * Title and artist fall back to empty strings when nothing is playing. If the player singleton
     * is null, mItem keeps the item from the previous call.
     */
    public void updateNotification() {
        String title = "";
        String artiste = "";
        if(AudioPlayerHandler.getInstance() != null){
            mItem = AudioPlayerHandler.getInstance().getItemPlayed();
        }
        if (mItem != null) {
            title = mItem.getTitle();
            artiste = mItem.getArtist();
        }
        mNotification = new PlayerNotificationBuilder(mContext, CHANNEL_ID);
        mNotification.setTextArtiste(artiste);
        mNotification.setTextTitle(title);
        notificationManager.notify(NOTIFICATION_ID, mNotification.build());
    }

    public void closeNotification() {
        notificationManager.cancel(NOTIFICATION_ID);
    }

    /**
     * Channels exist only from Android O; earlier versions skip this step. Creating a channel
     * again with the same ID does not add a second one.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Notification channel name", importance);
            channel.setDescription("Notification channel description");
            NotificationManager notificationManager = mContext.getSystemService(NotificationManager.class);
            Objects.requireNonNull(notificationManager).createNotificationChannel(channel);
        }
    }

    /**
     * Rebuilding on both play and pause is what swaps the play/pause image, since the builder
     * reads the player state only when it is created.
     */
    @Override
    public void onPlay() {
        updateNotification();
    }

    @Override
    public void onBreak() {
        updateNotification();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Uses the context handed to onReceive rather than mContext, which a system-created
        // instance never sets. An action matches at most one of the checks below.
        AudioPlayerHandler player = AudioPlayerHandler.getInstance(context);
        if (intent.getAction().equals(PlayerNotificationBuilder.ACTION_PLAYER_NOIFICATION_PLAY_PAUSE)) {
            if (player.isPlaying()) {
                player.pausePlaying();
            } else {
                player.startPlaying();
            }
        }
        if (intent.getAction().equals(PlayerNotificationBuilder.ACTION_PLAYER_NOIFICATION_NEXT)) {
            player.playNext();
        }
        if (intent.getAction().equals(PlayerNotificationBuilder.ACTION_PLAYER_NOIFICATION_PREVIOUS)) {
            player.playPrevious();
        }
        if (intent.getAction().equals(PlayerNotificationBuilder.ACTION_PLAYER_NOIFICATION_CLOSE)) {
            Intent i = new Intent(context, MainActivity.class);
            // CLEAR_TOP and the EXIT extra hand the close request to MainActivity; a receiver
            // starts it from outside an activity, which needs NEW_TASK.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("EXIT", true);
            context.startActivity(i);

        }
    }
}
