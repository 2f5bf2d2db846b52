/*
 * Handles taps on the per-item buttons of the library list and reports the progress of
 * PlaylistHelper loads. A tap reads the MediaItemBase from the view tag, stores it in the field
 * item and opens either the music menu or the folder menu. Those menu listeners act on the stored
 * item through the PlaylistHelper singleton (play, add, shuffle, insert next) or delete through
 * Playlist_database_DAO. Because the constructor registers this object as the helper's library
 * request callback, one progress dialog is shown and hidden around each request, and counts are
 * reported by toast. After a delete, the listing is reloaded from the last entry of
 * LibraryFragment.mItemSave, which needs setLibraryFragement to have been called.
 */
package com.velnetia.thomas.audioplayerdlna.ui.library;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.velnetia.thomas.audioplayerdlna.R;
import com.velnetia.thomas.audioplayerdlna.dlnalibrary.control.model.MediaItemBase;
import com.velnetia.thomas.audioplayerdlna.gestionMedia.DataBase.Playlist_database_DAO;
import com.velnetia.thomas.audioplayerdlna.gestionMedia.MediaItem_Playlist;
import com.velnetia.thomas.audioplayerdlna.ui.playNow.PlaylistHelper;

public class ButtonItemListener_library implements View.OnClickListener , PlaylistHelper.LibraryRequestCallback,  DialogInterface.OnDismissListener{
    Context mContext;
    PopupMenu popup ;
    PlaylistHelper mPlaylistHelper;
    /**
     * Last tapped item, read by both menu listeners. The delete handlers overwrite it with the
     * entry they reload.
     */
    MediaItemBase item;
    ProgressDialog mProgressDialog ;
    private LibraryFragment mLibraryFragment;

    /**
     * True from onRequestBegin until success or failure. onDismiss uses it to tell a user cancel
     * from a normal close.
     */
    boolean isSearching=false;

    public ButtonItemListener_library(Context context){
        this.mContext=context;
        mPlaylistHelper=PlaylistHelper.getInstance();
        // Registers this object as the helper's callback for library requests.
        mPlaylistHelper.setLibraryRequestCallback(this);
        // A single dialog is reused for every request.
        mProgressDialog= new ProgressDialog(this.mContext);

    }

    public void setLibraryFragement(LibraryFragment frag){
        mLibraryFragment=frag;
    }

    @Override
    public void onClick(View view) {
        Object ob=view.getTag();
        // Views whose tag is not a MediaItemBase are ignored.
        if (ob instanceof MediaItemBase){
            item=(MediaItemBase)ob;
            if(item.getIsMusic()) {
                //Creation du menu popup
                popup = new PopupMenu(mContext, view);
                //Inflating the menu
                MenuInflater inflater=popup.getMenuInflater();
                inflater.inflate(R.menu.music_item_library_menu, popup.getMenu());
                // The delete-from-playlist entry is made visible only for items that come from a
                // playlist.
                if(ob instanceof MediaItem_Playlist){
                    MenuItem delItem=popup.getMenu().findItem(R.id.library_audio_item_menu_delete_from_playlist);
                    delItem.setVisible(true);
                }
                popup.show();
                //Adding on the listener
                PopMenuMusicListener listener = new PopMenuMusicListener();
                popup. setOnMenuItemClickListener(listener);
            }
            else if(item.getIsFolder()){
                //Creation du menu popup
                popup = new PopupMenu(mContext, view);
                //Inflating the menu
                MenuInflater inflater=popup.getMenuInflater();
                inflater.inflate(R.menu.folder_item_library_menu, popup.getMenu());
                if(ob instanceof MediaItem_Playlist){
                    MediaItem_Playlist item=(MediaItem_Playlist) ob;
                    // The delete-playlist entry is shown only when the item is a playlist itself.
                    if(item.getIsPlaylist()) {
                        MenuItem delItem = popup.getMenu().findItem(R.id.library_item_menu_deletePlaylist);
                        delItem.setVisible(true);
                    }


                }
                popup.show();
                //Adding on the listener
                PopMenuFolderListener listener = new PopMenuFolderListener();
                popup.setOnMenuItemClickListener(listener);
            }
        }

    }

    /**
     * Does the same as the music menu's play entry: starts a new, unshuffled playlist from item.
     */
    public void generalClick (MediaItemBase item){
        mPlaylistHelper.newPlaylist(mContext, item, false);
    }

    private class PopMenuMusicListener implements PopupMenu.OnMenuItemClickListener{
        public PopMenuMusicListener() {
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            if (menuItem.getItemId() == R.id.library_audi_item_menu_play){
                mPlaylistHelper.newPlaylist(mContext, item, false);
            }
            if (menuItem.getItemId()== R.id.library_audio_item_menu_add_to_end){
                mPlaylistHelper.addToPlaylist(mContext, item, false);
            }
            if (menuItem.getItemId() == R.id.library_audio_item_menu_play_next){
                // Inserts right after the current track; for example, with getIndexPlay() at 4 the
                // item goes to position 5. The toast count is fixed at 1.
                mPlaylistHelper.addAtPosition(item,mPlaylistHelper.getIndexPlay()+1);
                Toast.makeText(mContext,1+" "+ mContext.getString(R.string.element_added_in_library),Toast.LENGTH_SHORT).show();
            }
            if (menuItem.getItemId() == R.id.library_audio_item_menu_delete_from_playlist) {
                if(item instanceof MediaItem_Playlist) {

                    MediaItem_Playlist item_playlist=(MediaItem_Playlist)item;
                    // The song is removed using both its item id and its playlist id.
                    if (item_playlist.getIsMusic() == true) {//Le delete dans une playlist
                        Playlist_database_DAO mDatabase = new Playlist_database_DAO(mContext);
                        mDatabase.deletOneSongFromPlaylist(item_playlist.getItemID(),item_playlist.getPlayListID());
                        //retour à la liste precedente
                        if(mLibraryFragment!=null){
                            // Reloads the current listing from the last saved browse entry. This
                            // is skipped when mItemSave is empty or the fragment was never set.
                            if(LibraryFragment.mItemSave.size()>0){
                                item=LibraryFragment.mItemSave.get(LibraryFragment.mItemSave.size()-1);
                                mLibraryFragment.mBrowserView.updateListView(item);
                            }
                        }
                    }
                }
            }

            return false;
        }
    }

    private class PopMenuFolderListener implements PopupMenu.OnMenuItemClickListener{
        public PopMenuFolderListener() {
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            // The two play entries differ only in the shuffle flag; the two add entries below
            // differ the same way.
            if (menuItem.getItemId() == R.id.library_item_menu_shuffle){
                mPlaylistHelper.newPlaylist(mContext, item, true);
            }

            if (menuItem.getItemId() == R.id.library_item_menu_play){
                mPlaylistHelper.newPlaylist(mContext, item, false);
            }
            if (menuItem.getItemId() == R.id.library_item_menu_addAll){
                mPlaylistHelper.addToPlaylist(mContext, item, false);
            }
            if (menuItem.getItemId() == R.id.library_item_menu_addAllandShuffle){
                mPlaylistHelper.addToPlaylist(mContext, item, true );
            }
            // Deletion waits for the confirm button of a separate popup.
            if (menuItem.getItemId() == R.id.library_item_menu_deletePlaylist){
                LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View popUpView = inflate.inflate(R.layout.popup_delete_playlist, null);
                Button validButton = popUpView.findViewById(R.id.popup_delete_playlist_Bvalid);
                Button cancelButton = popUpView.findViewById(R.id.popup_delete_playlist_Bcancel);

                final PopupWindow popupWindow = new PopupWindow(popUpView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
                popupWindow.showAtLocation(popUpView, Gravity.CENTER, 0, 0);

                validButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(item instanceof MediaItem_Playlist){
                            MediaItem_Playlist item_playlist=(MediaItem_Playlist)item;

                            Playlist_database_DAO mDatabase = new Playlist_database_DAO(mContext);
                            // Deletes the playlist by id. The listing is then reloaded just as it
                            // is after a song delete.
                            mDatabase.deletePlaylist(item_playlist.getPlayListID());

                            //retour à la liste precedente
                            if(mLibraryFragment!=null){
                                if(LibraryFragment.mItemSave.size()>0){
                                item=LibraryFragment.mItemSave.get(LibraryFragment.mItemSave.size()-1);
                                mLibraryFragment.mBrowserView.updateListView(item);
                                }
                            }
                        }
                        popupWindow.dismiss();
                    }
                });

                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });

            }
            return false;
        }
    }


    /**
     * Only a dismissal while a request is running counts as a cancel. The success and failure
     * handlers clear isSearching before they dismiss, so their own dismissals do not cancel
     * anything.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
         // The user canceled the operation.
         if(isSearching==true) {
             mPlaylistHelper.cancel();
        }
    }

    @Override
    public void onRequestBegin() {
        isSearching=true;
        // The dismiss listener is set again at the start of every request.
        mProgressDialog.setOnDismissListener(this);
        mProgressDialog.show();
    }

    @Override
    public void onRequestSuccess(int size) {
        // Cleared before dismiss, so the onDismiss call this triggers does not cancel the request.
        isSearching=false;
        if(mProgressDialog!=null) {
            mProgressDialog.dismiss();
        }
        // Counts above 1 use the plural string, while 0 and 1 use the singular one. For example, 3
        // gives "3 " followed by the plural text.
        if(size>1){
            Toast.makeText(mContext,size+" "+mContext.getString(R.string.elements_added_in_library),Toast.LENGTH_SHORT).show();
        }
        else {
            Toast.makeText(mContext,size +" "+ mContext.getString(R.string.element_added_in_library),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestFail() {
        isSearching=false;
        if(mProgressDialog!=null) {
            mProgressDialog.dismiss();
        }
        // Failure always shows the same error toast, whatever the cause.
        Toast.makeText(mContext,mContext.getString(R.string.error_while_loading_library),Toast.LENGTH_SHORT).show();
    }
}
