/*
 * Starts a real media server process over generated WAV files, waits until its port answers, then
 * runs the app through AppHost and waits for the Library to list the server. Tests then browse it,
 * play from it, kill or freeze it, fake a Wi-Fi loss, and check statuses, rows, toasts and the
 * engine's intents. tearDown kills the server before closing the host, so no process or control
 * point outlives a test.
 */
package com.velnetia.thomas.audioplayerdlna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.velnetia.thomas.audioplayerdlna.dlnalibrary.control.AllShareProxy;
import com.velnetia.thomas.audioplayerdlna.dlnalibrary.control.model.ControlStatusChangeBrocastFactory;
import com.velnetia.thomas.audioplayerdlna.dlnalibrary.control.model.DMRDeviceChangeBrocastReceiver;
import com.velnetia.thomas.audioplayerdlna.dlnalibrary.control.model.DMSDeviceChangeBrocastReceiver;
import com.velnetia.thomas.audioplayerdlna.dlnalibrary.control.model.IControlPointState;
import com.velnetia.thomas.audioplayerdlna.ui.playNow.PlaylistHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Media servers: search, browse, network loss and device changes, against Debian's minidlna,
 * started in the test JVM's network namespace.
 */
@RunWith(RobolectricTestRunner.class)
public class DlnaTest {
    /**
     * The server's friendly name, which the Library shows in row 1.
     */
    static final String SERVER = "Test Media Server";
    AppHost host;
    Process server;

    @After
    public void tearDown() throws Exception {
        if (server != null) server.destroyForcibly().waitFor();
        if (host != null) host.close();
    }

    /** A media server over two WAV files, and the app on its Library root once it is found. */
    void startServerAndLibrary(List<Integer> statuses) throws Exception {
        // One temporary directory holds the media, the config, the server's database and log, and
        // its pid file.
        File dir = Files.createTempDirectory("dlna").toFile();
        File media = new File(dir, "media");
        media.mkdir();
        for (String title : new String[]{"Alpha", "Beta"}) wav(new File(media, title + ".wav"));
        File conf = new File(dir, "minidlna.conf");
        Files.writeString(conf.toPath(), "media_dir=A," + media + "\nfriendly_name=" + SERVER + "\ndb_dir=" + dir
                + "\nlog_dir=" + dir + "\nport=8200\nnetwork_interface=v0\ninotify=no\n");
        server = new ProcessBuilder("/usr/sbin/minidlnad", "-S", "-R", "-f", conf.toString(), "-P", dir + "/pid")
                .redirectErrorStream(true).redirectOutput(new File(dir, "out")).start();
        // The app searches once at its start: the server listens before that.
        for (int i = 0; ; i++) {
            // Up to 101 attempts 100 ms apart, about 10 s; the last failure is rethrown.
            try (Socket probe = new Socket("10.77.0.1", 8200)) {
                break;
            } catch (IOException e) {
                if (i == 100) throw e;
                Thread.sleep(100);
            }
        }
        host = new AppHost();
        host.start();
        // Registered before the Library tab, which starts the search, so STARTING is not missed.
        new ControlStatusChangeBrocastFactory(host.app).registerListener(statuses::add);
        host.tab(R.id.navigation_library);
        // Three rows once the server is found, the server's at index 1.
        host.await(() -> host.count(R.id.list_library) == 3, 30);
    }

    static void wav(File file) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        int samples = 8000;
        out.writeBytes("RIFF");
        // DataOutputStream writes big-endian, so each int is byte-reversed for the little-endian
        // RIFF fields; this one is 36 + 16000 = 16036.
        out.writeInt(Integer.reverseBytes(36 + samples * 2));
        out.writeBytes("WAVEfmt ");
        for (int v : new int[]{16, 0x10001, 8000, 16000, 0x100002}) out.writeInt(Integer.reverseBytes(v));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes(samples * 2));
        // 8000 samples of 2 bytes give 16000 zero bytes, after a 44-byte header.
        out.write(new byte[samples * 2]);
        Files.write(file.toPath(), bytes.toByteArray());
    }

    String title(int row) {
        return ((TextView) host.row(R.id.list_library, row).findViewById(R.id.item_layout_feild1)).getText().toString();
    }

    /** Taps a row and waits for the folder that it opens. */
    void open(int row, String first) throws Exception {
        host.click(host.row(R.id.list_library, row));
        // Waiting for the expected first title, not just any rows, skips the list still shown from
        // before the tap.
        host.await(() -> host.count(R.id.list_library) > 0 && title(0).equals(first), 20);
    }

    /** The search finds the server; the control point reports starting, then started. */
    @Test
    public void searchFindsTheMediaServer() throws Exception {
        List<Integer> statuses = new ArrayList<>();
        startServerAndLibrary(statuses);
        assertEquals(SERVER, title(1));
        // Exactly these two, in this order; a second search or a stop would add entries.
        assertEquals(List.of(IControlPointState.STATUS_STARTING, IControlPointState.STATUS_STARTED), statuses);
    }

    /** Containers, then audio items with their URLs; a song plays; a gone server fails. */
    @Test
    public void browseServerAndPlayASong() throws Exception {
        startServerAndLibrary(new ArrayList<>());
        // Opens the server, then its first folder, whose rows are the two WAV titles.
        open(1, "Browse Folders");
        open(0, "Alpha");
        assertEquals("Beta", title(1));
        // Tapping Beta puts it first in the play list and sends its http URL to the engine.
        host.click(host.row(R.id.list_library, 1));
        String url = PlaylistHelper.playList.get(0).getAbsolutePath();
        assertTrue(url, url.startsWith("http://10.77.0.1:8200/"));
        assertEquals(url, host.commands.get(host.commands.size() - 1).getStringExtra("ABSOLUT_PATH"));
        assertTrue(host.playing(url));
        // With the server gone, opening it again from the root fails with a toast, and the Library
        // stays at its root.
        server.destroyForcibly().waitFor();
        host.tab(R.id.navigation_library);
        host.click(host.row(R.id.list_library, 1));
        host.await(() -> ShadowToast.getTextOfLatestToast().startsWith("Can't get folder"), 20);
        assertEquals("Internal media", title(0));
    }

    /**
     * A lost network empties the servers and brings the Library back to its root, also
     * while a browse waits on a server that has stopped answering and is then cancelled.
     */
    @Test
    public void networkLossReturnsToRoot() throws Exception {
        startServerAndLibrary(new ArrayList<>());
        open(1, "Browse Folders");
        // SIGSTOP leaves the process alive but stopped, so the browse tapped next waits rather
        // than failing.
        new ProcessBuilder("kill", "-STOP", String.valueOf(server.pid())).start().waitFor();
        host.click(host.row(R.id.list_library, 0));
        NetworkInfo lost = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        // A Wi-Fi state change carrying a disconnected NetworkInfo, as the system sends on losing
        // Wi-Fi.
        host.app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, lost));
        host.pump();
        assertTrue(AllShareProxy.getInstance(host.app).getmDeviceOperator().getDMSDeviceList().isEmpty());
        assertEquals(List.of("Internal media", "Your playlist"), List.of(title(0), title(1)));
        // Cancels the dialog of the waiting browse; the list must still be the root afterwards.
        ShadowDialog.getLatestDialog().cancel();
        host.pump();
        assertEquals(List.of("Internal media", "Your playlist"), List.of(title(0), title(1)));
    }

    /** The device-change receivers hand the remove flag to their listener. */
    @Test
    public void deviceChangeBroadcastsCarryTheRemoveFlag() throws Exception {
        // No server or activity is needed: the receivers are called directly.
        host = new AppHost();
        List<Boolean> flags = new ArrayList<>();
        DMSDeviceChangeBrocastReceiver dms = new DMSDeviceChangeBrocastReceiver();
        dms.setListener(flags::add);
        DMRDeviceChangeBrocastReceiver dmr = new DMRDeviceChangeBrocastReceiver();
        dmr.setListener(flags::add);
        dms.onReceive(host.app, new Intent("com.example.audioplayer.allshare.remove_dms_device")
                .putExtra("com.example.audioplayer.allshare.remove_dms_extra_flag", true));
        // An add without the flag extra hands false.
        dmr.onReceive(host.app, new Intent("com.example.audioplayer.allshare.add_dmr_device"));
        dmr.onReceive(host.app, new Intent("com.example.audioplayer.allshare.remove_dmr_device")
                .putExtra("com.example.audioplayer.allshare.remove_dmr_extra_flag", true));
        assertEquals(List.of(true, false, true), flags);
    }
}
