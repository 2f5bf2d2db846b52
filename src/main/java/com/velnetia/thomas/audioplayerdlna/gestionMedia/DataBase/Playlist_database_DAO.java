/*
 * Stores playlists and their songs in an SQLite database through Playlist_dataBase_handler, which
 * builds the two tables. Each public method opens the database with openPlaylist, runs its queries
 * or changes on mDbListePlaylist, then closes it with closePlaylist, so no connection is held
 * between calls. Read methods return flat lists of strings with a fixed group of values per row
 * instead of objects, so callers must step through them by that group size. Songs are tied to
 * their playlist by the list-key column, and deletePlaylist removes the songs before the playlist
 * row.
 */
package com.velnetia.thomas.audioplayerdlna.gestionMedia.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velnetia.thomas.audioplayerdlna.dlnalibrary.control.model.MediaItemBase;

import java.util.ArrayList;

public class Playlist_database_DAO {

    /**
     * Passed to the helper as the schema version; raising it makes onUpgrade drop both tables and
     * recreate them, which loses every stored playlist and song.
     */
    protected final static int VERSION = 12;
    //Nom du fichier qui représente notre base
    protected final static String NOM = "playListBase.db";

    /**
     * Shared handle set by openPlaylist and used by every query method; it is only usable between
     * an openPlaylist call and the matching closePlaylist.
     */
    protected SQLiteDatabase mDbListePlaylist = null;
    Playlist_dataBase_handler dataBaseHandler;
    Context context;
    public Playlist_database_DAO(Context context) {
        this.dataBaseHandler = new Playlist_dataBase_handler(context, NOM, null, VERSION);
        this.context=context;
    }


    /**
     * Only the name is written; the id and creation date come from the table's AUTOINCREMENT and
     * CURRENT_TIMESTAMP defaults. Names are not checked, so two playlists can share a name.
     */
    public void addPlayList(String nomplaylist) {
        ContentValues values = new ContentValues();

        values.put(Playlist_dataBase_handler.PLAYLIST_NAME, nomplaylist);
        openPlaylist();
        mDbListePlaylist.insert(Playlist_dataBase_handler.PLAYLIST_TABLE_NAME, null, values);
        closePlaylist();
    }

    public void deletePlaylist(String id) {
        openPlaylist();
        // Songs are deleted first so no song row is left pointing at the removed playlist id.
        mDbListePlaylist.delete(Playlist_dataBase_handler.PLAYLIST_ITEM_TABLE_NAME, Playlist_dataBase_handler.PLAYLIST_ITEM_LIST_KEY+" = ?", new String[]{String.valueOf(id)});
        mDbListePlaylist.delete(Playlist_dataBase_handler.PLAYLIST_TABLE_NAME, Playlist_dataBase_handler.PLAYLIST_KEY+" = ?", new String[]{String.valueOf(id)});
        closePlaylist();
    }

    /**
     * Returns three entries per playlist in the order name, id, creation date; for example two
     * playlists give six strings, with the second playlist's id at index 4. An empty table gives
     * an empty list.
     */
    public ArrayList<String> getAllPLayList(){

        ArrayList<String> listOfPlaylistExisting=new ArrayList<>();
        openPlaylist();
        //voir la methode query pour trauire le code suivant
        Cursor cursor =mDbListePlaylist.rawQuery("SELECT * from "+Playlist_dataBase_handler.PLAYLIST_TABLE_NAME,null);
        // The count check keeps the do-while from reading a row of an empty cursor.
        if(cursor.getCount()>0){
            cursor.moveToFirst();
            do {
                listOfPlaylistExisting.add(cursor.getString(cursor.getColumnIndex(Playlist_dataBase_handler.PLAYLIST_NAME)));
                listOfPlaylistExisting.add(cursor.getString(cursor.getColumnIndex(Playlist_dataBase_handler.PLAYLIST_KEY)));
                listOfPlaylistExisting.add(cursor.getString(cursor.getColumnIndex(Playlist_dataBase_handler.PLAYLIST_DATE_CREATION)));
            }while (cursor.moveToNext());
        }
            cursor.close();
        closePlaylist();
        return listOfPlaylistExisting;
    }

    /**
     * Returns an empty string when no playlist has the given id.
     */
    public String getPlaylistNameById(String id){
        String name="";
        openPlaylist();
        //voir la methode query pour trauire le code suivant
        Cursor cursor =mDbListePlaylist.rawQuery("SELECT * from "+Playlist_dataBase_handler.PLAYLIST_TABLE_NAME+" WHERE "+ Playlist_dataBase_handler.PLAYLIST_KEY+" =?",new String[]{String.valueOf(id)});
        if(cursor.getCount()>0){
            cursor.moveToFirst();
            name=cursor.getString(cursor.getColumnIndex(Playlist_dataBase_handler.PLAYLIST_NAME));

        }
        cursor.close();
        closePlaylist();
        return  name;
    }

    /**
     * Returns 0 when the song was inserted and -1 when a row with the same list id, title, path
     * and artist already exists; duration is not part of that check.
     */
    public int addSongToPlaylist(MediaItemBase itemBase, String listId){
        int canBeAdded=0;
        //Creating verification avoid repetition of same item into playlist
        openPlaylist();
        Cursor cursor =mDbListePlaylist.rawQuery("SELECT * from "+Playlist_dataBase_handler.PLAYLIST_ITEM_TABLE_NAME+" WHERE "+
                Playlist_dataBase_handler.PLAYLIST_ITEM_LIST_KEY+" =?"+
                " AND "+ Playlist_dataBase_handler.PLAYLIST_ITEM_TITLE+" =?"+
                " AND "+ Playlist_dataBase_handler.PLAYLIST_ITEM_PATH+" =?"+
                " AND "+ Playlist_dataBase_handler.PLAYLIST_ITEM_ARTISTE+" =?"
                ,new String[]{listId,itemBase.getTitle(),itemBase.getAbsolutePath(),itemBase.getArtist()});
        int count = cursor.getCount();
        cursor.close();
        if(count==0){
            ContentValues values = new ContentValues();
            values.put(Playlist_dataBase_handler.PLAYLIST_ITEM_LIST_KEY, listId);
            values.put(Playlist_dataBase_handler.PLAYLIST_ITEM_TITLE, itemBase.getTitle());
            values.put(Playlist_dataBase_handler.PLAYLIST_ITEM_PATH, itemBase.getAbsolutePath());
            values.put(Playlist_dataBase_handler.PLAYLIST_ITEM_ARTISTE, itemBase.getArtist());
            values.put(Playlist_dataBase_handler.PLAYLIST_ITEM_DURATION, itemBase.getDuration());
            mDbListePlaylist.insert(Playlist_dataBase_handler.PLAYLIST_ITEM_TABLE_NAME, null, values);
        }else{
            canBeAdded=-1;
        }
        closePlaylist();
        return canBeAdded;
    }

    /**
     * Deletes only when both the song id and the playlist id match, so a song id taken from
     * another playlist removes nothing.
     */
    public void deletOneSongFromPlaylist(String id,String listeId){
        openPlaylist();
        mDbListePlaylist.delete(Playlist_dataBase_handler.PLAYLIST_ITEM_TABLE_NAME, Playlist_dataBase_handler.PLAYLIST_ITEM_KEY+"=? AND "+Playlist_dataBase_handler.PLAYLIST_ITEM_LIST_KEY+"=?", new String[]{String.valueOf(id),String.valueOf(listeId)});
        closePlaylist();
    }

    /**
     * Returns five entries per song in the order title, path, artist, song id, duration; the k-th
     * song's id is at index 5*k+3.
     */
    public ArrayList<String> getAllSongFromPlaylist(String id){

        ArrayList<String> listOfSongInPlaylist=new ArrayList<>();
        openPlaylist();
        //voir la methode query pour trauire le code suivant
        Cursor cursor=mDbListePlaylist.rawQuery("SELECT * from "+Playlist_dataBase_handler.PLAYLIST_ITEM_TABLE_NAME+" WHERE "+Playlist_dataBase_handler.PLAYLIST_ITEM_LIST_KEY+" =?",new String[]{String.valueOf(id)});
        if(cursor.getCount()>0){
            cursor.moveToFirst();
        do{
            listOfSongInPlaylist.add(cursor.getString(cursor.getColumnIndex(Playlist_dataBase_handler.PLAYLIST_ITEM_TITLE)));
            listOfSongInPlaylist.add(cursor.getString(cursor.getColumnIndex(Playlist_dataBase_handler.PLAYLIST_ITEM_PATH)));
            listOfSongInPlaylist.add(cursor.getString(cursor.getColumnIndex(Playlist_dataBase_handler.PLAYLIST_ITEM_ARTISTE)));
            listOfSongInPlaylist.add(cursor.getString(cursor.getColumnIndex(Playlist_dataBase_handler.PLAYLIST_ITEM_KEY)));
            listOfSongInPlaylist.add(cursor.getString(cursor.getColumnIndex(Playlist_dataBase_handler.PLAYLIST_ITEM_DURATION)));
            }while(cursor.moveToNext());
        }
        cursor.close();
        closePlaylist();
        return listOfSongInPlaylist;
    }



    /**Gestion de la table  base */
    public SQLiteDatabase openPlaylist(){
        // Each call replaces the handle with the helper's writable database, which creates or
        // upgrades the tables on first open; every call must be paired with closePlaylist.
        mDbListePlaylist =dataBaseHandler.getWritableDatabase();
        return mDbListePlaylist;
    }
    public void closePlaylist(){
        // Must follow openPlaylist, since the handle is null until the first open.
        mDbListePlaylist.close();
    }
}
