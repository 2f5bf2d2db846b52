/*
 * Lists the device's music from the MediaStore as browsable items and describes one such track.
 * browse records the listener, clears the cancel flag, reports onBegin, then runs ThreadBrowse.
 * ThreadBrowse's background step calls browseItem to query every external audio row flagged as
 * music, and its main-thread step passes the resulting items to onSucces. cancelBrowse shares the
 * isCancel flag with that last step, so a cancelled browse reports onFailed and never onSucces.
 * Each item built by browseItem is a non-folder music entry holding path, title, album, artist and
 * duration.
 */
package com.velnetia.thomas.audioplayerdlna.gestionMedia;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.velnetia.thomas.audioplayerdlna.dlnalibrary.control.model.MediaItemBase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaItem_INTERNAL implements MediaItemBase{

    String mTitle =  "";
    String abolutePath = "";
    int duration = 0;
    String artiste = "Unknown artist";
    String album = "Unknown album";
    boolean isFolder = false;
    boolean isMusic = false;
    /**
     * Set by cancelBrowse and read in onPostExecute. browse clears it so that an earlier cancel
     * does not silence a new browse.
     */
    private boolean isCancel = false;

    public MediaItem_INTERNAL(Context aContext)
    {
        mContext = aContext;
    }


    public void setDuration(int aDuration){
        duration = aDuration;
    }
    @Override
    public int getDuration() {
        return duration;
    }

    public void setArtist(String aArtist){
        artiste = aArtist;
    }
    @Override
    public String getArtist() {
        return artiste;
    }
    @Override
    public String getAlbum() {
        return album;
    }


    public void setTitle(String aTitle){
        mTitle = aTitle;
    }
    @Override
    public String getTitle() {
        return mTitle;
    }


    public void setAbolutePath(String aAbolutePath){
        abolutePath = aAbolutePath;
    }
    @Override
    public String getAbsolutePath() {
        return abolutePath;
    }



    public void setIsMusic(boolean aIsMusic){
        isMusic = aIsMusic;
    }
    @Override
    public boolean getIsMusic() {
        return isMusic;
    }


    public void setIsFolder(boolean aIsFolder){
        isFolder = aIsFolder;
    }
    @Override
    public boolean getIsFolder() {
        return isFolder;
    }

    /**
     * Existence is judged only by the file at the stored path; the Context argument plays no part.
     */
    @Override
    public boolean getIsExiste(Context aContext) {
        boolean reponse = false;
        File file = new File(abolutePath);
        if (file.exists() ) {
            reponse = true;
        }
        else {
            reponse = false;
        }
        return reponse;
    }
    Context mContext;

    ThreadBrowse thread;
    /**
     * onPostExecute reads the shared mListener, so a second browse also redirects the result of
     * any earlier task still running.
     */
    @Override
    public void browse(Context aContext, MediaItemBase_BrowseListener aMediaItemBase_BrowseListener) {
        mListener = aMediaItemBase_BrowseListener;
        isCancel = false;
        thread = new ThreadBrowse(this);
        mListener.onBegin();
        thread.execute();
    }
    MediaItemBase_BrowseListener mListener;
    /**
     * The query is not stopped; onFailed is sent at once, and only the later onSucces is
     * suppressed.
     */
    @Override
    public void cancelBrowse() {
        isCancel = true;
        mListener.onFailed();
    }

    public class ThreadBrowse extends AsyncTask<Integer,Integer,String> {

        private MediaItem_INTERNAL mitem =null;//Root
        private List<MediaItem_INTERNAL> mMedia;

        public ThreadBrowse(MediaItem_INTERNAL aMediaItem_INTERNAL)
        {
            mitem = aMediaItem_INTERNAL;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Integer... integers) {

            mMedia = browseItem(mitem);

            return null;
        }

        /**
         * Runs on the main thread after browseItem. The copy into a List<MediaItemBase> is needed
         * because a List<MediaItem_INTERNAL> cannot be passed where the listener expects the base
         * type.
         */
        @Override
        protected void onPostExecute(String aString) {
            List<MediaItemBase> reponse = new ArrayList<>();
            for(MediaItem_INTERNAL item : mMedia)
            {
                reponse.add(item);
            }
            if(!isCancel)
                mListener.onSucces(reponse);
        }
    }

    /**
     * Returns an empty list when the resolver yields no cursor; otherwise it builds one item per
     * row and closes the cursor after the last row.
     */
    public List<MediaItem_INTERNAL> browseItem(MediaItem_INTERNAL aItem) {
        List<MediaItem_INTERNAL> reponse = new ArrayList<>();

        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        String[] proj = { MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,MediaStore.Audio.Media.ALBUM,MediaStore.Audio.Media.ARTIST,MediaStore.Audio.Media.DURATION};

        String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";

        Cursor cursor = mContext.getContentResolver().query(uri, proj, selection, null, null);



        if (cursor != null) {
            while (cursor.moveToNext()) {
                MediaItem_INTERNAL result;
                result= new MediaItem_INTERNAL(mContext);
                result.setAbolutePath(cursor.getString(0));
                result.setTitle(cursor.getString(1));
                // Indices follow proj: 0 path, 1 title, 2 album, 3 artist, 4 duration.
                result.album = cursor.getString(2);
                result.setArtist(cursor.getString(3));
                result.setIsMusic(true);
                result.setIsFolder(false);
                result.setDuration(cursor.getInt(4));
                // Inserting at index 0 reverses cursor order: rows A, B, C come out as C, B, A.
                reponse.add(0,result);

            }
            cursor.close();
        }

        return reponse;
    }
    @Override
    public boolean getIsPlaylist() {
        return false;
    }

    @Override
    public boolean needWifiToBrowse() {
        return false;
    }
}
