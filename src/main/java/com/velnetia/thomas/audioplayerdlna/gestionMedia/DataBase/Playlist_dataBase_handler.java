package com.velnetia.thomas.audioplayerdlna.gestionMedia.DataBase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Helper for the two playlist tables: playlists, and the songs that belong to each one through the
 * playlist id.
 */
public class Playlist_dataBase_handler extends SQLiteOpenHelper {



    //obligatory colmn for the table
    public static final String PLAYLIST_KEY="id";
    public static final String PLAYLIST_NAME="nomListe";
    /**
     * Both tables name their timestamp column creation_date; each table is separate, so the names
     * do not clash.
     */
    public static final String PLAYLIST_DATE_CREATION="creation_date";

    public static final String PLAYLIST_ITEM_TABLE_NAME="songlistBase";
    public static final String PLAYLIST_TABLE_NAME="playlistBase";
    //obligatory colmn for the table
    public static final String PLAYLIST_ITEM_KEY="id";
    public static final String PLAYLIST_ITEM_LIST_KEY="id_foreignList";
    public static final String PLAYLIST_ITEM_TITLE="songName";
    public static final String PLAYLIST_ITEM_PATH="songPath";
    public static final String PLAYLIST_ITEM_ARTISTE="artisteName";
    public static final String PLAYLIST_ITEM_DURATION="songDuration";
    public static final String PLAYLIST_ITEM_DATE_CREATION="creation_date";


    /**
     * creation_date has no declared type. SQLite accepts this and fills it with CURRENT_TIMESTAMP
     * text whenever an insert leaves it out, as every insert in the DAO does.
     */
    public static final String LIST_TABLE_CREATE= // declaration de base des most de cle de la table de liste
            "CREATE TABLE "+ PLAYLIST_TABLE_NAME +" (" + PLAYLIST_KEY + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                     PLAYLIST_DATE_CREATION+" NOT NULL DEFAULT CURRENT_TIMESTAMP, " +
                    PLAYLIST_NAME +" TEXT" + ");";


    public static final String LIST_ITEM_TABLE_CREATE= // declaration des most de cle la table d'item avec leur cle etrange
            "CREATE TABLE "+ PLAYLIST_ITEM_TABLE_NAME+" (" + PLAYLIST_ITEM_KEY + " INTEGER PRIMARY KEY AUTOINCREMENT, " + //cle de la bdd en INTEGER et elle est autoincremente
                    PLAYLIST_ITEM_DATE_CREATION+" NOT NULL DEFAULT CURRENT_TIMESTAMP, " +// minutage de creation de l'entrer de base de donnes
                    PLAYLIST_ITEM_LIST_KEY+" INTEGER NOT NULL, " +//cle etrangere de lien a la table de la liste
                    PLAYLIST_ITEM_PATH+" TEXT, " +//chemin absolut de la chanson
                    PLAYLIST_ITEM_TITLE+" TEXT, " +//nom de la chanson
                    PLAYLIST_ITEM_ARTISTE+" TEXT, " +//nom de l'artiste
                    PLAYLIST_ITEM_DURATION+" TEXT, " +//durer de la chanson au minutage
                    "FOREIGN KEY("+PLAYLIST_ITEM_LIST_KEY+") "+  //creation de la clee etrangere avec la base de donnes playlist
                    "REFERENCES "+ PLAYLIST_TABLE_NAME+"("+PLAYLIST_KEY+")" +
                    ");";


    //DROP A TABLE IN SQLITE
    public static final String LIST_TABLE_DROP=
            "DROP TABLE IF EXISTS "+ PLAYLIST_TABLE_NAME+";";

    public static final String LIST_ITEM_TABLE_DROP=
            "DROP TABLE IF EXISTS "+PLAYLIST_ITEM_TABLE_NAME+";";


    public Playlist_dataBase_handler(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context,name,factory,version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(LIST_TABLE_CREATE);
        db.execSQL(LIST_ITEM_TABLE_CREATE);
    }

    /**
     * Any version change drops both tables and recreates them empty, so every saved playlist and
     * song is lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        db.execSQL(LIST_TABLE_DROP);
        db.execSQL(LIST_ITEM_TABLE_DROP);
        onCreate(db);

    }
}
