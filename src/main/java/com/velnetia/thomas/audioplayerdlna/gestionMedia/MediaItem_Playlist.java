/*
 * Browses stored playlists and their songs, and describes one entry at either level. browse runs
 * synchronously on the caller's thread: it reports onBegin, reads the Playlist_database_DAO, and
 * calls onSucces with a list chosen by two flags. An item with isAllPlaylist, the default for a
 * new instance, yields one folder item per playlist; an item with isPlayList yields the songs of
 * its playListID. The items it creates clear isAllPlaylist, so browsing a playlist item leads to
 * its songs. A song item has both flags false, so browsing it yields an empty list.
 */
package com.velnetia.thomas.audioplayerdlna.gestionMedia;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.velnetia.thomas.audioplayerdlna.dlnalibrary.control.model.MediaItemBase;
import com.velnetia.thomas.audioplayerdlna.gestionMedia.DataBase.Playlist_database_DAO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaItem_Playlist implements MediaItemBase{

    String mTitle =  "";
    String abolutePath = "";
    int duration = 0;
    String artiste = "Unknown artist";
    String album = "Unknown album";
    boolean isFolder = false;
    boolean isMusic = false;
    /**
     * True for a freshly constructed item, which therefore acts as the root of the playlist tree;
     * browse clears it on every child it creates.
     */
    boolean isAllPlaylist = true;
    boolean isPlayList = false;
    boolean isItemPlayList = false;

    /**
     * Set on playlist items from the database and copied onto each song, so a song knows which
     * playlist holds it.
     */
    String playListID = "";
    /**
     * Filled only for songs, from the fourth string of each database group.
     */
    String itemID = "";

    private boolean isCancel = false;

    public MediaItem_Playlist(Context aContext)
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
    public void setIsPlayList(boolean aIsPlayList){
        isPlayList = aIsPlayList;
    }
    @Override
    public boolean getIsFolder() {
        return isFolder;
    }
    public void setPlayListID(String aPlayListID) {
        playListID = aPlayListID;
    }
    public String getPlayListID() {
        return playListID;
    }
    public String getItemID(){
        return itemID;
    }

    @Override
    public boolean getIsPlaylist() {
        return isPlayList;
    }
    public boolean getIsAllPlaylist() {
        return isAllPlaylist;
    }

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
    MediaItemBase_BrowseListener mListener;
    @Override
    public void browse(Context aContext, MediaItemBase_BrowseListener aMediaItemBase_BrowseListener) {
        mListener = aMediaItemBase_BrowseListener;
        isCancel = false;

        mListener.onBegin();

        Playlist_database_DAO db =new Playlist_database_DAO(aContext);

        List<MediaItemBase> reponse = new ArrayList<>();

        if(isAllPlaylist) {
            ArrayList<String> playlistName = db.getAllPLayList();

            reponse = new ArrayList<>();

            // The DAO returns a flat list in groups of three strings: the title at i, the ID at
            // i+1, and a third that is not read. Six strings give two playlists from indices 0,1
            // and 3,4; a trailing partial group would make get(i + 1) throw.
            for (int i = 0; i < playlistName.size(); i = i + 3) {

                MediaItem_Playlist tmpItem = new MediaItem_Playlist(aContext);

                tmpItem.setTitle(playlistName.get(i));
                tmpItem.setPlayListID(playlistName.get(i + 1));
                tmpItem.setIsFolder(true);
                tmpItem.setIsPlayList(true);

                // These flags make a later browse of this child take the isPlayList branch below.
                tmpItem.isAllPlaylist = false;
                tmpItem.isItemPlayList = false;
                tmpItem.isMusic = false;
                tmpItem.isPlayList = true;
                reponse.add(tmpItem);
            }
        }
        // Checked after the first branch; if both flags were set, this fresh list would replace
        // the playlist list.
        if(isPlayList){

            ArrayList<String> allSongFromPlaylistWithID = db.getAllSongFromPlaylist(playListID);

            reponse = new ArrayList<>();

            // Songs come in groups of five strings: title, path, artist and item ID at offsets 0
            // to 3, with the fifth not read. Ten strings give two songs, starting at 0 and at 5.
            for (int i = 0; i < allSongFromPlaylistWithID.size(); i = i + 5) {

                MediaItem_Playlist tmpItem = new MediaItem_Playlist(aContext);

                tmpItem.setTitle(allSongFromPlaylistWithID.get(i));
                tmpItem.setAbolutePath(allSongFromPlaylistWithID.get(i+1));
                tmpItem.setArtist(allSongFromPlaylistWithID.get(i+2));
                tmpItem.itemID = allSongFromPlaylistWithID.get(i+3);
                tmpItem.playListID = this.playListID;
                tmpItem.setIsFolder(false);
                tmpItem.setIsMusic(true);

                tmpItem.isAllPlaylist = false;
                tmpItem.isItemPlayList = false;
                tmpItem.isMusic = true;
                tmpItem.isPlayList = false;


                reponse.add(tmpItem);
            }
        }


        // Called directly, so the listener gets the result before browse returns; isCancel is not
        // consulted on this path.
        mListener.onSucces(reponse);
    }

    /**
     * Because browse completes synchronously, onFailed is sent even when onSucces has already
     * fired.
     */
    @Override
    public void cancelBrowse() {
        isCancel = true;
        mListener.onFailed();
    }

    /**
     * Runs browseItem off the main thread and hands the items to onSucces unless isCancel is set.
     */
    public class ThreadBrowse extends AsyncTask<Integer,Integer,String> {

        private MediaItem_Playlist mitem =null;//Root
        private List<MediaItem_Playlist> mMedia;

        public ThreadBrowse(MediaItem_Playlist aMediaItem_Playlist)
        {
            mitem = aMediaItem_Playlist;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Integer... integers) {

            mMedia = browseItem(mitem);

            return null;
        }

        @Override
        protected void onPostExecute(String aString) {
            List<MediaItemBase> reponse = new ArrayList<>();
            for(MediaItem_Playlist item : mMedia)
            {
                reponse.add(item);
            }
            if(!isCancel)
                mListener.onSucces(reponse);
        }
    }

    /**
     * Queries every external audio row flagged as music. Album is not copied, so each item keeps
     * the default album. Inserting at index 0 reverses the cursor order, and a null cursor gives
     * an empty list.
     */
    public List<MediaItem_Playlist> browseItem(MediaItem_Playlist aItem) {
        List<MediaItem_Playlist> reponse = new ArrayList<>();

        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        String[] proj = { MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,MediaStore.Audio.Media.ALBUM,MediaStore.Audio.Media.ARTIST,MediaStore.Audio.Media.DURATION};

        String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";

        Cursor cursor = mContext.getContentResolver().query(uri, proj, selection, null, null);



        if (cursor != null) {
            while (cursor.moveToNext()) {
                MediaItem_Playlist result;
                result= new MediaItem_Playlist(mContext);
                result.setAbolutePath(cursor.getString(0));
                result.setTitle(cursor.getString(1));
                result.setArtist(cursor.getString(3));
                result.setIsMusic(true);
                result.setIsFolder(false);
                result.setDuration(cursor.getInt(4));
                reponse.add(0,result);

            }
            cursor.close();
        }

        return reponse;
    }

    @Override
    public boolean needWifiToBrowse() {
        return false;
    }
}
