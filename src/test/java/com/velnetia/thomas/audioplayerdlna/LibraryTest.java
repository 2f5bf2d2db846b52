/*
 * Drives the Library screen through AppHost with two fake MediaStore tracks and writes saved
 * playlists straight through Playlist_database_DAO, then checks the rows, popups, toasts and
 * database contents that the UI leaves. Each test builds a fresh host, so the statics and the fake
 * MediaStore start empty, and tearDown stops any control point the Library tab started.
 */
package com.velnetia.thomas.audioplayerdlna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velnetia.thomas.audioplayerdlna.dlnalibrary.control.AllShareProxy;
import com.velnetia.thomas.audioplayerdlna.gestionMedia.DataBase.Playlist_database_DAO;
import com.velnetia.thomas.audioplayerdlna.gestionMedia.MediaItem_INTERNAL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The Library and the saved playlists. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    AppHost host;
    /**
     * Uses the same application context as the app, so playlists added here appear in the UI.
     */
    Playlist_database_DAO db;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.track("/sdcard/Music/a.mp3", "Alpha", "First album", "Ann");
        host.track("/sdcard/Music/b.mp3", "Beta", "First album", "Bob");
        // Tracks are added before start so they are in place whenever the app queries.
        host.start();
        db = new Playlist_database_DAO(host.app);
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    List<String> rows() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < host.count(R.id.list_library); i++) {
            View row = host.row(R.id.list_library, i);
            // Each row as title|second field; folder rows leave the second field empty.
            titles.add(text(row, R.id.item_layout_feild1) + "|" + text(row, R.id.item_layout_feild2));
        }
        return titles;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Opens a row and waits for its folder's list, first row expected. */
    void open(int row, String first) throws Exception {
        host.click(host.row(R.id.list_library, row));
        // The first-row check waits out the list from before the tap; the limit is 5 s.
        host.await(() -> host.count(R.id.list_library) > 0 && rows().get(0).startsWith(first), 5);
    }

    void detail(int row, int menuItem) {
        host.click(host.row(R.id.list_library, row).findViewById(R.id.item_btn_detail));
        host.menu(menuItem);
    }

    String playlistId(String name) {
        List<String> all = db.getAllPLayList();
        // getAllPLayList alternates name and id, so the id follows its name: for [name0, id0,
        // name1, id1], playlistId(name1) is element 3. An unknown name gives indexOf -1 and thus
        // element 0, a name.
        return all.get(all.indexOf(name) + 1);
    }

    /** Root rows, internal media, back to the root. */
    @Test
    public void rootThenInternalMediaThenLibraryTabGoesBackToRoot() throws Exception {
        host.tab(R.id.navigation_library);
        host.tab(R.id.navigation_playnow);
        host.tab(R.id.navigation_library);
        // Two Library visits must leave one proxy listener, not two.
        assertEquals(1, ((List<?>) AppHost.field(AllShareProxy.class, "mListeners").get(AllShareProxy.getInstance(host.app))).size());
        assertEquals(List.of("Internal media|", "Your playlist|"), rows());
        // Internal media lists Beta before Alpha, the reverse of the order added.
        open(0, "Beta");
        assertEquals(List.of("Beta|Bob", "Alpha|Ann"), rows());
        host.tab(R.id.navigation_library);
        assertEquals(List.of("Internal media|", "Your playlist|"), rows());
    }

    /** The saved playlists, then the songs of one. */
    @Test
    public void savedPlaylistsAndTheirSongs() throws Exception {
        db.addPlayList("Morning");
        db.addPlayList("Evening");
        MediaItem_INTERNAL song = new MediaItem_INTERNAL(host.app);
        song.setTitle("Gamma");
        song.setAbolutePath("/sdcard/Music/g.mp3");
        // Only Evening gets the song; Morning stays empty.
        db.addSongToPlaylist(song, playlistId("Evening"));
        host.tab(R.id.navigation_library);
        // Row 1 is Your playlist, which lists the saved playlists in creation order.
        open(1, "Morning");
        assertEquals(List.of("Morning|", "Evening|"), rows());
        open(1, "Gamma");
        // A song with no artist shows Unknown artist.
        assertEquals(List.of("Gamma|Unknown artist"), rows());
    }

    /** The floating button creates a playlist; an empty name adds nothing. */
    @Test
    public void floatingButtonAddsNamedPlaylist() throws Exception {
        host.tab(R.id.navigation_library);
        // Inside Your playlist the add button shows.
        host.click(host.row(R.id.list_library, 1));
        View fab = host.activity.findViewById(R.id.floatingActionButton2);
        assertEquals(View.VISIBLE, fab.getVisibility());
        host.click(fab);
        host.menu(R.id.add_one);
        // The first add has an empty name: the popup stays open and nothing is saved.
        host.click(host.popup(R.id.popup_playlist_add));
        assertTrue(shadowOf(host.app).getLatestPopupWindow().isShowing());
        assertTrue(db.getAllPLayList().isEmpty());
        ((EditText) host.popup(R.id.popup_editText)).setText("Road trip");
        host.click(host.popup(R.id.popup_playlist_add));
        assertFalse(shadowOf(host.app).getLatestPopupWindow().isShowing());
        assertEquals(List.of("Road trip|"), rows());
    }

    /** Delete asks first; cancel keeps the playlist, confirm removes it and its songs. */
    @Test
    public void deletePlaylistAfterConfirm() throws Exception {
        db.addPlayList("Old");
        db.addPlayList("Kept");
        MediaItem_INTERNAL song = new MediaItem_INTERNAL(host.app);
        db.addSongToPlaylist(song, playlistId("Old"));
        // The id is read before the delete, after which playlistId could no longer find it.
        String oldId = playlistId("Old");
        host.tab(R.id.navigation_library);
        open(1, "Old");
        detail(0, R.id.library_item_menu_deletePlaylist);
        // Cancel leaves both rows.
        host.click(host.popup(R.id.popup_delete_playlist_Bcancel));
        assertEquals(2, host.count(R.id.list_library));
        detail(0, R.id.library_item_menu_deletePlaylist);
        host.click(host.popup(R.id.popup_delete_playlist_Bvalid));
        assertEquals(List.of("Kept|"), rows());
        // The deleted playlist's songs are gone from the database too.
        assertTrue(db.getAllSongFromPlaylist(oldId).isEmpty());
    }

    /** A queued song goes to each playlist switched on, once. */
    @Test
    public void queuedSongAddedToSelectedPlaylists() throws Exception {
        db.addPlayList("One");
        db.addPlayList("Two");
        db.addPlayList("Three");
        host.tab(R.id.navigation_library);
        open(0, "Beta");
        // Tapping Beta in Internal media queues it, so it is row 0 of the Playlist tab.
        host.click(host.row(R.id.list_library, 0));
        host.tab(R.id.navigation_playlist);
        // Two passes switch on One and Three (rows 0 and 2): the first adds the song to both, the
        // second is refused for both, and the last toast names Three.
        for (int pass = 0; pass < 2; pass++) {
            host.click(host.row(R.id.list_playlist, 0).findViewById(R.id.item_playlist_layout_option));
            host.menu(R.id.playlist_audio_item_menu_add_to_play_List);
            android.widget.ListView list = (android.widget.ListView) host.popup(R.id.popup_select_playlist_listview);
            for (int i : new int[]{0, 2}) {
                host.click(list.getAdapter().getView(i, null, list).findViewById(R.id.popup_select_playlist_item_switch));
            }
            host.click(host.popup(R.id.popup_select_playlist_Bvalid));
        }
        // A stored song has five fields, the title at index 0 and the duration, TRACK_MS, at index
        // 4.
        assertEquals("Beta", db.getAllSongFromPlaylist(playlistId("One")).get(0));
        assertEquals(String.valueOf(AppHost.TRACK_MS), db.getAllSongFromPlaylist(playlistId("One")).get(4));
        assertEquals(5, db.getAllSongFromPlaylist(playlistId("Three")).size());
        assertTrue(db.getAllSongFromPlaylist(playlistId("Two")).isEmpty());
        assertEquals("Song already present in playlist: Three", ShadowToast.getTextOfLatestToast());
    }

    /** A song deleted from a saved playlist leaves the refreshed list. */
    @Test
    public void deleteSongFromSavedPlaylist() throws Exception {
        db.addPlayList("Mix");
        for (String title : new String[]{"Gamma", "Delta"}) {
            MediaItem_INTERNAL song = new MediaItem_INTERNAL(host.app);
            song.setTitle(title);
            db.addSongToPlaylist(song, playlistId("Mix"));
        }
        host.tab(R.id.navigation_library);
        open(1, "Mix");
        // Mix's first song is Gamma, the one added first.
        open(0, "Gamma");
        detail(0, R.id.library_audio_item_menu_delete_from_playlist);
        assertEquals(List.of("Delta|Unknown artist"), rows());
    }

    /** A song is refused twice in one playlist only; a delete needs the song's own playlist. */
    @Test
    public void databaseKeepsSongsPerPlaylist() {
        db.addPlayList("P");
        db.addPlayList("Q");
        MediaItem_INTERNAL song = new MediaItem_INTERNAL(host.app);
        // 0 means added and -1 a song already in that playlist; the same song is accepted in
        // another playlist.
        assertEquals(0, db.addSongToPlaylist(song, playlistId("P")));
        assertEquals(-1, db.addSongToPlaylist(song, playlistId("P")));
        assertEquals(0, db.addSongToPlaylist(song, playlistId("Q")));
        // Index 3 holds the song's id.
        String songId = db.getAllSongFromPlaylist(playlistId("P")).get(3);
        // Deleting with the wrong playlist's id leaves P's copy, all five fields.
        db.deletOneSongFromPlaylist(songId, playlistId("Q"));
        assertEquals(5, db.getAllSongFromPlaylist(playlistId("P")).size());
        db.deletOneSongFromPlaylist(songId, playlistId("P"));
        assertTrue(db.getAllSongFromPlaylist(playlistId("P")).isEmpty());
        // An unknown playlist id gives an empty name.
        assertEquals("", db.getPlaylistNameById("99"));
    }

    /** Back goes up a folder; at the root and on other screens the app goes back. */
    @Test
    public void backGoesUpThenToBackground() throws Exception {
        host.tab(R.id.navigation_library);
        open(0, "Beta");
        host.activity.onBackPressed();
        // Inside a folder, back moves up to the root and keeps the task in front.
        host.pump();
        assertEquals(List.of("Internal media|", "Your playlist|"), rows());
        assertFalse(shadowOf(host.activity).isTaskMovedToBack());
        host.activity.onBackPressed();
        assertTrue(shadowOf(host.activity).isTaskMovedToBack());
        // Resets the shadow's finishing state before the next back.
        shadowOf(host.activity).resetIsFinishing();
        host.tab(R.id.navigation_playnow);
        host.activity.onBackPressed();
        // On a screen other than Library, back also moves the task back.
        assertTrue(shadowOf(host.activity).isTaskMovedToBack());
    }
}
