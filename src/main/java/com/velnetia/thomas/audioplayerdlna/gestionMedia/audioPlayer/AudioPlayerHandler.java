/*
 * Sends play, pause, seek and stop commands to the AudioPlayerEngine service as intents with
 * extras, and keeps a playing flag that onPlay, onPause and onError update and pass on to a
 * PlayerListener. The track comes from the shared PlaylistHelper: playNext, playPrevious and
 * onPlaylistChanged ask it for a media item and send that item's absolute path with a play
 * command. One instance is kept in a static field, created by getInstance(Context); getInstance()
 * returns it as is, which is null before the first call with a context.
 */
package com.velnetia.thomas.audioplayerdlna.gestionMedia.audioPlayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velnetia.thomas.audioplayerdlna.dlnalibrary.control.model.MediaItemBase;
import com.velnetia.thomas.audioplayerdlna.gestionMedia.AudioPlayerEngine;
import com.velnetia.thomas.audioplayerdlna.ui.playNow.PlaylistHelper;

public class AudioPlayerHandler extends BroadcastReceiver implements PlaylistHelper.OnPlaylistChangedListener{

    private Context mContext;

    public PlayerListener mPlayerListener;
    boolean isPlaying ;

    public PlaylistHelper mPlaylist;
    MediaItemBase item;

    public static AudioPlayerHandler instance;
    public static AudioPlayerHandler getInstance(){
        return instance;
    }
    public static AudioPlayerHandler getInstance(Context context){
        if(instance==null){
            instance=new AudioPlayerHandler(context);
        }
        return instance;
    }

    /**
     * Leaves mContext and mPlaylist unset; the methods that send intents need both, and only the
     * Context constructor sets them.
     */
    public AudioPlayerHandler() {
    }

    public AudioPlayerHandler(Context context) {
        // Registering as the playlist listener means any playlist change runs onPlaylistChanged,
        // which starts the next item.
        mPlaylist=PlaylistHelper.getInstance();
        mPlaylist.setOnPlaylistChangedListener(this);
        this.mContext=context;
    }


    public String PLAYER_RECEIVER= "com.velnetia.thomas.audioplayerdlna.gestionMedia.audioPlayer.PLAYER_RECIVER";

    @Override
    public void onReceive(Context context, Intent intent) {

    }
    public void setPlayerListener(PlayerListener listener){
        mPlayerListener=listener;
    }
    public interface PlayerListener{
        void onPlay();
        void onBreak();
    }
    public void startPlaying(){
            // Sends PLAY with no ABSOLUT_PATH extra, unlike playNext and playPrevious.
            Intent intent=new Intent(mContext, AudioPlayerEngine.class);
            intent.putExtra("PLAY",1);
            mContext.startService(intent);
    }
    public void pausePlaying(){
        Intent intent=new Intent(mContext, AudioPlayerEngine.class);
        intent.putExtra("PAUSE",1);
        mContext.startService(intent);
    }

    public void playNext() {

        item=mPlaylist.getNextMediaToPlay();
        // When the playlist has no item to give, nothing is sent and the playing flag is left as
        // it was.
        if(item!=null){
            Intent intent = new Intent(mContext, AudioPlayerEngine.class);
            intent.putExtra("PLAY", 1);
            intent.putExtra("ABSOLUT_PATH", item.getAbsolutePath());
            mContext.startService(intent);
        }

    }
    public void playPrevious(){
        item=mPlaylist.getPreviousMediaToPlay();
        if(item!=null){
            Intent intent = new Intent(mContext, AudioPlayerEngine.class);
            intent.putExtra("PLAY", 1);
            intent.putExtra("ABSOLUT_PATH", item.getAbsolutePath());
            mContext.startService(intent);
        }

    }
    public int getCurrentPosition(){
        return 0;
    }
    public void seekTo(int pos){
      Intent intent = new Intent(mContext, AudioPlayerEngine.class);
        intent.putExtra("SEEK_TO", pos);
        mContext.startService(intent);
    }

    public int getSongDuration(){
        return 0;

    }
    public boolean isPlaying(){
        return isPlaying;
    }
    /**
     * Simply the negation of isPlaying.
     */
    public boolean isInPause(){
        if(isPlaying)
            return false;
        else
            return true;
    }

    public MediaItemBase getItemPlayed(){
        return mPlaylist.getItemPlayedFromPlaylist();
    }
    /**
     * When a track ends, playback moves to the next playlist item.
     */
    public void onCompletion() {
        playNext();
    }
    public void onPlay() {
        isPlaying=true;
        if(mPlayerListener!=null)
            mPlayerListener.onPlay();
    }
    public void onPause() {
        isPlaying=false;
        if(mPlayerListener!=null)
            mPlayerListener.onBreak();
    }
    /**
     * An error is handled like a pause: the flag is cleared and the listener gets onBreak.
     */
    public void onError() {
        onPause();
    }
    @Override
    public void onPlaylistChanged() {
        //lancer le service

        item=mPlaylist.getNextMediaToPlay();
        if(item!=null){
            // The flag is set here before the service reports anything, whereas startPlaying
            // leaves it to onPlay.
            isPlaying=true;
            Intent intent = new Intent(mContext, AudioPlayerEngine.class);
            intent.putExtra("PLAY", 1);
            intent.putExtra("ABSOLUT_PATH", item.getAbsolutePath());
            mContext.startService(intent);

        }else{
            // With no next item the service is sent STOP, and the flag is cleared.
            isPlaying=false;
            Intent intent = new Intent(mContext, AudioPlayerEngine.class);
            intent.putExtra("STOP", 1);
            mContext.startService(intent);
        }


    }
}
