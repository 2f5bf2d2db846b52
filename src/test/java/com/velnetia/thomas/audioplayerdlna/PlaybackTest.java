/*
 * End-to-end playback tests that drive MainActivity through an AppHost created in setUp with three
 * tracks and closed after each test. Most tests begin with playAll, which opens the Library and
 * plays its internal media folder, filling the static PlaylistHelper.playList. Later steps tap
 * tabs, rows, menus, buttons and notification views, then check that shared queue, the
 * AudioPlayerHandler singleton, host.engine and the intents kept in host.commands. Calls to
 * host.pump or to idling the main Looper follow the steps whose effects the next assertion needs.
 */
package com.velnetia.thomas.audioplayerdlna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velnetia.thomas.audioplayerdlna.activity.MainActivity;
import com.velnetia.thomas.audioplayerdlna.gestionMedia.audioPlayer.AudioPlayerHandler;
import com.velnetia.thomas.audioplayerdlna.ui.playNow.PlaylistHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

/** Playing from the Library, the queue, the player, the engine, the notification. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    /**
     * Each path names a track for host.track and, through DataSource.toDataSource, a
     * ShadowMediaPlayer source that tests can make fail or stall.
     */
    static final String A = "/sdcard/Music/a.mp3", B = "/sdcard/Music/b.mp3", C = "/sdcard/Music/c.mp3";
    AppHost host;

    @Before
    public void setUp() throws Exception {
        // Tracks are registered as C, B, A, yet the tests expect rows Alpha, Beta, Gamma, so the
        // Library's row order does not follow registration order.
        host = new AppHost();
        host.track(C, "Gamma", "Third", "Cid");
        host.track(B, "Beta", "Second", "Bob");
        host.track(A, "Alpha", "First", "Ann");
        host.start();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /** The Library's internal media listed: Alpha, Beta, Gamma. */
    void internalMedia() throws Exception {
        // Row 0 of the Library's root opens the internal media list. The three rows may not be
        // present at once, so the check waits for them.
        host.tab(R.id.navigation_library);
        host.click(host.row(R.id.list_library, 0));
        host.await(() -> host.count(R.id.list_library) == 3, 5);
    }

    void playAll() throws Exception {
        internalMedia();
        // After the Library tab is selected again, the test treats row 0 as the internal media
        // folder: its "play" item fills the queue with all three tracks.
        host.tab(R.id.navigation_library);
        host.click(host.row(R.id.list_library, 0).findViewById(R.id.item_btn_detail));
        host.menu(R.id.library_item_menu_play);
        // The queue fills only after the menu action, so the size is awaited rather than asserted
        // at once.
        host.await(() -> PlaylistHelper.playList.size() == 3, 5);
    }

    String title(int position) {
        return PlaylistHelper.playList.get(position).getTitle();
    }

    /** A tapped song, a folder's "add all" and "play next". */
    @Test
    public void libraryBuildsTheQueueAndPlays() throws Exception {
        internalMedia();
        host.click(host.row(R.id.list_library, 1));
        // Tapping a song adds only that song, with a toast giving the count, and starts it. Row 1
        // is Beta, so B plays.
        assertEquals("1 element added", ShadowToast.getTextOfLatestToast());
        assertEquals(1, PlaylistHelper.playList.size());
        assertTrue(host.playing(B));
        host.click(host.row(R.id.list_library, 2).findViewById(R.id.item_btn_detail));
        // "Play next" inserts Gamma right after the current item, at index 1, without interrupting
        // B.
        host.menu(R.id.library_audio_item_menu_play_next);
        assertEquals("Gamma", title(1));
        host.tab(R.id.navigation_library);
        host.click(host.row(R.id.list_library, 0).findViewById(R.id.item_btn_detail));
        host.menu(R.id.library_item_menu_addAll);
        // "Add all" appends the folder's three tracks to the two already queued, giving 5. The
        // toast reports 3, and B keeps playing.
        host.await(() -> PlaylistHelper.playList.size() == 5, 5);
        assertEquals("3 elements added", ShadowToast.getTextOfLatestToast());
        assertTrue(host.playing(B));
    }

    /** The queue with its current row; a tap plays; delete; delete all stops. */
    @Test
    public void queueScreen() throws Exception {
        playAll();
        host.tab(R.id.navigation_playlist);
        assertEquals(3, host.count(R.id.list_playlist));
        View current = host.row(R.id.list_playlist, 0);
        // The playing row is marked by a ColorDrawable background. Index 0 is Alpha because
        // playAll starts at the first track.
        assertTrue(current.getBackground() instanceof ColorDrawable);
        assertEquals("Alpha", ((TextView) current.findViewById(R.id.item_playlist_layout_title)).getText().toString());
        assertEquals("1min40s", ((TextView) current.findViewById(R.id.item_playlist_layout_duration)).getText().toString());
        host.click(host.row(R.id.list_playlist, 2));
        assertTrue(host.playing(C));
        // Deleting row 1 (Beta) from the three-row queue leaves Alpha and Gamma, so Gamma moves to
        // index 1.
        host.click(host.row(R.id.list_playlist, 1).findViewById(R.id.item_playlist_layout_option));
        host.menu(R.id.playlist_audio_item_menu_delete);
        assertEquals(2, host.count(R.id.list_playlist));
        assertEquals("Gamma", title(1));
        host.click(host.activity.findViewById(R.id.floatingActionButton));
        // "Delete all" empties the queue and stops the engine. The last intent in host.commands
        // carries STOP = 1 (the default -1 means the extra is absent).
        host.menu(R.id.playlist_delete_all);
        assertEquals(0, host.count(R.id.list_playlist));
        assertFalse(host.engine.isPlaying());
        assertEquals(1, host.commands.get(host.commands.size() - 1).getIntExtra("STOP", -1));
    }

    /** The player screen's texts, buttons and seek bar. */
    @Test
    public void playerScreen() throws Exception {
        playAll();
        host.tab(R.id.navigation_playnow);
        MainActivity a = host.activity;
        assertEquals("Alpha", ((TextView) a.findViewById(R.id.player_title)).getText().toString());
        assertEquals("Ann", ((TextView) a.findViewById(R.id.player_artiste)).getText().toString());
        assertEquals("First", ((TextView) a.findViewById(R.id.player_album)).getText().toString());
        assertEquals("1min40s", ((TextView) a.findViewById(R.id.player_music_duration)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.imageButtonPause).getVisibility());
        // The cover image animates only while playing. Pausing removes the animation and swaps the
        // pause button for the play button.
        assertNotNull(a.findViewById(R.id.player_main_image).getAnimation());
        host.click(a.findViewById(R.id.imageButtonPause));
        assertFalse(host.engine.isPlaying());
        assertTrue(AudioPlayerHandler.getInstance().isInPause());
        assertNull(a.findViewById(R.id.player_main_image).getAnimation());
        assertEquals(View.VISIBLE, a.findViewById(R.id.imageButtonPlay).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.imageButtonPause).getVisibility());
        host.click(a.findViewById(R.id.imageButtonPlay));
        assertTrue(host.playing(A));
        assertEquals(View.VISIBLE, a.findViewById(R.id.imageButtonPause).getVisibility());
        host.click(a.findViewById(R.id.imageButtonNext));
        assertTrue(host.playing(B));
        assertEquals("Beta", ((TextView) a.findViewById(R.id.player_title)).getText().toString());
        host.click(a.findViewById(R.id.imageButtonPrevious));
        assertTrue(host.playing(A));
        SeekBar seekBar = a.findViewById(R.id.seekBar);
        seekBar.setProgress(500);
        // setProgress alone does not call onStopTrackingTouch, so the listener is invoked
        // directly, as a finished drag would.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        host.pump();
        // Progress 500 is expected to seek to half of TRACK_MS, and progress 0 back to the start.
        assertEquals(AppHost.TRACK_MS / 2, host.engine.getCurrentPosition());
        seekBar.setProgress(0);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        host.pump();
        assertEquals(0, host.engine.getCurrentPosition());
        host.tab(R.id.navigation_library);
        // Leaving the player screen clears the listener held by the handler singleton.
        assertNull(AudioPlayerHandler.getInstance().mPlayerListener);
    }

    /**
     * The next track at the end of one; play waits for a source that prepares; a source
     * that never prepares, even picked while another one prepares, shows the error after 20 s, and
     * none once the service is gone.
     */
    @Test
    public void engineMovesOnAndReportsErrors() throws Exception {
        // C never prepares. After A's length plus 10 ms, B plays. After B's length, C is picked
        // and stalls, so nothing plays, and startPlaying cannot play it either.
        host.stuck.add(DataSource.toDataSource(C));
        playAll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppHost.TRACK_MS + 10));
        host.pump();
        assertTrue(host.playing(B));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppHost.TRACK_MS + 10));
        host.pump();
        assertFalse(host.engine.isPlaying());
        AudioPlayerHandler.getInstance().startPlaying();
        host.pump();
        assertFalse(AudioPlayerHandler.getInstance().isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // A is now stalled too and is picked 5 s after C. No error shows at 19 s but one shows by
        // 21 s, though C was picked 24 s before the first check. So the 20 s limit counts from the
        // latest pick.
        host.stuck.add(DataSource.toDataSource(A));
        AudioPlayerHandler.getInstance().playNext();
        host.pump();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertFalse("Error with the media player".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Error with the media player", ShadowToast.getTextOfLatestToast());
        host.stuck.add(DataSource.toDataSource(B));
        AudioPlayerHandler.getInstance().playNext();
        host.pump();
        // With the engine destroyed while B is stalled, 21 s pass without any new toast.
        host.engine.onDestroy();
        int toasts = ShadowToast.shownToastCount();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    /** A source that can't be opened shows its error; the next track plays; an error stops it. */
    @Test
    public void unopenableSourceShowsItsErrorAndNextStillPlays() throws Exception {
        // Opening A's source throws, so the toast shows "error :" followed by the exception's
        // message.
        ShadowMediaPlayer.addException(DataSource.toDataSource(A), new IOException("no such file"));
        playAll();
        assertEquals("error :no such file", ShadowToast.getTextOfLatestToast());
        host.tab(R.id.navigation_playnow);
        host.click(host.activity.findViewById(R.id.imageButtonNext));
        assertTrue(host.playing(B));
        // A media player error reported while B plays stops the engine.
        host.player.invokeErrorListener(1, 0);
        host.pump();
        assertFalse(host.engine.isPlaying());
    }

    /** The notification's texts and buttons; close ends MainActivity. */
    @Test
    public void notificationShowsAndControlsThePlayer() throws Exception {
        playAll();
        Notification n = shadowOf(host.engine).getLastForegroundNotification();
        // The notification's RemoteViews are applied to a real view so that its buttons can be
        // clicked and checked like the app's own views.
        View view = n.contentView.apply(host.app, new FrameLayout(host.app));
        assertEquals("Alpha", ((TextView) view.findViewById(R.id.notification_title_song)).getText().toString());
        assertEquals("Ann", ((TextView) view.findViewById(R.id.notification_artiste_song)).getText().toString());
        host.click(view.findViewById(R.id.notification_imageButtonPlay_pause));
        assertFalse(host.engine.isPlaying());
        host.click(view.findViewById(R.id.notification_imageButtonPlay_pause));
        assertTrue(host.playing(A));
        host.click(view.findViewById(R.id.notification_imageButtonNext));
        assertTrue(host.playing(B));
        host.click(view.findViewById(R.id.notification_imageButtonPrevious));
        assertTrue(host.playing(A));
        host.click(view.findViewById(R.id.notification_close));
        // The close button starts MainActivity with EXIT set and FLAG_ACTIVITY_NEW_TASK. Launching
        // the activity with that intent makes it finish at once.
        Intent close = shadowOf(host.app).getNextStartedActivity();
        assertTrue(close.getBooleanExtra("EXIT", false));
        assertTrue((close.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        MainActivity again = Robolectric.buildActivity(MainActivity.class, close).setup().get();
        assertTrue(again.isFinishing());
    }

    /** Unplugged headset or disconnected A2DP device pause; plugging in does not. */
    @Test
    public void unpluggingPauses() throws Exception {
        playAll();
        // A headset plug event with state 1 (plugged in) leaves playback running; state 0
        // (unplugged) pauses it.
        host.app.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 1));
        host.pump();
        assertTrue(host.engine.isPlaying());
        host.app.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 0));
        host.pump();
        assertFalse(host.engine.isPlaying());
        host.tab(R.id.navigation_playnow);
        host.click(host.activity.findViewById(R.id.imageButtonPlay));
        assertTrue(host.engine.isPlaying());
        // An A2DP connection change to STATE_DISCONNECTED pauses playback just as unplugging does.
        host.app.sendBroadcast(new Intent("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED")
                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED));
        host.pump();
        assertFalse(host.engine.isPlaying());
    }
}
