/*
 * Builds the player notification as a custom RemoteViews layout: the constructor sets the icons,
 * picks a pause or play image from the player's state at that moment, makes a tap on the
 * notification open MainActivity, and wires the four buttons to broadcasts. Callers then fill the
 * song texts with setTextArtiste and setTextTitle and call build(). The play/pause image is chosen
 * only once, so showing a changed state needs a new builder.
 */
package com.velnetia.thomas.audioplayerdlna.ui.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.velnetia.thomas.audioplayerdlna.R;
import com.velnetia.thomas.audioplayerdlna.activity.MainActivity;
import com.velnetia.thomas.audioplayerdlna.gestionMedia.audioPlayer.AudioPlayerHandler;

public class PlayerNotificationBuilder extends NotificationCompat.Builder {

    /**
     * Action strings for the button broadcasts; PlayerNotificationHandler compares incoming
     * intents against these same constants, so both sides must use them unchanged.
     */
    public final static String ACTION_PLAYER_NOIFICATION_CLOSE = "com.velnetia.thomas.audioplayerdlna.ui.notification.ACTION_NOTIFICATION_PLAYER_CLOSE";
    public final static String ACTION_PLAYER_NOIFICATION_NEXT = "com.velnetia.thomas.audioplayerdlna.ui.notification.ACTION_NOTIFICATION_PLAYER_NEXT";
    public final static String ACTION_PLAYER_NOIFICATION_PLAY_PAUSE = "com.velnetia.thomas.audioplayerdlna.ui.notification.ACTION_NOTIFICATION_PLAYER_PLAY_PAUSE";
    public final static String ACTION_PLAYER_NOIFICATION_PREVIOUS = "com.velnetia.thomas.audioplayerdlna.ui.notification.ACTION_NOTIFICATION_PLAYER_PREVIOUS";
    Intent closeIntent;
    Intent nextIntent;
    PendingIntent playPendingIntent;
    PendingIntent nextPendingIntent;
    PendingIntent previousPendingIntent;
    PendingIntent closePendingIntent;
    Intent playIntent;
    Intent previousIntent;
    /**
     * Copy of the player state read in the constructor; nothing refreshes it afterwards.
     */
    boolean isPlaying = false;
    Context mContext;
    AudioPlayerHandler mPlayer;
    RemoteViews mView;
    PendingIntent pendingIntent;

    public PlayerNotificationBuilder(Context context, String idChannel) {
        super(context, idChannel);
        this.mContext = context;
        mPlayer = AudioPlayerHandler.getInstance();
        setSmallIcon(R.drawable.semiquaver);
        setPriority(NotificationCompat.PRIORITY_DEFAULT);
        setOngoing(true);
        setAutoCancel(true);
        // Create explicit intent
        Intent intent = new Intent(context, MainActivity.class);
        // All button images, texts and click targets live in this one RemoteViews, which
        // setContent attaches as the notification body.
        mView = new RemoteViews(context.getPackageName(), R.layout.custom_notification);
        setContent(mView);
        mView.setImageViewResource(R.id.notification_image, R.drawable.vynil_2);
        mView.setImageViewResource(R.id.notification_imageButtonPrevious, R.drawable.backward);
        mView.setImageViewResource(R.id.notification_imageButtonNext, R.drawable.fast_forward);
        mView.setImageViewResource(R.id.notification_close, R.drawable.close);
        // Pause is shown while playing and play otherwise, so the image names the action a tap
        // will take.
        if (mPlayer.isPlaying()) {
            isPlaying = true;
            mView.setImageViewResource(R.id.notification_imageButtonPlay_pause, R.drawable.pause);
        } else {
            isPlaying = false;
            mView.setImageViewResource(R.id.notification_imageButtonPlay_pause, R.drawable.play);
        }
        // The extra travels with the tap that opens MainActivity; FLAG_UPDATE_CURRENT keeps one
        // PendingIntent for this request and refreshes its extras instead of creating another.
        intent.putExtra("AFFICHE_ACTIVITY", 1);
        pendingIntent = PendingIntent.getActivity(mContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        setContentIntent(pendingIntent);
        setBoutonListener();
    }

    /**
     * Writes into the shared RemoteViews, so it must come before build() for the text to appear in
     * the built notification.
     */
    public void setTextArtiste(String text) {
        mView.setTextViewText(R.id.notification_artiste_song, text);
    }

    public void setTextTitle(String text) {
        mView.setTextViewText(R.id.notification_title_song, text);
    }

    /**
     * Each button gets an explicit broadcast to PlayerNotificationHandler. All four use request
     * code 0, but their actions differ, so the system keeps them as four separate PendingIntents
     * rather than merging them into one.
     */
    private void setBoutonListener() {
        playIntent = new Intent(mContext, PlayerNotificationHandler.class);
        playIntent.setAction(ACTION_PLAYER_NOIFICATION_PLAY_PAUSE);
        playPendingIntent = PendingIntent.getBroadcast(mContext, 0, playIntent, 0);
        mView.setOnClickPendingIntent(R.id.notification_imageButtonPlay_pause, playPendingIntent);
        nextIntent = new Intent(mContext, PlayerNotificationHandler.class);
        nextIntent.setAction(ACTION_PLAYER_NOIFICATION_NEXT);
        nextPendingIntent = PendingIntent.getBroadcast(mContext, 0, nextIntent, 0);
        mView.setOnClickPendingIntent(R.id.notification_imageButtonNext, nextPendingIntent);
        previousIntent = new Intent(mContext, PlayerNotificationHandler.class);
        previousIntent.setAction(ACTION_PLAYER_NOIFICATION_PREVIOUS);
        previousPendingIntent = PendingIntent.getBroadcast(mContext, 0, previousIntent, 0);
        mView.setOnClickPendingIntent(R.id.notification_imageButtonPrevious, previousPendingIntent);
        closeIntent = new Intent(mContext, PlayerNotificationHandler.class);
        closeIntent.setAction(ACTION_PLAYER_NOIFICATION_CLOSE);
        closePendingIntent= PendingIntent.getBroadcast(mContext, 0, closeIntent, 0);
        mView.setOnClickPendingIntent(R.id.notification_close, closePendingIntent);
    }

}
