/*
 * Represents a DLNA server device as a browsable folder entry. It is always a folder, never music
 * or a playlist, needs Wi-Fi to browse, and has no album, artist or duration. setDevice must come
 * before browse, because browse hands mDevice to BrowseControllerProxy with this object as the
 * callback. The proxy's success and failure results are passed on to the stored listener, while
 * its begin and cancel callbacks do nothing.
 */
package com.velnetia.thomas.audioplayerdlna.dlnalibrary.control.model;

import android.content.Context;

import com.velnetia.thomas.audioplayerdlna.dlnalibrary.control.browsecontrol.BrowseControllerProxy;

import java.util.ArrayList;
import java.util.List;

import org.cybergarage.upnp.Device;

public class MediaItem_Device_DLNA implements MediaItemBase, BrowseControllerProxy.BrowseRequestCallback {
    public String mTitle = "";
    public String mPath = "";
    /**
     * Set by browse and read by onRequestSuccess and onRequestFail, so a second browse redirects
     * results from any earlier request to the newer listener.
     */
    MediaItemBase_BrowseListener mBrowseListener;
    BrowseControllerProxy.BrowseContentAsyncTask mRequestTask;
    Device mDevice = null;

    public void setAbsolutePath(String absolutePath) {
        this.mPath = absolutePath;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setDevice(Device device) {
        mDevice = device;
    }


    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public boolean getIsMusic() {
        return false;
    }

    @Override
    public boolean getIsFolder() {
        return true;
    }

    @Override
    public boolean getIsExiste(Context context) {
        return false;
    }

    @Override
    public boolean getIsPlaylist() {
        return false;
    }

    @Override
    public String getAlbum() {
        return null;
    }

    @Override
    public String getArtist() {
        return null;
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public boolean needWifiToBrowse() {
        return true;
    }


    @Override
    public void browse(Context context, MediaItemBase_BrowseListener listener) {
        mBrowseListener = listener;
        // onBegin is called before the request starts, so the listener is notified even if the
        // asynchronous task fails immediately.
        listener.onBegin();
        mRequestTask = BrowseControllerProxy.asyncBrowseDirectory(context, mDevice, this);
    }

    @Override
    public void cancelBrowse() {
        // Requires an earlier browse call, since only browse assigns mRequestTask.
        mRequestTask.cancel(true);
    }

    @Override
    public String getAbsolutePath() {
        return mPath;
    }

    @Override
    public void onRequestBegin() {

    }

    @Override
    public void onRequestSuccess(List<MediaItem_DLNA> mediaItemList) {
        List<MediaItemBase> listItems = new ArrayList<MediaItemBase>();
        for (MediaItem_DLNA item : mediaItemList) {
            // Each child is given the same device as this entry, so later operations on the child
            // reach the same server.
            item.setDevice(mDevice);
            listItems.add(item);
        }
        mBrowseListener.onSucces(listItems);
    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public void onRequestFail() {
        mBrowseListener.onFailed();
    }
}
