/*
 * Handles the library's floating action button. A tap on floatingActionButton2 opens a popup menu,
 * and that menu's add_one entry opens a centered popup asking for a name. Add, given a non-empty
 * name, stores a new playlist through Playlist_database_DAO, closes the popup and reloads the
 * listing from the last entry of the fragment's mItemSave; cancel only closes it. One object
 * serves as both the click listener and the menu listener.
 */
package com.velnetia.thomas.audioplayerdlna.ui.library;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;

import com.velnetia.thomas.audioplayerdlna.R;
import com.velnetia.thomas.audioplayerdlna.dlnalibrary.control.model.MediaItemBase;
import com.velnetia.thomas.audioplayerdlna.gestionMedia.DataBase.Playlist_database_DAO;

public class FloatingButtonListener_library implements View.OnClickListener, PopupMenu.OnMenuItemClickListener{
    Button addButton;
    Button cancelButton;
    EditText editText;
    PopupMenu popup ;
    /**
     * The fragment whose saved browse stack and browser view are used to refresh the list after an
     * add.
     */
    private LibraryFragment mViewLibrary;
    private Context mContext;

    public FloatingButtonListener_library (Context context, LibraryFragment viewLib){
        this.mContext=context;
        this.mViewLibrary=viewLib;
    }

    @Override
    public void onClick(View view) {
        // Clicks from any other view are ignored.
        if(view.getId()==R.id.floatingActionButton2){
            //creation du menu popup
            popup = new PopupMenu(mContext, view);
            //Inflating the menu
            MenuInflater inflater=popup.getMenuInflater();
            inflater.inflate(R.menu.floating_bouton_user_playlist, popup.getMenu());
            popup.show();
            //Adding on the listener
            popup. setOnMenuItemClickListener( this);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {

            if(menuItem.getItemId()==R.id.add_one){
                LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View popUpView = inflate.inflate(R.layout.popup_add_playlist, null);
                addButton = popUpView.findViewById(R.id.popup_playlist_add);
                cancelButton = popUpView.findViewById(R.id.popup_playlist_cancel);
                editText=popUpView.findViewById(R.id.popup_editText);
                // Each new popup starts with an empty field.
                editText.setText("");

                final PopupWindow popupWindow = new PopupWindow(popUpView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
                popupWindow.showAtLocation(popUpView, Gravity.CENTER, 0, 0);

                addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty name does nothing and leaves the popup open. A name of only
                        // spaces is not empty, so it is saved.
                        if (!editText.getText().toString().isEmpty()) {
                            Playlist_database_DAO mDatabase = new Playlist_database_DAO(mContext);
                            mDatabase.addPlayList(editText.getText().toString());
                            popupWindow.dismiss();
                            // The reload is skipped when there is no saved browse entry.
                            if(mViewLibrary.mItemSave.size()>0){
                                MediaItemBase item=mViewLibrary.mItemSave.get(mViewLibrary.mItemSave.size()-1);
                                mViewLibrary.mBrowserView.updateListView(item);
                            }

                        }
                    }
                });

                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });

                // Tapping the field clears it, so any text already typed is lost.
                editText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editText.setText("");
                    }
                });
            }

        return false;
    }

}
