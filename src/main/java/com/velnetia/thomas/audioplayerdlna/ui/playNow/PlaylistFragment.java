/*
 * Shows the current playlist in a ListView and hands clicks to shared listeners. onCreateView
 * builds the adapter, attaches one ButtonItemListener_playlist to both the floating button and the
 * row buttons, and scrolls to the playing row. onResume repeats the list binding so the screen
 * follows the PlaylistHelper state on return.
 */
package com.velnetia.thomas.audioplayerdlna.ui.playNow;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velnetia.thomas.audioplayerdlna.R;

public class PlaylistFragment extends Fragment {

    private PlaylistViewModel playlistViewModel;

    private Context mContext;
    private PlaylistHelper mPlaylist;
    private ListView mListView;
    private FloatingActionButton mFloatingBouton;
    private PlaylistListAdapter mAdapter;
    private ButtonItemListener_playlist mButtonListener;
    private ViewCLickListener mViewItemListener;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        playlistViewModel =
                ViewModelProviders.of(this).get(PlaylistViewModel.class);
        View root = inflater.inflate(R.layout.fragment_playlist, container, false);
        mContext = getContext();
        mListView = root.findViewById(R.id.list_playlist);
        mFloatingBouton = root.findViewById(R.id.floatingActionButton);
        mAdapter = new PlaylistListAdapter(mContext);
        mButtonListener = new ButtonItemListener_playlist(mContext, mAdapter);
        mViewItemListener = new ViewCLickListener();
        mFloatingBouton.setOnClickListener(mButtonListener);
        mFloatingBouton.setTag(mFloatingBouton);
        mAdapter.setButtonClickListener(mButtonListener);
        mAdapter.setViewClickListener(mViewItemListener);
        mPlaylist = PlaylistHelper.getInstance();
        // Reads the static list at each bind, because clearPlaylist and newPlaylist assign a new
        // list object rather than emptying the old one.
        mAdapter.setPlaylist(PlaylistHelper.playList);
        mListView.setAdapter(mAdapter);
        // Scrolls to the row indexPlay points at, which is -1 before anything has played.
        mListView.setSelection(mPlaylist.getIndexPlay());
        return root;
    }

    @Override
    public void onResume() {
        mPlaylist = PlaylistHelper.getInstance();
        mAdapter.setPlaylist(PlaylistHelper.playList);
        mListView.setAdapter(mAdapter);
        mListView.setSelection(mPlaylist.getIndexPlay());
        super.onResume();
    }



    /**
     * Row clicks: the row's tag is its index, and setNewIndex arranges that the next
     * getNextMediaToPlay call returns that row; the adapter then redraws.
     */
    public class ViewCLickListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            int index = (int) view.getTag();
            mPlaylist.setNewIndex(index);
            mAdapter.notifyDataSetChanged();


        }
    }
}
