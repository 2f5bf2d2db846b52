/*
 * Common contract for items a media browser lists: type flags, metadata getters, and asynchronous
 * browsing whose results arrive through MediaItemBase_BrowseListener.
 */
package com.velnetia.thomas.audioplayerdlna.dlnalibrary.control.model;

import android.content.Context;

import java.util.List;

public interface  MediaItemBase {

    public boolean getIsMusic();

    public boolean getIsFolder();

    public boolean getIsPlaylist();

    public boolean getIsExiste(Context context);

    public boolean needWifiToBrowse();

    public String getTitle();

    public String getAbsolutePath();

    public String getAlbum();

    public String getArtist();

    public int getDuration();

    public interface MediaItemBase_BrowseListener {
        public void onBegin();

        public void onSucces(List<MediaItemBase> listItems);

        public void onFailed();
    }

    /**
     * In MediaItem_Device_DLNA, onBegin fires synchronously inside this call, and onSucces or
     * onFailed follows when the request ends.
     */
    public void browse(Context context, MediaItemBase_BrowseListener listener);

    public void cancelBrowse();
}
