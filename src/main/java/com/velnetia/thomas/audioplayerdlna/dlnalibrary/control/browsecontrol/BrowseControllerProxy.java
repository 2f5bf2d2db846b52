/*
 * Calls a media server's ContentDirectory Browse action off the main thread and turns the
 * DIDL-Lite XML it returns into MediaItem_DLNA entries. asyncBrowseDirectory starts a
 * BrowseContentAsyncTask; onPreExecute reports the begin, doInBackground posts the action and
 * calls parseDidl, and onPostExecute reports success or failure, unless onCancelled reports a
 * cancel instead. Any error along the way, from a missing service to a bad duration, ends as a
 * null result.
 */
package com.velnetia.thomas.audioplayerdlna.dlnalibrary.control.browsecontrol;

import android.content.Context;
import android.os.AsyncTask;

import com.velnetia.thomas.audioplayerdlna.dlnalibrary.control.model.MediaItem_DLNA;

import java.util.ArrayList;
import java.util.List;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;
import org.cybergarage.upnp.UPnP;
import org.cybergarage.xml.Node;
import org.cybergarage.xml.ParserException;

/**
 * Browses a media server's ContentDirectory in the background; the callback hears the outcome on
 * the main thread.
 */
public class BrowseControllerProxy {

    public static final String CONTENT_DIRECTORY = "urn:schemas-upnp-org:service:ContentDirectory:1";
    /**
     * Object id of a server's root container.
     */
    public static final String ROOT_ID = "0";

    public interface BrowseRequestCallback {
        void onRequestBegin();

        void onRequestSuccess(List<MediaItem_DLNA> mediaItemList);

        void onRequestFail();

        void onRequestCancel();
    }

    public static BrowseContentAsyncTask asyncBrowseDirectory(Context context, Device device, BrowseRequestCallback callback) {
        return asyncBrowseDirectory(context, device, ROOT_ID, callback);
    }

    public static BrowseContentAsyncTask asyncBrowseDirectory(Context context, Device device, String objectId, BrowseRequestCallback callback) {
        BrowseContentAsyncTask task = new BrowseContentAsyncTask(device, objectId, callback);
        // AsyncTask requires execute to be called on the main thread; the returned task lets the
        // caller cancel it.
        task.execute();
        return task;
    }

    /**
     * Its result is null when the browse failed.
     */
    public static class BrowseContentAsyncTask extends AsyncTask<Void, Void, List<MediaItem_DLNA>> {
        private final Device mDevice;
        private final String mObjectId;
        private final BrowseRequestCallback mCallback;

        BrowseContentAsyncTask(Device device, String objectId, BrowseRequestCallback callback) {
            mDevice = device;
            mObjectId = objectId;
            mCallback = callback;
        }

        @Override
        protected void onPreExecute() {
            mCallback.onRequestBegin();
        }

        @Override
        protected List<MediaItem_DLNA> doInBackground(Void... voids) {
            // A null device, a device without ContentDirectory or a service without Browse all end
            // as a failure.
            Service service = mDevice == null ? null : mDevice.getService(CONTENT_DIRECTORY);
            Action action = service == null ? null : service.getAction("Browse");
            if (action == null) {
                return null;
            }
            action.setArgumentValue("ObjectID", mObjectId);
            // Lists the children of mObjectId, not the object itself.
            action.setArgumentValue("BrowseFlag", "BrowseDirectChildren");
            action.setArgumentValue("Filter", "*");
            action.setArgumentValue("StartingIndex", 0);
            // A RequestedCount of 0 asks the server for all children at once.
            action.setArgumentValue("RequestedCount", 0);
            action.setArgumentValue("SortCriteria", "");
            // False when the control request does not succeed.
            if (!action.postControlAction()) {
                return null;
            }
            try {
                return parseDidl(action.getArgumentValue("Result"));
            } catch (ParserException | RuntimeException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<MediaItem_DLNA> result) {
            // An empty list is a success; only null is a failure.
            if (result == null) {
                mCallback.onRequestFail();
            } else {
                mCallback.onRequestSuccess(result);
            }
        }

        @Override
        protected void onCancelled() {
            // A cancelled task gets this instead of onPostExecute.
            mCallback.onRequestCancel();
        }
    }

    /**
     * Containers become folders; audio items become music played from their res URL. Other items
     * are left out.
     */
    static List<MediaItem_DLNA> parseDidl(String didl) throws ParserException {
        List<MediaItem_DLNA> items = new ArrayList<>();
        Node root = UPnP.getXMLParser().parse(didl);
        // Only the direct children of the root element are read; nested nodes are not walked.
        for (int i = 0; i < root.getNNodes(); i++) {
            Node node = root.getNode(i);
            boolean isFolder = node.isName("container");
            String upnpClass = node.getNodeValue("upnp:class");
            // Containers are kept whatever their class; items need an audio class, so
            // object.item.audioItem.musicTrack is kept and object.item.imageItem.photo is dropped.
            if (isFolder || upnpClass.startsWith("object.item.audioItem")) {
                Node res = node.getNode("res");
                String artist = node.getNodeValue("upnp:artist");
                // Without res the URL is "" and the duration 0; the artist falls back to
                // dc:creator when upnp:artist is empty.
                items.add(new MediaItem_DLNA(node.getAttributeValue("id"), isFolder,
                        node.getNodeValue("dc:title"),
                        res == null ? "" : res.getValue(),
                        artist.isEmpty() ? node.getNodeValue("dc:creator") : artist,
                        node.getNodeValue("upnp:album"),
                        res == null ? 0 : parseDuration(res.getAttributeValue("duration"))));
            }
        }
        return items;
    }

    /**
     * "H:MM:SS.mmm" to milliseconds; an empty value is 0.
     */
    static int parseDuration(String duration) {
        if (duration.isEmpty()) {
            return 0;
        }
        String[] parts = duration.split(":");
        // For "0:03:25.500": 0*3600 + 3*60 + 25.5 = 205.5 s.
        double seconds = Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Double.parseDouble(parts[2]);
        // 205.5 * 1000 = 205500 ms; fractions of a millisecond are cut, and values past
        // Integer.MAX_VALUE, about 596 hours, clamp to it.
        return (int) (seconds * 1000);
    }
}
