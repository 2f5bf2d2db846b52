/*
 * Starting the app through AppHost must first send a command to the AudioPlayerEngine component,
 * open on the play-now screen, and switch the screen and the action bar title on each
 * bottom-navigation tab.
 */
package com.velnetia.thomas.audioplayerdlna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velnetia.thomas.audioplayerdlna.activity.MainActivity;
import com.velnetia.thomas.audioplayerdlna.gestionMedia.AudioPlayerEngine;
import com.velnetia.thomas.audioplayerdlna.ui.library.LibraryFragment;
import com.velnetia.thomas.audioplayerdlna.ui.playNow.PlaylistFragment;
import com.velnetia.thomas.audioplayerdlna.ui.player.PlayNowFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    AppHost host;

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /** The three screens under an action bar, and the engine started. */
    @Test
    public void launcherOpensThreeScreensAndStartsTheEngine() throws Exception {
        host = new AppHost();
        MainActivity activity = host.start();
        // Only the first recorded command is checked: it must target the engine class before any
        // tab is touched.
        assertTrue(host.commands.get(0).getComponent().getClassName().equals(AudioPlayerEngine.class.getName()));
        assertTrue(host.screen() instanceof PlayNowFragment);
        // Each tab is expected to set a title of its own on the action bar, not just replace the
        // fragment.
        assertEquals("Play now", activity.getSupportActionBar().getTitle().toString());
        host.tab(R.id.navigation_playlist);
        assertTrue(host.screen() instanceof PlaylistFragment);
        assertEquals("Playlist", activity.getSupportActionBar().getTitle().toString());
        host.tab(R.id.navigation_library);
        assertTrue(host.screen() instanceof LibraryFragment);
        assertEquals("Library", activity.getSupportActionBar().getTitle().toString());
    }
}
