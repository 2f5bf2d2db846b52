/*
 * Tests AllShareProxy's device bookkeeping and ControlStatusChangeBrocastFactory's broadcast
 * relay. Devices are built from bare XML nodes carrying only a deviceType, then fed to the proxy
 * the way discovery would. A registered listener records each callback, so the test can check both
 * the media-server list and the exact order of events.
 */
package com.velnetia.thomas.audioplayerdlna.dlnalibrary.control;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.velnetia.thomas.audioplayerdlna.AppHost;
import com.velnetia.thomas.audioplayerdlna.dlnalibrary.control.model.ControlStatusChangeBrocastFactory;

import org.cybergarage.upnp.Device;
import org.cybergarage.xml.Node;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Which devices the Library's root lists, and how the control point's state is relayed. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRulesTest {

    /**
     * Wraps a single device node under an empty root, enough for a type check by deviceType.
     */
    static Device device(String type) {
        Node node = new Node("device");
        node.setNode("deviceType", type);
        return new Device(new Node("root"), node);
    }

    @Test
    public void onlyMediaServersAreListedAndListenersHearEachChange() throws Exception {
        AppHost host = new AppHost();
        AllShareProxy proxy = AllShareProxy.getInstance(host.app);
        List<String> heard = new ArrayList<>();
        proxy.registerDeviceOperatorListener(new AllShareProxy.DeviceOperatorListener() {
            public void onDevicesAdded(Device d) { heard.add("added"); }
            public void onDevicesRemoved(Device d) { heard.add("removed"); }
            public void onDevicesClear() { heard.add("clear"); }
        });
        Device server = device("urn:schemas-upnp-org:device:MediaServer:1");
        Device renderer = device("urn:schemas-upnp-org:device:MediaRenderer:1");
        // The renderer is added and removed like the server. The heard list gets no entry for it
        // and it never reaches the server list, so renderer events are dropped.
        proxy.deviceAdded(server);
        proxy.deviceAdded(renderer);
        assertEquals(List.of(server), proxy.getmDeviceOperator().getDMSDeviceList());
        proxy.deviceRemoved(renderer);
        proxy.deviceRemoved(server);
        proxy.deviceAdded(server);
        proxy.getmDeviceOperator().clearDevice();
        assertEquals(0, proxy.getmDeviceOperator().getDMSDeviceList().size());
        // The expected order: the server added, removed, added again, then cleared.
        assertEquals(List.of("added", "removed", "added", "clear"), heard);
    }

    @Test
    public void statusBroadcastReachesTheListenerUntilUnregistered() throws Exception {
        AppHost host = new AppHost();
        List<Integer> statuses = new ArrayList<>();
        ControlStatusChangeBrocastFactory factory = new ControlStatusChangeBrocastFactory(host.app);
        factory.registerListener(statuses::add);
        // Without CONTROL_STATUS_CHANGE_EXTRA, the listener is expected to receive 0. With the
        // extra set to 2, it receives 2.
        host.app.sendBroadcast(new Intent(ControlStatusChangeBrocastFactory.CONTROL_STATUS_CHANGE_EVENT));
        host.app.sendBroadcast(new Intent(ControlStatusChangeBrocastFactory.CONTROL_STATUS_CHANGE_EVENT)
                .putExtra(ControlStatusChangeBrocastFactory.CONTROL_STATUS_CHANGE_EXTRA, 2));
        // Broadcasts reach receivers on the main Looper, so it is idled before the listener is
        // unregistered and again before the final check.
        shadowOf(Looper.getMainLooper()).idle();
        factory.unRegisterListener();
        host.app.sendBroadcast(new Intent(ControlStatusChangeBrocastFactory.CONTROL_STATUS_CHANGE_EVENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(0, 2), statuses);
    }
}
