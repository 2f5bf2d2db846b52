/*
 * Sets up a Robolectric world in which the real MainActivity and AudioPlayerEngine run against
 * fakes. The constructor clears static singletons and installs the fake MediaStore and media
 * player hooks; track adds rows before start; start creates the service, binds it and launches the
 * activity. pump, await and the view helpers then drive the UI and feed every intent started for
 * the engine straight into onStartCommand. close must run after a test that reached the Library,
 * to stop the network search.
 */
package com.velnetia.thomas.audioplayerdlna;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.velnetia.thomas.audioplayerdlna.activity.MainActivity;
import com.velnetia.thomas.audioplayerdlna.dlnalibrary.control.AllShareProxy;
import com.velnetia.thomas.audioplayerdlna.gestionMedia.AudioPlayerEngine;
import com.velnetia.thomas.audioplayerdlna.gestionMedia.audioPlayer.AudioPlayerHandler;
import com.velnetia.thomas.audioplayerdlna.ui.library.LibraryFragment;
import com.velnetia.thomas.audioplayerdlna.ui.playNow.PlaylistHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * The Android host's part for the tests (../shared/BUILD.md): the phone's MediaStore, the
 * decoder's media info, the engine service built, bound and handed each started-service intent,
 * and MainActivity launched as the launcher does.
 */
public class AppHost {
    /**
     * Every fake track and every fake media file reports 100000 ms, so a stored song duration
     * reads "100000".
     */
    public static final int TRACK_MS = 100_000;

    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * The engine's intents in delivery order; each one's startId is its 1-based position here.
     */
    public final List<Intent> commands = new ArrayList<>();
    /** Data sources that never finish preparing. */
    public final Set<DataSource> stuck = new HashSet<>();
    public AudioPlayerEngine engine;
    public ShadowMediaPlayer player;
    public MainActivity activity;

    public AppHost() throws Exception {
        for (Object[] f : new Object[][]{{PlaylistHelper.class, "instance"}, {AudioPlayerHandler.class, "instance"},
                {AllShareProxy.class, "instance"}, {LibraryFragment.class, "mItemSave"}, {MainActivity.class, "mBrocastFactory"}}) {
            // Static state lives across tests in one JVM, so each singleton or cached field is set
            // back to null; otherwise a previous test's instance and context would carry over.
            field((Class<?>) f[0], (String) f[1]).set(null, null);
        }
        PlaylistHelper.playList = new ArrayList<>();
        MediaStoreProvider.rows.clear();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // A preparation delay of -1 keeps a stuck source from ever preparing, while 0 prepares at
        // once; the length is TRACK_MS either way.
        ShadowMediaPlayer.setMediaInfoProvider(source ->
                new ShadowMediaPlayer.MediaInfo(TRACK_MS, stuck.contains(source) ? -1 : 0));
        // Keeps the shadow of the last MediaPlayer created, which playing() checks.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);
    }

    static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    public void track(String path, String title, String album, String artist) {
        // Values follow COLUMNS: path, title, album, artist, duration, and 1 for IS_MUSIC.
        MediaStoreProvider.rows.add(new Object[]{path, title, album, artist, TRACK_MS, 1});
    }

    public MainActivity start() {
        // The service exists before the activity, so the activity's bind gets this engine's
        // binder.
        engine = Robolectric.buildService(AudioPlayerEngine.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AudioPlayerEngine.class), engine.onBind(new Intent()));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        pump();
        return activity;
    }

    /** Runs the main looper and hands the engine every intent started for it, until both rest. */
    public void pump() {
        Intent next;
        do {
            // Idling may start the service, so the loop repeats until an idle pass leaves no
            // started intent; intents for other services are taken off the queue and dropped.
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedService();
            if (next != null && next.getComponent().getClassName().equals(AudioPlayerEngine.class.getName())) {
                commands.add(next);
                engine.onStartCommand(next, 0, commands.size());
            }
        } while (next != null);
    }

    /** Pumps until the condition holds; background work (AsyncTask, UPnP) gets up to seconds s. */
    public void await(BooleanSupplier condition, int s) throws InterruptedException {
        // E.g. s = 5 gives a deadline 5000 ms ahead; each 20 ms sleep is followed by a pump so
        // main-thread callbacks such as onPostExecute run.
        long end = System.currentTimeMillis() + s * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
            pump();
        }
    }

    /** Whether the engine's player holds this source and plays it. */
    public boolean playing(String path) {
        return DataSource.toDataSource(path).equals(player.getDataSource()) && engine.isPlaying();
    }

    public void tab(int id) {
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(id);
        pump();
    }

    public Fragment screen() {
        // The navigation host is the primary navigation fragment; its first child is the screen
        // shown.
        return activity.getSupportFragmentManager().getPrimaryNavigationFragment()
                .getChildFragmentManager().getFragments().get(0);
    }

    /** Row i of a list as its adapter shows it. */
    public View row(int listId, int i) {
        ListView list = activity.findViewById(listId);
        // A null convertView makes the adapter build a fresh row, not the one on screen.
        return list.getAdapter().getView(i, null, list);
    }

    public int count(int listId) {
        return ((ListView) activity.findViewById(listId)).getAdapter().getCount();
    }

    public void click(View v) {
        v.performClick();
        pump();
    }

    /** Picks an entry of the popup menu shown last. */
    public void menu(int itemId) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Runs the item's action as if it were tapped.
        popup.getMenu().performIdentifierAction(itemId, 0);
        pump();
    }

    public View popup(int viewId) {
        PopupWindow window = shadowOf(app).getLatestPopupWindow();
        return window.getContentView().findViewById(viewId);
    }

    /** Ends the UPnP control point that a Library visit started. */
    public void close() throws Exception {
        Object proxy = field(AllShareProxy.class, "instance").get(null);
        // mControlPoint stays null until a Library visit runs initEngine, and stopEngine needs it
        // set.
        if (proxy != null && field(AllShareProxy.class, "mControlPoint").get(proxy) != null) {
            ((AllShareProxy) proxy).stopEngine();
        }
    }

    /** The phone's MediaStore: the rows a test gives, in the columns asked for. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static, because Robolectric creates the provider instance itself; track fills it before
         * start.
         */
        static final List<Object[]> rows = new ArrayList<>();
        static final List<String> COLUMNS = List.of(MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.IS_MUSIC);

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                Object[] values = new Object[projection.length];
                // Each requested column maps to its COLUMNS index; selection, arguments and sort
                // are ignored, so every row comes back in insertion order.
                for (int i = 0; i < projection.length; i++) values[i] = row[COLUMNS.indexOf(projection[i])];
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Read-only: the write methods do nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
