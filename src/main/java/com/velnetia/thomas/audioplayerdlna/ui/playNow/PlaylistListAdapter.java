/*
 * Supplies the rows of a list view for the playlist screen. The row count and row content come
 * from the shared static PlaylistHelper.playList, while getItem reads the separate list handed to
 * setPlaylist. Each getView call inflates a fresh row and fills in the title, the artist and a
 * minutes-and-seconds duration. It stores the row position as a tag on both the row and its option
 * button, so one shared click listener can tell rows apart. It also highlights the row at the
 * helper's current play index.
 */
package com.velnetia.thomas.audioplayerdlna.ui.playNow;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnetia.thomas.audioplayerdlna.R;
import com.velnetia.thomas.audioplayerdlna.dlnalibrary.control.model.MediaItemBase;

import java.util.ArrayList;
import java.util.List;

public class PlaylistListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<MediaItemBase> mList;
    private Context mContext;

    /**
     * Singleton helper, used here only to read which playlist index is playing.
     */
    private PlaylistHelper mPlaylist;

    /**
     * Shared by the option button of every row; it is applied when rows are built, so set it
     * before the list draws.
     */
    private View.OnClickListener mButtonClickListener;
    private View.OnClickListener mViewClickListener;

    public PlaylistListAdapter(Context c) {
        mContext = c;
        mList = new ArrayList<>();
        mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPlaylist = PlaylistHelper.getInstance();
    }

    public void setButtonClickListener(View.OnClickListener listener) {
        mButtonClickListener = listener;
    }

    public void setViewClickListener(View.OnClickListener listener) {
        mViewClickListener = listener;
    }

    /**
     * A null list becomes an empty one, so getItem never dereferences null.
     */
    public void setPlaylist(List<MediaItemBase> list) {
        if (list != null)
            mList = list;
        else
            mList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // Counts the helper's static list, not mList.
        return PlaylistHelper.playList.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions beyond mList yield null instead of throwing.
        if (mList.size() > position)
            return mList.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused, so no state carries
        // over from a previous row.
        LinearLayout container = (LinearLayout) mInflater.inflate(R.layout.item_playlist_layout, null, false);
        if (PlaylistHelper.playList.size() > position) {
            MediaItemBase item = PlaylistHelper.playList.get(position);
            TextView title;
            TextView artiste;
            TextView duration;
            ImageView option;

            title = container.findViewById(R.id.item_playlist_layout_title);
            artiste = container.findViewById(R.id.item_playlist_layout_artiste);
            duration = container.findViewById(R.id.item_playlist_layout_duration);
            option = container.findViewById(R.id.item_playlist_layout_option);

            title.setText(item.getTitle());
            artiste.setText(item.getArtist());
            // Integer division drops the milliseconds: 185400 ms gives 185 s, shown as "3min5s".
            int seconde = item.getDuration() / 1000;
            duration.setText((seconde / 60) + "min" + (seconde % 60) + "s");
            if (mButtonClickListener != null)
                option.setOnClickListener(mButtonClickListener);
            if (mViewClickListener != null)
                container.setOnClickListener(mViewClickListener);
            // There is no else branch; the background only needs setting here because each row is
            // freshly inflated.
            if (position == mPlaylist.getIndexPlay())
                container.setBackgroundColor(Color.rgb(222, 228, 216));

            // The position is stored as a boxed Integer, which click listeners can read back with
            // getTag.
            container.setTag(position);
            option.setTag(position);
        }
        return container;
    }
}
