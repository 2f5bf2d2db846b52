/*
 * Tests BrowseControllerProxy's parsing of a DIDL-Lite Browse result into MediaItem_DLNA rows and
 * its duration parsing.
 */
package com.velnetia.thomas.audioplayerdlna.dlnalibrary.control.browsecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velnetia.thomas.audioplayerdlna.dlnalibrary.control.model.MediaItem_DLNA;

import org.cybergarage.xml.ParserException;
import org.junit.Test;

import java.util.List;

/** How a server's Browse result becomes the Library's rows. */
public class DidlRulesTest {

    @Test
    public void containersAndAudioItemsOnly() throws Exception {
        // One container, one music track and one photo item. Only the first two should become
        // rows, in document order.
        List<MediaItem_DLNA> items = BrowseControllerProxy.parseDidl("<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
                + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">"
                + "<container id=\"64$1\" parentID=\"64\"><dc:title>Rock</dc:title><upnp:class>object.container.storageFolder</upnp:class></container>"
                + "<item id=\"64$2\"><dc:title>Song</dc:title><dc:creator>Cat</dc:creator><upnp:album>Disc</upnp:album>"
                + "<upnp:class>object.item.audioItem.musicTrack</upnp:class><res duration=\"1:02:03.500\">http://h/s.mp3</res></item>"
                + "<item id=\"64$3\"><dc:title>Photo</dc:title><upnp:class>object.item.imageItem.photo</upnp:class><res>http://h/p.jpg</res></item>"
                + "</DIDL-Lite>");
        assertEquals(2, items.size());
        MediaItem_DLNA folder = items.get(0), song = items.get(1);
        assertTrue(folder.getIsFolder() && !folder.getIsMusic());
        assertEquals("Rock", folder.getTitle());
        assertTrue(song.getIsMusic() && !song.getIsFolder());
        assertEquals(List.of("Song", "Cat", "Disc", "http://h/s.mp3"),
                List.of(song.getTitle(), song.getArtist(), song.getAlbum(), song.getAbsolutePath()));
        // "1:02:03.500" gives 3,600,000 + 120,000 + 3,000 + 500 = 3,723,500 ms.
        assertEquals(3723500, song.getDuration());
    }

    @Test(expected = ParserException.class)
    public void unreadableResultIsRefused() throws Exception {
        // Unclosed elements must raise ParserException rather than yield a partial list.
        BrowseControllerProxy.parseDidl("<DIDL-Lite><item>");
    }

    @Test
    public void missingDurationIsZero() {
        // An empty duration gives 0. "0:00:01" gives 1,000 ms.
        assertEquals(0, BrowseControllerProxy.parseDuration(""));
        assertEquals(1000, BrowseControllerProxy.parseDuration("0:00:01"));
    }
}
