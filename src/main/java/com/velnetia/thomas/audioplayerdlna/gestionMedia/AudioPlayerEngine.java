package com.velnetia.thomas.audioplayerdlna.gestionMedia;

import android.app.Service;
import android.bluetooth.BluetoothA2dp;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.widget.Toast;

import com.velnetia.thomas.audioplayerdlna.R;
import com.velnetia.thomas.audioplayerdlna.gestionMedia.audioPlayer.AudioPlayerHandler;
import com.velnetia.thomas.audioplayerdlna.gestionMedia.audioPlayer.BluetoothStateReceiver;
import com.velnetia.thomas.audioplayerdlna.gestionMedia.audioPlayer.HeadphoneIntentReceiver;
import com.velnetia.thomas.audioplayerdlna.ui.notification.PlayerNotificationHandler;
import com.velnetia.thomas.utillibrary.LogOnPhone;

import java.io.IOException;

/**
 * Service that plays a single audio source at a time. The flags isPreparing, isReadyToPlay and
 * isInPause are driven by the MediaPlayer callbacks below and gate every public action.
 */
public class AudioPlayerEngine extends Service implements MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener {


    /**
     * Nota :
     *
     * Le player ne gère pas de playlist, c'est le AudioPlayerHandler qui gère la playlist
     * Il se charge seulement de jouer un fichier audio.
     * En cas d'erreur il s'arrete tous seul et il dit à l'utilisateur qu'il y'a une erreur,l'utilisateur
     * a la responsabilité de relancer le player si il le souhaite.
     */


    /**
     * Binder pour récupérer le service en bindService
     */
    public class MyBinder extends Binder {
        public AudioPlayerEngine getService() {
            return AudioPlayerEngine.this;
        }
    }

    IntentFilter filter;
    HeadphoneIntentReceiver mReceiverHeadphoneChange;
    BluetoothStateReceiver mBluetoothStateChangeReceiver;
    /**
     * Power manager et gestionnaire de verrous CPU et wifi
     */
    PowerManager powerManager;
    PowerManager.WakeLock wakeLock;
    WifiManager.WifiLock wifiLock;

    private PlayerNotificationHandler notification;
    Handler mHandler;
    Runnable mControlerPreparedSource;

    /**
     * Player de musique
     */
    private MediaPlayer mPlayer;

    boolean isReleased = false;
    boolean isReadyToPlay = false;
    boolean isInPause = false;
    private final IBinder mBinder = new MyBinder();

    @Override
    public IBinder onBind(Intent intent) {

        intent.getExtras();
        return mBinder;
    }

    boolean isPreparing = false;
    Object lock = new Object();

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        if (intent != null) {

            // Each extra defaults to -1, so an absent key triggers nothing. Several actions in one
            // intent run in the order play, pause, seek, stop.
            int playSong = intent.getIntExtra("PLAY", -1);

            int pause = intent.getIntExtra("PAUSE", -1);
            int timeToSeekTo = intent.getIntExtra("SEEK_TO", -1);
            int stopSong = intent.getIntExtra("STOP", -1);
            String absolutePathMedia = intent.getStringExtra("ABSOLUT_PATH");

            if (playSong == 1) {
                /**
                 * Si le caller envoi un path media il est obligatoire de le setter au player.
                 */
                if (absolutePathMedia != null) {
                    // A path replaces the current source. Playback then starts from onPrepared,
                    // not from here.
                    setAudioMedia(absolutePathMedia);
                } else {
                    startPlaying();
                }
            }
            if (pause == 1) {
                pausePlaying();
            }
            // SEEK_TO is in thousandths of the duration; -1 means no seek.
            if (timeToSeekTo >= 0) {
                seekTo(timeToSeekTo);
            }
            if (stopSong == 1) {
                stopPlaying();
            }

            notification.updateNotification();

            // Every command, even an empty one, reposts the notification in the foreground.
            startForeground(notification.NOTIFICATION_ID, notification.mNotification.build());

        }
        // Il attend juste les actions du controler.
        return START_STICKY;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        mPlayer = new MediaPlayer();

        mPlayer.setOnErrorListener(this);
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnBufferingUpdateListener(this);
        
        mReceiverHeadphoneChange = new HeadphoneIntentReceiver(this);
        mBluetoothStateChangeReceiver = new BluetoothStateReceiver(this);

        // The same filter field is reused, first for headset plug events and then for Bluetooth
        // A2DP connection changes.
        filter = new IntentFilter(android.media.AudioManager.ACTION_HEADSET_PLUG);
        registerReceiver(mReceiverHeadphoneChange, filter);
        filter = new IntentFilter(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);

        registerReceiver(mBluetoothStateChangeReceiver, filter);

        notification = new PlayerNotificationHandler(this);

        powerManager = (PowerManager) getSystemService(this.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "My Lock");
        wifiLock = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                .createWifiLock(WifiManager.WIFI_MODE_FULL, "mylock");

        // Both locks are held from creation until release(), for the whole service lifetime and
        // not only during playback.
        wakeLock.acquire();
        wifiLock.acquire();
        mPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
    }

    @Override
    public void onDestroy() {
        // Ends a pending preparation watchdog on its next run.
        isPreparing = false;
        release();
        isReleased = true;
    }

    /**
     * After this the player must not be used. isPlaying() checks isReleased, which onDestroy sets
     * after calling this.
     */
    public void release() {
        unregisterReceiver(mReceiverHeadphoneChange);
        unregisterReceiver(mBluetoothStateChangeReceiver);
        wakeLock.release();
        wifiLock.release();
        mPlayer.release();
    }

    /**
     * Ce setter est synchronized afin d'assurer la stabilité du player lors de demande en tout sens.
     */
    public synchronized void setAudioMedia(String absolutePatMedia) {

        // If a preparation is pending, the else branch clears the flag, resets the player and
        // calls itself once. The second call takes this branch because isPreparing is then false.
        if (!isPreparing) {
            try {
                stopPlaying();
                AudioPlayerHandler.getInstance().onPause();
                mPlayer.reset();
                // A paused or finished player left these set; the new source must prepare first.
                isReadyToPlay = false;
                isInPause = false;
                // The watchdog of a source replaced while it was preparing must not run on.
                if (mHandler != null)
                    mHandler.removeCallbacks(mControlerPreparedSource);
                mPlayer.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK);

                // Set before setDataSource so the watchdog started below sees a preparation in
                // progress.
                isPreparing = true;
                mPlayer.setDataSource(this, Uri.parse(absolutePatMedia));

                mHandler = new Handler();
                // Surveille la préparation : erreur après 20 secondes sans onPrepared
                mControlerPreparedSource = new Runnable() {
                    // Watchdog that runs at once with timeout 1 and reposts every 1000 ms while
                    // isPreparing. Run k sees timeout k, so the error fires on the 21st run, about
                    // 20 s after start. It stops on the first run after isPreparing turns false.
                    int timeout = 1;

                    @Override
                    public void run() {
                        if (isPreparing) {
                            if (timeout > 20) {
                                // The values 1, 1 are passed as what and extra, and onError does
                                // not read them.
                                onError(mPlayer, 1, 1);
                                isPreparing = false;
                            }
                            timeout++;
                            mHandler.postDelayed(mControlerPreparedSource, 1000);
                        }
                    }
                };
                mControlerPreparedSource.run();
                LogOnPhone.log("MEdiaplayer : prepare starting ");
                // prepareAsync returns at once. The preparation ends in onPrepared or onError.
                mPlayer.prepareAsync();
            } catch (IOException e) {
                Toast.makeText(this, "error :" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            isPreparing = false;
            mPlayer.stop();
            mPlayer.reset();
            setAudioMedia(absolutePatMedia);
        }
    }

    public void startPlaying() {
        // Starts only after onPrepared has set isReadyToPlay, and not when already playing, so
        // repeated PLAY commands do nothing.
        if (isReadyToPlay && !mPlayer.isPlaying()) {
            mPlayer.start();
            isInPause = false;
            AudioPlayerHandler.getInstance().onPlay();
            notification.updateNotification();
            startForeground(notification.NOTIFICATION_ID, notification.mNotification.build());

        }
    }

    public void pausePlaying() {
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
            isInPause = true;
            AudioPlayerHandler.getInstance().onPause();
            notification.updateNotification();
            startForeground(notification.NOTIFICATION_ID, notification.mNotification.build());
        }
    }

    public void stopPlaying() {
        // Acts only while playing. A paused player is left untouched and stays ready to play.
        if (mPlayer.isPlaying()) {
            mPlayer.stop();
            isReadyToPlay = false;
            notification.updateNotification();
            startForeground(notification.NOTIFICATION_ID, notification.mNotification.build());
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Clearing isPreparing lets the next setAudioMedia take the normal path instead of the
        // reset-and-retry branch.
        isPreparing = false;
        mPlayer.stop();
        mPlayer.reset();
        LogOnPhone.log("AudioPlayerEngine error");
        Toast.makeText(this, R.string.error_with_mediaplayer, Toast.LENGTH_SHORT).show();
        AudioPlayerHandler.getInstance().onError();
        notification.updateNotification();
        startForeground(notification.NOTIFICATION_ID, notification.mNotification.build());
        // Handled here, so the player does not also report a completion and move to the next track.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mediaplayer) {
        // Preparation always leads straight into playback, with no separate play command needed.
        isPreparing = false;
        LogOnPhone.log("MEdiaplayer : onPrepared finished ");
        isReadyToPlay = true;
        startPlaying();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        LogOnPhone.log("MEdiaplayer : on end song ");
        AudioPlayerHandler.getInstance().onCompletion();
    }

    public int bufferingState = 0;
    public boolean isBuffering = false;

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferingState = percent;
        // Any value below 100 counts as buffering.
        if (percent < 100) {
            isBuffering = true;
        } else {
            isBuffering = false;
        }
    }

    /**
     * @param i de 0 a 1000
     */
    public void seekTo(int i) {
        if (isReadyToPlay) {
            // The long cast keeps duration * i from overflowing int for tracks longer than about
            // 35.8 minutes. Example: duration 200000 ms and i = 250 give 50000 ms.
            int realSeek = (int) ((long) mPlayer.getDuration() * i / 1000);
            mPlayer.seekTo(realSeek);
        }

    }

    /**
     *
     * @return 0 si non prêt sinon la position en ms
     */
    public int getCurrentPosition() {
        // Returns 0 unless the player is playing or paused, so a stopped or preparing player
        // reports no position.
        if (mPlayer.isPlaying() || isInPause) {
            return mPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    /**
     *
     * @return 0 si non prêt sinon la duré d'un morceau du player en ms
     */
    public int getSongDuration() {
        if (isReadyToPlay) {
            return mPlayer.getDuration();
        } else {
            return 0;
        }
    }

    public boolean isPlaying() {
        // After onDestroy the player has been released and is not queried.
        if (isReleased) {
            return false;
        } else {
            return mPlayer.isPlaying();
        }
    }

    public boolean isInPause() {
        return isInPause;
    }

}
