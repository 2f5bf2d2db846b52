/*
 * Helpers for the library's media lists. sortList_folderFirst reorders a browse list so that
 * folders come before music. getMediaList returns a new empty list. browseInternalFolderForMusic
 * queries MediaStore for audio files under one fixed storage path and creates a MediaItem_INTERNAL
 * for each matching row.
 */
package com.velnetia.thomas.audioplayerdlna.ui.library;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.velnetia.thomas.audioplayerdlna.dlnalibrary.control.model.MediaItemBase;
import com.velnetia.thomas.audioplayerdlna.gestionMedia.MediaItem_INTERNAL;

import java.util.ArrayList;
import java.util.List;

public class BrowseHelper {

    public static List<MediaItem_INTERNAL> getMediaList(){

        ArrayList<MediaItem_INTERNAL> mediaList = new ArrayList<MediaItem_INTERNAL>();
        Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    return mediaList;
    }

    /**
     * Music is checked first, so an item flagged as both goes with the music. Items that are
     * neither are dropped, and order is kept within each group. For example, [songA, folderX,
     * songB] gives [folderX, songA, songB], in a new list; the input list is not modified.
     */
    public static List<MediaItemBase> sortList_folderFirst(List<MediaItemBase> list){

        List<MediaItemBase> listFolder = new ArrayList<MediaItemBase>();
        List<MediaItemBase> listMusic = new ArrayList<MediaItemBase>();

        for(int i = 0; i<list.size();i++) {
            if (list.get(i).getIsMusic()) {
                listMusic.add(list.get(i));
            } else if (list.get(i).getIsFolder()) {
                listFolder.add(list.get(i));
            }
        }
        for(int i =0; i<listMusic.size(); i++){
            listFolder.add(listMusic.get(i));
        }
        return listFolder;
    }


    public void browseInternalFolderForMusic(Context context){
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] projection = { MediaStore.Audio.Media.DATA };
        String mediaPathPrefix="/storage/emulated/0";
        // files directly under the prefix, excluding those in subfolders
        String selection = MediaStore.Audio.Media.DATA + " LIKE ? AND "
                + MediaStore.Audio.Media.DATA + " NOT LIKE ? ";
        // For example, /storage/emulated/0/a.mp3 matches the first pattern but not the second, so
        // it is kept. /storage/emulated/0/Music/b.mp3 matches the second pattern, so it is
        // excluded.
        String[] selectionArgs = {
                "%" + mediaPathPrefix + "%",
                "%" + mediaPathPrefix + "/%/%",
        };
        Cursor cursor = context.getContentResolver().query(uri, projection, selection,
                selectionArgs,
                null);
        // A null cursor skips the loop entirely. Otherwise the cursor is closed after every row
        // has been read.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                MediaItem_INTERNAL item= new MediaItem_INTERNAL(context);
                item.setAbolutePath(cursor.getString(0));
            }
            cursor.close();
        }
    }

}
