/*
 * Drives the now-playing screen, which shows the track's title, album and artist, transport
 * buttons, a rotating image and a seek bar. onCreateView registers the fragment as the
 * AudioPlayerHandler singleton's listener, builds ButtonManager to look up and wire the views,
 * then binds to and starts the AudioPlayerEngine service. The handler's onPlay and onBreak
 * callbacks switch the buttons, the animation and the seek bar. Once the service is bound, its
 * engine feeds a once-per-second seek bar refresh. Button clicks and seek bar releases go back to
 * the handler.
 */
package com.velnetia.thomas.audioplayerdlna.ui.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.velnetia.thomas.audioplayerdlna.R;
import com.velnetia.thomas.audioplayerdlna.dlnalibrary.control.model.MediaItemBase;
import com.velnetia.thomas.audioplayerdlna.gestionMedia.AudioPlayerEngine;
import com.velnetia.thomas.audioplayerdlna.gestionMedia.audioPlayer.AudioPlayerHandler;
import com.velnetia.thomas.audioplayerdlna.util.Divers;
import com.velnetia.thomas.utillibrary.LogOnPhone;

public class PlayNowFragment extends Fragment implements AudioPlayerHandler.PlayerListener {

    private Intent intent;
    private PlayNowViewModel playNowViewModel;

    /**
     * Null until the service connects and again after onDestroyView; every use below checks for
     * null first.
     */
    AudioPlayerEngine mPlayer_engine;
    AudioPlayerHandler mPlayer;

    SeekBar mSeekBar;
    TextView mCurrentTimeView;
    TextView mDurationView;

    TextView mTitle;
    TextView mAlbum;
    TextView mArtiste;
    ImageView mMainImage;

    private View root;
    RotateAnimation rotate;

    private Handler mHandler;
    Runnable mUpdateSeekBar;

    ImageButton pauseButton;
    ImageButton playButton;
    ImageButton playNextButton;
    ImageButton playPreviousButton;

    ButtonManager mButtonManager;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        playNowViewModel =
                ViewModelProviders.of(this).get(PlayNowViewModel.class);
        root = inflater.inflate(R.layout.fragment_play_now, container, false);

        mPlayer = AudioPlayerHandler.getInstance(getContext());
        mPlayer.setPlayerListener(this);

        // One full turn about the image centre every 2.5 s at constant speed, repeated without
        // end.
        rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(2500);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setFillAfter(true);

        // Must come after root is inflated and mPlayer is set, because the constructor reads both
        // and calls onPlay or onBreak; at that point the engine is still null, so only buttons and
        // texts update.
        mButtonManager = new ButtonManager();

        intent = new Intent(getContext(), AudioPlayerEngine.class);
        // Binding gives access to the engine, and starting the service keeps it running after this
        // fragment unbinds.
        getContext().bindService(intent, myConnection, Context.BIND_AUTO_CREATE);
        getContext().startService(intent);

        return root;
    }

    @Override
    public void onDestroyView() {
        LogOnPhone.log("Play now start destroy");
        // Stops the handler from calling back into views that are being torn down.
        mPlayer.setPlayerListener(null);
        // Unbinding does not call onServiceDisconnected; a null engine ends the seek bar updates.
        mPlayer_engine = null;
        getContext().unbindService(myConnection);
        LogOnPhone.log("Play now end destroy");
        super.onDestroyView();
    }

    @Override
    public void onPlay() {
        mHandler = new Handler();
        playButton.setVisibility(View.INVISIBLE);
        pauseButton.setVisibility(View.VISIBLE);

        MediaItemBase item = mPlayer.getItemPlayed();
        if (item != null) {
            mTitle.setText(item.getTitle());
            mAlbum.setText(item.getAlbum());
            mArtiste.setText(item.getArtist());
        }

        if (mPlayer_engine != null) {
            mUpdateSeekBar = new Runnable() {
                public void run() {
                    // The loop ends itself as soon as playback stops or the engine is dropped, by
                    // not posting again.
                    if (mPlayer_engine != null && mPlayer_engine.isPlaying() && mHandler != null) {
                        int currentDuration = mPlayer_engine.getCurrentPosition();
                        // Scales the position to the seek bar's 0..1000 range: 30000 ms of a
                        // 120000 ms song gives 30000*1000/120000 = 250. The long cast keeps
                        // position*1000 from overflowing int past about 2147483 ms.
                        int timeline = (int) ((long) currentDuration * 1000 / mPlayer_engine.getSongDuration());
                        mSeekBar.setProgress(timeline);
                        mCurrentTimeView.setText(Divers.transformMilisecondeToString(currentDuration));
                        mHandler.postDelayed(this, 1000);
                    }
                }
            };
            // The first run updates at once, then reposts itself every 1000 ms.
            mUpdateSeekBar.run();
            mDurationView.setText(Divers.transformMilisecondeToString(mPlayer_engine.getSongDuration()));
        }
        mMainImage.setAnimation(rotate);
    }

    @Override
    public void onBreak() {
        pauseButton.setVisibility(View.INVISIBLE);
        playButton.setVisibility(View.VISIBLE);
        mMainImage.clearAnimation();
        // Freezes the seek bar at the paused position, using the same 0..1000 scaling as the
        // refresh loop.
        if (mPlayer_engine != null && mPlayer_engine.isInPause()) {
            int timeline = (int) ((long) mPlayer_engine.getCurrentPosition() * 1000 / mPlayer_engine.getSongDuration());
            mSeekBar.setProgress(timeline);
        }
    }

    public ServiceConnection myConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder service) {
            AudioPlayerEngine.MyBinder binder = (AudioPlayerEngine.MyBinder) service;
            mPlayer_engine = binder.getService();
            // With the engine now available, replaying the current state starts the seek bar loop
            // and fills in the duration, which were skipped while the engine was null.
            if (mPlayer.isPlaying())
                onPlay();
            else
                onBreak();
        }

        public void onServiceDisconnected(ComponentName className) {
            mPlayer_engine = null;
        }

    };

    public class ButtonManager implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
        /**
         * Last seek bar value, in the 0..1000 range.
         */
        int seekBarProgresse = 0;

        public ButtonManager() {
            playButton = root.findViewById(R.id.imageButtonPlay);
            playNextButton = root.findViewById(R.id.imageButtonNext);
            playPreviousButton = root.findViewById(R.id.imageButtonPrevious);
            pauseButton = root.findViewById(R.id.imageButtonPause);

            mSeekBar = root.findViewById(R.id.seekBar);
            mCurrentTimeView = root.findViewById(R.id.player_music_time);
            mDurationView = root.findViewById(R.id.player_music_duration);

            mTitle = root.findViewById(R.id.player_title);
            mAlbum = root.findViewById(R.id.player_album);
            mArtiste = root.findViewById(R.id.player_artiste);
            mMainImage = root.findViewById(R.id.player_main_image);

            playButton.setOnClickListener(this);
            pauseButton.setOnClickListener(this);
            playNextButton.setOnClickListener(this);
            playPreviousButton.setOnClickListener(this);
            mSeekBar.setOnSeekBarChangeListener(this);

            // With a maximum of 1000, each progress step is a thousandth of the song.
            mSeekBar.setMax(1000);
            if (mPlayer.isPlaying())
                onPlay();
            else
                onBreak();
        }

        // Implementing View.OnClickListener events
        @Override
        public void onClick(View v) {
            // Play and pause are exclusive branches; next and previous are checked separately by
            // id.
            if (v.getId() == playButton.getId()) {
                mPlayer.startPlaying();
            } else if (v.getId() == pauseButton.getId()) {
                mPlayer.pausePlaying();
            }
            if (v.getId() == playNextButton.getId()) {
                mPlayer.playNext();
            }
            if (v.getId() == playPreviousButton.getId()) {
                mPlayer.playPrevious();
            }
        }


        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Also records the refresh loop's programmatic updates, so the value at touch release
            // is wherever the user left the thumb.
            seekBarProgresse = progress;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Passes the raw 0..1000 progress on; turning it into a time is left to seekTo.
            mPlayer.seekTo(seekBarProgresse);
        }
    }
}
