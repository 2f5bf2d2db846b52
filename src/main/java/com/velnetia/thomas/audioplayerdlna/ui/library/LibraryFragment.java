/*
 * Shows a browsable media library: a root list of internal media, each discovered DLNA media
 * server and a playlist folder, then the contents of whichever folder the user opens. The static
 * mItemSave list works as a navigation stack. Row clicks push onto it, back presses pop it and
 * re-browse the new top, and a failed or cancelled browse pops it through the progress dialog's
 * dismiss listener. BrowserView starts each browse with its listener, and that listener refills
 * LibraryListAdapter with the results. UPnP device events from AllShareProxy go through HandlerUI,
 * which rebuilds the root list only while the stack is empty.
 */
package com.velnetia.thomas.audioplayerdlna.ui.library;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velnetia.thomas.audioplayerdlna.R;
import com.velnetia.thomas.audioplayerdlna.dlnalibrary.control.AllShareProxy;
import com.velnetia.thomas.audioplayerdlna.dlnalibrary.control.model.MediaItemBase;
import com.velnetia.thomas.audioplayerdlna.dlnalibrary.control.model.MediaItem_DLNA;
import com.velnetia.thomas.audioplayerdlna.dlnalibrary.control.model.MediaItem_Device_DLNA;
import com.velnetia.thomas.audioplayerdlna.gestionMedia.MediaItem_INTERNAL;
import com.velnetia.thomas.audioplayerdlna.gestionMedia.MediaItem_Playlist;
import com.velnetia.thomas.audioplayerdlna.ui.IOnMainButtonPressed;

import java.util.ArrayList;
import java.util.List;

import org.cybergarage.upnp.Device;

public class LibraryFragment extends Fragment implements IOnMainButtonPressed, AllShareProxy.DeviceOperatorListener {

    private LibraryViewModel libraryViewModel;

    //View
    ListView mListView;
    LibraryListAdapter mListAdapter;

    private ButtonItemListener_library btnDetailListListener;
    private FloatingButtonListener_library floatingButtonListener_library;

    private FloatingActionButton mFloatingBouton;


    //Browse media
    public BrowserView mBrowserView;
    AllShareProxy mAllShareProxy;

    //Context
    Context context;
    //Update the screen after background task
    private HandlerUI mHandler;

    //Store selected items
    static ArrayList<MediaItemBase> mItemSave;


    /**
     * Manage ListView click
     */
    private View.OnClickListener itemListListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //Get tag
            Object tag = v.getTag();
            //Check
            if (tag instanceof MediaItemBase) {
                // Folders are browsed and pushed onto the stack, and music goes to the detail
                // listener's generalClick. An item that is neither does nothing.
                MediaItemBase item = (MediaItemBase) tag;
                //Check if is folder or not
                if (item.getIsFolder()) {
                    //update list view (don't care about position)

                    mBrowserView.updateListView(item);
                    // Makes this folder the current level, so back navigation and a recreated view
                    // can return to it.
                    mItemSave.add(item);
                } else if (item.getIsMusic()) {
                    //Play song (don't care about position)
                    btnDetailListListener.generalClick(item);

                }
            }
        }
    };




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        libraryViewModel = ViewModelProviders.of(this).get(LibraryViewModel.class);
        View root = inflater.inflate(R.layout.fragment_library, container, false);


        // Kept for the adapter, the listeners and BrowserView, which are all built from this
        // context.
        context = getContext();

        //Init view
        mListView = root.findViewById(R.id.list_library);

        btnDetailListListener = new ButtonItemListener_library(context);
        // Gives the detail-button listener a back-reference to this fragment.
        btnDetailListListener.setLibraryFragement(this);
        mListAdapter = new LibraryListAdapter(context, itemListListener);
        // Attached before the adapter is set on the ListView, so every row's detail button gets
        // this listener rather than null.
        mListAdapter.setBoutonListener(btnDetailListListener);
        mListView.setAdapter(mListAdapter);

        //init button property
        mFloatingBouton = root.findViewById(R.id.floatingActionButton2);
        // Stays hidden until a browse of the all-playlists item makes it visible.
        mFloatingBouton.setVisibility(View.INVISIBLE);
        floatingButtonListener_library = new FloatingButtonListener_library(context, this);
        mFloatingBouton.setOnClickListener(floatingButtonListener_library);
        mFloatingBouton.setTag(mFloatingBouton);

        //Get data
        mBrowserView = new BrowserView(context);
        MediaItemBase temp = null;
        // mItemSave is static and outlives this view, so a recreated view reopens the last opened
        // folder. A null or empty stack passes null, which builds the root list and also allocates
        // a fresh stack.
        if(mItemSave != null &&  mItemSave.size() > 0)
        {
            temp = mItemSave.get(mItemSave.size() - 1);
        }
        mBrowserView.updateListView(temp);


        //init Handler
        mHandler = new HandlerUI();

        //UPnP
        AllShareProxy.getInstance(context).registerDeviceOperatorListener(this);

        return root;
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration made in onCreateView, so device events stop reaching a fragment
        // whose views are gone.
        AllShareProxy.getInstance(context).unregisterDeviceOperatorListener(this);
        super.onDestroyView();
    }


    /** BROWSE MEDIA **/

    public class BrowserView{
        private Context context;
        public BrowserView(Context context){
            this.context = context;
        }

        /**
         * Requires at least one entry in mItemSave, since it removes the last index.
         */
        public void cancelLastrequest()
        {
            mItemSave.remove(mItemSave.size()-1);
        }

        //Listener manage popup window and cancel selection
        public DialogInterface.OnDismissListener mOnProgressDialogDissmiss = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // This runs on every dismissal, including the one onSucces triggers, and
                // browseIsSuccess tells them apart. Only a failed or user-cancelled browse cancels
                // the top item's browse and pops it.
                if(!browseIsSuccess && mItemSave.size() > 0)
                {
                    mItemSave.get(mItemSave.size() - 1).cancelBrowse();
                    mItemSave.remove(mItemSave.size() - 1);
                }
            }
        };

        /**
         * Rebuilds the root level in a fixed order: a new empty stack, the internal media folder,
         * one row per media server the device operator reports, then the playlist folder.
         */
        public void updateListView_start()
        {
            mFloatingBouton.setVisibility(View.INVISIBLE);
            mItemSave = new ArrayList<MediaItemBase>();
            mListAdapter.resetAllItem();

            //Get internal device item
            MediaItem_INTERNAL internItem = new MediaItem_INTERNAL(context);
            internItem.setIsFolder(true);
            internItem.setTitle("Internal media");
            mListAdapter.addItem(internItem);


            //Browse dlna device
            //Get Device list from DMS control
            mAllShareProxy = AllShareProxy.getInstance(context);
            List<Device> liste = mAllShareProxy.getmDeviceOperator().getDMSDeviceList();
            // With no servers discovered, the root holds only the two fixed folders.
            if (liste.size() > 0) {

                //Give list to adapter
                for(int i = 0; i < liste.size(); i++)
                {
                    // Each server row keeps the Device itself for browsing, with its friendly name
                    // as the title and its description file path as the path.
                    MediaItem_Device_DLNA devItem = new MediaItem_Device_DLNA();
                    devItem.setTitle(liste.get(i).getFriendlyName());
                    devItem.setDevice( liste.get(i));
                    devItem.setAbsolutePath(liste.get(i).getDescriptionFilePath());
                    mListAdapter.addItem(devItem);
                }
            }

            //Find dynamique playlist
            MediaItem_Playlist playlistItem = new MediaItem_Playlist(context);
            playlistItem.setIsFolder(true);
            playlistItem.setTitle("Your playlist");
            mListAdapter.addItem(playlistItem);


            // addItem does not notify, so the list is refreshed once after all rows are added.
            mListAdapter.notifyDataSetChanged();
        }

            //Status of thread
        boolean browseIsSuccess = false;

        //Dialog
        ProgressDialog mProgressDialog;
        //Listener
        public MediaItemBase.MediaItemBase_BrowseListener mListenerBrowser = new MediaItemBase.MediaItemBase_BrowseListener() {
            @Override
            public void onBegin() {
                // Reset at the start of each browse, so any dismissal counts as a failure until
                // onSucces sets it.
                browseIsSuccess = false;
                //get dialog
                mProgressDialog = new ProgressDialog(getContext());
                // The dismiss listener is what undoes the stack push when this browse does not
                // succeed.
                mProgressDialog.setOnDismissListener(mOnProgressDialogDissmiss);
                mProgressDialog.show();

            }

            @Override
            public void onSucces(List<MediaItemBase> listMediaItemBase) {

                // Must be set before the dismiss below, or the dismiss listener would pop the
                // folder that just loaded.
                browseIsSuccess = true;

                //Dismiss diallog
                if (mProgressDialog.isShowing())
                    mProgressDialog.dismiss();

                // Replaces the whole list with the browsed contents.
                updateListView(listMediaItemBase);

            }

            @Override
            public void onFailed() {
                // The dismiss that follows sees false, so the dismiss listener cancels the browse
                // and pops the folder.
                browseIsSuccess = false;

                //Close dialog
                if (mProgressDialog != null && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                //Display toast
                if (!((Activity) context).isFinishing()) {
                    // The context is cast to Activity, and no toast is shown once that activity is
                    // finishing.
                    String text = getString(R.string.cant_get_folder) + "...";
                    Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
                }
            }
        };


        /**
         * A null item shows the root. Any other item is browsed through mListenerBrowser, whose
         * callbacks update the list and dialog. The floating button's visibility is decided here
         * as well.
         */
        public void updateListView(MediaItemBase item)
        {

            if(item  == null)
            {
                //Show Medianagment
                updateListView_start();

                //in case of dynamique playlist folder button not visible
                mFloatingBouton.setVisibility(View.INVISIBLE);
            }
            else
            {
                //Browse content
                item.browse(getContext(), mListenerBrowser);

                //In case of Playlist visible button
                if(item instanceof MediaItem_Playlist)
                {
                    // The floating button is shown only for the all-playlists item. Every other
                    // item, playlist or not, hides it.
                    if( ((MediaItem_Playlist) item).getIsAllPlaylist())
                    {
                        mFloatingBouton.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        mFloatingBouton.setVisibility(View.INVISIBLE);
                    }
                }
                else
                {
                    mFloatingBouton.setVisibility(View.INVISIBLE);
                }
            }

        }
        //Update view
        public void updateListView(List<MediaItemBase> mMediaItemList) {


            // Folders are sorted ahead of other items, then the adapter is emptied and refilled in
            // that order.
            List<MediaItemBase> mBufferListSort = BrowseHelper.sortList_folderFirst(mMediaItemList);

            //Give list to adapter
            mListAdapter.resetAllItem();
            for(int i = 0; i < mBufferListSort.size(); i++)
            {
                mListAdapter.addItem(mBufferListSort.get(i));

            }

            mListAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public boolean onBackPressed() {
        // Every branch sets the flag to true, so the back press is always consumed here. For
        // example, with a stack of server, Music and Albums, Albums is removed and Music is
        // browsed again. With only the server left, the stack empties and the root list is
        // rebuilt. An already empty or null stack sends the task to the back instead.
        boolean flag = false;
            if(mItemSave != null)
            {
                if(mItemSave.size() > 0) {
                    mItemSave.remove(mItemSave.size() - 1);
                    if(mItemSave.size() == 0)
                        mBrowserView.updateListView((MediaItemBase) null);
                    else
                        mBrowserView.updateListView(mItemSave.get(mItemSave.size() - 1));
                    flag = true;
                }
                else
                {
                    //Don't destroy this activity via main activity minimise
                    flag = true;
                    // Moves the task to the back rather than finishing, so the activity and this
                    // fragment's stack stay alive.
                    getActivity().moveTaskToBack(true);
                }
            }
            else
            {
                flag = true;
                getActivity().moveTaskToBack(true);
            }
        return flag;
    }

    @Override
    public boolean onLibraryPressed() {
        // Jumps straight to the root and discards the whole stack.
        mBrowserView.updateListView_start();
        return false;
    }

    @Override
    public void onDevicesAdded(Device device) {
        //Update data
        if(mHandler != null)
        {
            Message msg;
            // The message carries no device and only code 0. The handler uses it purely as a
            // refresh signal.
            msg = mHandler.obtainMessage(0);
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onDevicesRemoved(Device device) {
    }

    @Override
    public void onDevicesClear() {
        //Reset browsing if the current folder belongs to a dlna device
        if(mItemSave != null && mItemSave.size() > 0)
        {
            MediaItemBase item = mItemSave.get(mItemSave.size() - 1);
            // Only a stack whose current level belongs to a DLNA server is reset. Clearing it lets
            // the handler see an empty stack and rebuild the root, while internal or playlist
            // browsing is left untouched.
            if( item instanceof MediaItem_DLNA || item instanceof MediaItem_Device_DLNA)
            {
                mItemSave.clear();

                Message msg;
                msg = mHandler.obtainMessage(0);
                mHandler.sendMessage(msg);
            }
        }
    }


    /** Handler **/
    public class HandlerUI extends Handler {
        /**
         * Built in onCreateView, so it is bound to that thread's Looper, and device callbacks sent
         * here touch views only on that thread. The root list is rebuilt only when the stack is
         * empty, so an open folder is never replaced by a device change.
         */
        @Override
        public void handleMessage(Message m) {
            super.handleMessage(m);

            //Update view
            if(mItemSave != null && mItemSave.size() == 0)
                {
                    mBrowserView.updateListView((MediaItemBase) null);
                }
        }
    }

}
