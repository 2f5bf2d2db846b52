/*
 * Holds the fields parseDidl read for one DIDL entry and, when browsed, starts a ContentDirectory
 * browse of its own id, passing itself as the callback so the inherited handling gets the result.
 */
package com.velnetia.thomas.audioplayerdlna.dlnalibrary.control.model;

import android.content.Context;

import com.velnetia.thomas.audioplayerdlna.dlnalibrary.control.browsecontrol.BrowseControllerProxy;

/**
 * An entry of a media server: a container browsed by its own id on the device it came from, or an
 * audio item played from its URL.
 */
public class MediaItem_DLNA extends MediaItem_Device_DLNA {
    private String mId;
    private boolean isFolder;
    private String mArtist;
    private String mAlbum;
    private int mDuration;

    public MediaItem_DLNA(String id, boolean isFolder, String title, String url, String artist, String album, int duration) {
        mId = id;
        this.isFolder = isFolder;
        mTitle = title;
        mPath = url;
        mArtist = artist;
        mAlbum = album;
        mDuration = duration;
    }

    @Override
    public boolean getIsMusic() {
        // Every non-folder counts as music, since parseDidl keeps only containers and audio items.
        return !isFolder;
    }

    @Override
    public boolean getIsFolder() {
        return isFolder;
    }

    @Override
    public String getAlbum() {
        return mAlbum;
    }

    @Override
    public String getArtist() {
        return mArtist;
    }

    @Override
    public int getDuration() {
        return mDuration;
    }

    @Override
    public void browse(Context context, MediaItemBase_BrowseListener listener) {
        mBrowseListener = listener;
        listener.onBegin();
        // mDevice, inherited, is the server browsed; the task is kept in mRequestTask.
        mRequestTask = BrowseControllerProxy.asyncBrowseDirectory(context, mDevice, mId, this);
    }
}
