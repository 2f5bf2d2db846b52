/*
 * Shows a centered popup that lists every stored playlist as a switch, so the user can pick which
 * playlists receive one media item. The constructor inflates the layout, attaches PopupListAdapter
 * and shows the window at once. The adapter reads the playlists from Playlist_database_DAO a
 * single time, when it is built. Toggling a switch adds or removes that playlist in listSelected,
 * which the adapter and the confirm handler share. Confirm adds the item to each selected playlist
 * in turn and then closes the window; cancel only closes it.
 */
package com.velnetia.thomas.audioplayerdlna.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.Toast;

import com.velnetia.thomas.audioplayerdlna.R;
import com.velnetia.thomas.audioplayerdlna.dlnalibrary.control.model.MediaItemBase;
import com.velnetia.thomas.audioplayerdlna.gestionMedia.DataBase.Playlist_database_DAO;
import com.velnetia.thomas.audioplayerdlna.gestionMedia.MediaItem_Playlist;

import java.util.ArrayList;

public class Popup_SelectPlaylist {
    Button validButton;
    Button cancelButton;
    ListView mListView;
    private PopupListAdapter mAdapter;
    private Context mContext;
    /**
     * Playlists whose switch is currently on. Only row switch clicks change it, and the confirm
     * handler reads it once, at the moment it is pressed.
     */
    ArrayList <MediaItem_Playlist> listSelected;
    Playlist_database_DAO mDatabase;



    /**
     * Showing the popup happens inside the constructor, so building the object is enough to
     * display it. The confirm listener captures item, which is why it must be the item to add.
     */
    public Popup_SelectPlaylist (Context context, MediaItemBase item){
        this.mContext=context;
        listSelected= new ArrayList<MediaItem_Playlist>();

        LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popUpView = inflate.inflate(R.layout.popup_select_playlist, null);
        validButton = popUpView.findViewById(R.id.popup_select_playlist_Bvalid);
        cancelButton = popUpView.findViewById(R.id.popup_select_playlist_Bcancel);
        mListView=popUpView.findViewById(R.id.popup_select_playlist_listview);
        mAdapter=new PopupListAdapter();
        mListView.setAdapter(mAdapter);

        // The window wraps the inflated content, and the final argument makes it focusable.
        final PopupWindow popupWindow = new PopupWindow(popUpView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.showAtLocation(popUpView, Gravity.CENTER, 0, 0);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        validButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new DAO is created on every press of the confirm button.
                mDatabase=new Playlist_database_DAO(context);
                //on ajoute items
                int res;
                // If no switch is on, the loop does nothing and the popup simply closes.
                for(MediaItem_Playlist playlist : listSelected) {
                   res = mDatabase.addSongToPlaylist(item, playlist.getPlayListID());

                    // A result of -1 triggers a toast built from the "already present" string plus
                    // the playlist name, which is looked up by id. The remaining selected
                    // playlists are still processed.
                    if (res==-1){
                        String playlistName=mDatabase.getPlaylistNameById(playlist.getPlayListID());
                        Toast.makeText(mContext,mContext.getString(R.string.song_already_present_in_playlist)+": "+playlistName,Toast.LENGTH_SHORT).show();
                    }

                }
                // Dismissed only after every selected playlist has been handled.
                popupWindow.dismiss();

            }
        });
    }


    /**
     * Adapter that owns the playlist rows. It is built once per popup, so playlists created while
     * the popup is open do not appear.
     */
    private class PopupListAdapter extends BaseAdapter {

        ArrayList <MediaItem_Playlist> mList=new ArrayList<MediaItem_Playlist>();
        LayoutInflater mInflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Playlist_database_DAO mDatabase;
        public PopupListAdapter() {
            mDatabase = new Playlist_database_DAO(mContext);
            // The id must follow each title. For example, six entries give two playlists: one from
            // indexes 0 and 1, one from indexes 3 and 4.
            ArrayList<String> list = mDatabase.getAllPLayList();
            // entries come in groups of three: title, playlist id, then an unused field
            for (int i = 0; i < list.size(); i = i + 3) {
                MediaItem_Playlist item = new MediaItem_Playlist(mContext);
                item.setTitle(list.get(i));
                item.setPlayListID(list.get(i + 1));
                mList.add(item);
            }
        }


        @Override
        public int getCount() {
            return mList.size();
        }

        /**
         * An out-of-range index returns null instead of throwing.
         */
        @Override
        public Object getItem(int i) {
            if(mList.size()>i){
            return mList.get(i);}
            else return  null;
        }

        /**
         * Every row reports id 0, so the id does not tell rows apart.
         */
        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // The recycled view argument is ignored, so every call inflates a new row; its switch
            // shows whether the playlist is selected.
            LinearLayout layout=(LinearLayout)mInflater.inflate(R.layout.popup_select_playlist_item,null,false);
            if(mList.size()>i) {
                MediaItem_Playlist item = mList.get(i);
                Switch textView=layout.findViewById(R.id.popup_select_playlist_item_switch);
                textView.setText(item.getTitle());
                // The tag carries the playlist, so the shared click listener can read it back from
                // the view.
                textView.setTag(item);
                // Restores the switch from listSelected whenever a row is rebuilt. This works
                // because the same objects taken from mList are stored there.
                textView.setChecked(listSelected.contains(item));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                       if (view instanceof Switch){
                           // A Switch toggles before its click listener runs, so isChecked is
                           // already the new state.
                           boolean isChecked =((Switch) view).isChecked();
                           Object obj=view.getTag();
                           if(obj instanceof MediaItem_Playlist){
                               MediaItem_Playlist item=(MediaItem_Playlist)obj;
                               if(isChecked){
                                   //ajouter dans la list des selected
                                   listSelected.add(item);
                               }else {
                                   //supprimer de listSelected
                                   listSelected.remove(item);
                               }
                           }


                       }
                    }
                });
            }
            return layout;
        }
    }


}
