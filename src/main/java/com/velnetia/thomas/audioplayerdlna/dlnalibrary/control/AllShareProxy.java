/*
 * Keeps one shared UPnP control point and turns its device events into a list of media servers,
 * listener callbacks and status broadcasts. startSearch spawns a thread that calls initEngine,
 * which creates the ControlPoint and subscribes this object to its device changes, then
 * startEngine. deviceAdded and deviceRemoved run on the control point's threads and write the list
 * that DeviceOperator hands out as copies, so both lists are copy-on-write. stopEngine and
 * restartEngine need initEngine to have run first, since mControlPoint is only set there.
 */
package com.velnetia.thomas.audioplayerdlna.dlnalibrary.control;

import android.content.Context;
import android.content.Intent;

import com.velnetia.thomas.audioplayerdlna.dlnalibrary.base.DlnaEngineObserver;
import com.velnetia.thomas.audioplayerdlna.dlnalibrary.control.model.ControlStatusChangeBrocastFactory;
import com.velnetia.thomas.audioplayerdlna.dlnalibrary.control.model.IControlPointState;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cybergarage.upnp.ControlPoint;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.device.DeviceChangeListener;

/**
 * Single entry to the UPnP control point: it searches the network, keeps the media servers found
 * in its device operator and tells the registered listeners, from the control point's threads.
 */
public class AllShareProxy implements DlnaEngineObserver, DeviceChangeListener {

    /**
     * These callbacks run on the thread that changed the list: a control point thread for adds and
     * removes, the caller's thread for clearDevice.
     */
    public interface DeviceOperatorListener {
        void onDevicesAdded(Device device);

        void onDevicesRemoved(Device device);

        void onDevicesClear();
    }

    /**
     * The media servers known now.
     */
    public class DeviceOperator {
        /**
         * No duplicate check: a device that deviceAdded gets twice sits in the list twice, and one
         * deviceRemoved drops only one copy.
         */
        private final List<Device> mDMSList = new CopyOnWriteArrayList<>();

        public List<Device> getDMSDeviceList() {
            // A copy, so later edits by the caller and later adds by the proxy never show through
            // each other.
            return new ArrayList<>(mDMSList);
        }

        public void clearDevice() {
            mDMSList.clear();
            for (DeviceOperatorListener listener : mListeners) {
                listener.onDevicesClear();
            }
        }
    }

    private static AllShareProxy instance;

    private final Context mContext;
    private final DeviceOperator mDeviceOperator = new DeviceOperator();
    /**
     * Copy-on-write, so a listener that unregisters inside a callback does not upset the loop; a
     * listener registered twice is called twice.
     */
    private final List<DeviceOperatorListener> mListeners = new CopyOnWriteArrayList<>();
    private ControlPoint mControlPoint;
    /**
     * Set once and never reset, so after stopEngine only restartEngine starts the point again.
     */
    private boolean isSearchStarted = false;

    private AllShareProxy(Context context) {
        mContext = context;
    }

    public static synchronized AllShareProxy getInstance(Context context) {
        if (instance == null) {
            // The first caller's context is kept, as its application context; the context passed
            // on later calls is ignored.
            instance = new AllShareProxy(context.getApplicationContext());
        }
        return instance;
    }

    public DeviceOperator getmDeviceOperator() {
        return mDeviceOperator;
    }

    public void registerDeviceOperatorListener(DeviceOperatorListener listener) {
        mListeners.add(listener);
    }

    public void unregisterDeviceOperatorListener(DeviceOperatorListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Starts the control point on its own thread; later calls do nothing.
     */
    public synchronized void startSearch() {
        if (isSearchStarted) {
            return;
        }
        isSearchStarted = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                initEngine();
                startEngine();
            }
        }).start();
    }

    @Override
    public void initEngine() {
        mControlPoint = new ControlPoint();
        mControlPoint.addDeviceChangeListener(this);
    }

    /**
     * ControlPoint.start opens its sockets and sends the first search.
     */
    @Override
    public boolean startEngine() {
        sendStatus(IControlPointState.STATUS_STARTING);
        boolean started = mControlPoint.start();
        // Listeners hear STARTING first, then STARTED on success or STOP on failure.
        sendStatus(started ? IControlPointState.STATUS_STARTED : IControlPointState.STATUS_STOP);
        return started;
    }

    @Override
    public boolean stopEngine() {
        boolean stopped = mControlPoint.stop();
        sendStatus(IControlPointState.STATUS_STOP);
        return stopped;
    }

    @Override
    public boolean restartEngine() {
        // Short-circuits: if stopping fails, no start is tried and no STARTING is sent.
        return stopEngine() && startEngine();
    }

    @Override
    public void deviceAdded(Device device) {
        // A substring match, so any device type naming MediaServer counts, e.g.
        // urn:schemas-upnp-org:device:MediaServer:1; renderers and other devices are not kept.
        if (device.getDeviceType().contains("MediaServer")) {
            mDeviceOperator.mDMSList.add(device);
            for (DeviceOperatorListener listener : mListeners) {
                listener.onDevicesAdded(device);
            }
        }
    }

    @Override
    public void deviceRemoved(Device device) {
        // Listeners hear only removals of devices that were in the list.
        if (mDeviceOperator.mDMSList.remove(device)) {
            for (DeviceOperatorListener listener : mListeners) {
                listener.onDevicesRemoved(device);
            }
        }
    }

    private void sendStatus(int status) {
        Intent intent = new Intent(ControlStatusChangeBrocastFactory.CONTROL_STATUS_CHANGE_EVENT);
        intent.putExtra(ControlStatusChangeBrocastFactory.CONTROL_STATUS_CHANGE_EXTRA, status);
        // Delivered asynchronously, so receivers hear the status later, on the main thread.
        mContext.sendBroadcast(intent);
    }
}
