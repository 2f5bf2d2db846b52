/*
 * Tests PlaylistHelper's rules on the static playList, which setUp refills with songs a, b, c and
 * d before each test. A listener counts change notifications so tests can tell when a deletion is
 * reported. Tests set the position with setNewIndex or setNextItemToPlay and then read it back
 * through getNextMediaToPlay, since next() both returns and advances. The last test covers
 * BrowseHelper's folder-first sort and Divers' duration text.
 */
package com.velnetia.thomas.audioplayerdlna.ui.playNow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.velnetia.thomas.audioplayerdlna.dlnalibrary.control.model.MediaItemBase;
import com.velnetia.thomas.audioplayerdlna.gestionMedia.MediaItem_INTERNAL;
import com.velnetia.thomas.audioplayerdlna.ui.library.BrowseHelper;
import com.velnetia.thomas.audioplayerdlna.util.Divers;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The queue's rules that playing, next, previous and the queue screen rest on. */
public class QueueRulesTest {
    /**
     * The helper instance is per test, but playList is static, so setUp replaces it rather than
     * relying on a fresh helper.
     */
    PlaylistHelper queue = new PlaylistHelper();
    int changes;

    static MediaItem_INTERNAL item(String title, boolean folder) {
        MediaItem_INTERNAL item = new MediaItem_INTERNAL(null);
        item.setTitle(title);
        item.setIsFolder(folder);
        item.setIsMusic(!folder);
        return item;
    }

    @Before
    public void setUp() {
        PlaylistHelper.playList = new ArrayList<>();
        for (String title : new String[]{"a", "b", "c", "d"}) PlaylistHelper.playList.add(item(title, false));
        queue.setOnPlaylistChangedListener(() -> changes++);
    }

    String next() {
        return queue.getNextMediaToPlay().getTitle();
    }

    @Test
    public void nextWrapsAndPlayNextOverridesOnce() {
        // Index 3 makes the next call return d, and the one after wraps to a.
        queue.setNewIndex(3);
        assertEquals("d", next());
        assertEquals("a", next());
        // Play-next applies once: c comes next, then d follows c rather than the former position.
        queue.setNextItemToPlay(2);
        assertEquals("c", next());
        assertEquals("d", next());
    }

    @Test
    public void previousWrapsToTheLastAndEmptyQueueGivesNothing() {
        assertEquals("a", next());
        // Stepping back from a, at index 0, wraps to the last item, d.
        assertEquals("d", queue.getPreviousMediaToPlay().getTitle());
        queue.clearPlaylist();
        // An empty queue gives null for both directions and index -1.
        assertNull(queue.getNextMediaToPlay());
        assertEquals(-1, queue.getIndexPlay());
        assertNull(queue.getPreviousMediaToPlay());
    }

    @Test
    public void deletingTheCurrentItemPlaysTheOneInItsSlot() {
        queue.setNewIndex(1);
        next();
        changes = 0;
        // Deleting c, which is not current, sends no notification. Deleting b, the current item,
        // sends one, and d, now in b's slot at index 1, comes next.
        queue.deleteItemFromPlaylist(2);
        assertEquals(0, changes);
        queue.deleteItemFromPlaylist(1);
        assertEquals(1, changes);
        assertEquals("d", next());
        // Deleting a row before the current one shifts the index down, so d stays the played item.
        queue.deleteItemFromPlaylist(0);
        assertEquals("d", queue.getItemPlayedFromPlaylist().getTitle());
    }

    @Test
    public void shuffleKeepsTheCurrentItemInPlace() {
        queue.setNewIndex(2);
        next();
        // The current item, c, is still the played item after a shuffle, and no item is added or
        // lost.
        queue.shufflePlaylist();
        assertEquals("c", queue.getItemPlayedFromPlaylist().getTitle());
        assertEquals(4, PlaylistHelper.playList.size());
    }

    @Test
    public void foldersFirstInOrderOthersDropped() {
        MediaItem_INTERNAL neither = item("x", false);
        neither.setIsMusic(false);
        List<MediaItemBase> list = List.of(item("s1", false), item("f1", true), neither, item("s2", false), item("f2", true));
        List<String> titles = new ArrayList<>();
        // Folders come first and songs after, each group in input order. An item that is neither
        // folder nor music is dropped, so 5 inputs give 4 titles.
        for (MediaItemBase i : BrowseHelper.sortList_folderFirst(list)) titles.add(i.getTitle());
        assertEquals(List.of("f1", "f2", "s1", "s2"), titles);
        // 3,665,000 ms is 3,665 s: 1 h, then 65 s, which is 1 min 5 s.
        assertEquals("1h1min5s", Divers.transformMilisecondeToString(3665000));
    }
}
