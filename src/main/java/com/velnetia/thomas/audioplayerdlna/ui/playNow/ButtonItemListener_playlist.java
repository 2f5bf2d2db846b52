/*
 * Opens the popup menus of the playlist screen and applies the chosen entry to the PlaylistHelper
 * singleton. A click on the floating button shows the whole-playlist menu; a click on a row shows
 * the per-item menu and records that row's index in position, which onMenuItemClick reads later.
 * After any choice the adapter is told to redraw.
 */
package com.velnetia.thomas.audioplayerdlna.ui.playNow;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.velnetia.thomas.audioplayerdlna.R;
import com.velnetia.thomas.audioplayerdlna.ui.Popup_SelectPlaylist;

public class ButtonItemListener_playlist implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {

    PopupMenu popup;
    private Context mContext;
    private PlaylistHelper mPlaylist;
    /**
     * Row index saved by the last row click; the floating-button menu leaves it unchanged, and its
     * entries do not use it.
     */
    int position;
    private PlaylistListAdapter mAdapter;

    public ButtonItemListener_playlist(Context context, PlaylistListAdapter adapter){
        this.mContext = context;
        this.mAdapter = adapter;
        mPlaylist = PlaylistHelper.getInstance();

    }

    @Override
    public void onClick(View v) {
        //bouton flottant : menu de la playlist, sinon menu de l'element clique
        if(v.getId() == R.id.floatingActionButton){
            popup = new PopupMenu(mContext, v);
            popup.getMenuInflater().inflate(R.menu.playlist_floating_button_menu,popup.getMenu());
            popup.show();
            popup.setOnMenuItemClickListener(this);


        }else{
            // Row views must carry their list index as an Integer tag, or this cast fails.
            position = (int) v.getTag();
            popup = new PopupMenu(mContext, v);
            popup.getMenuInflater().inflate(R.menu.music_item_playlist_menu, popup.getMenu());
            popup.show();
            popup.setOnMenuItemClickListener(this);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.playlist_audio_item_menu_delete) {
            mPlaylist.deleteItemFromPlaylist(position);
        }
        if (item.getItemId() == R.id.playlist_audio_item_menu_play_next) {
            mPlaylist.setNextItemToPlay(position);
        }
        if (item.getItemId() == R.id.playlist_audio_item_menu_play_now) {
            mPlaylist.setNewIndex(position);
        }
        if (item.getItemId() == R.id.playlist_delete_all) {
            mPlaylist.clearPlaylist();
        }
        if (item.getItemId() == R.id.playlist_resuffle_all) {
            mPlaylist.shufflePlaylist();
        }

        if (item.getItemId() == R.id.playlist_audio_item_menu_add_to_play_List) {
            new Popup_SelectPlaylist(mContext, mPlaylist.getItemFromPlaylist(position));
        }
        mAdapter.notifyDataSetChanged();
        // Returns false, reporting the click as not consumed, after the chosen action has already
        // run.
        return false;
    }
}
