/*
 * Backs the library ListView with a list of MediaItemBase rows, each showing a title, an icon
 * chosen by type and, for music, the artist. The fragment fills it through resetAllItem and
 * addItem and must call notifyDataSetChanged itself afterwards. Each row and its detail button
 * carry their item as the view tag, so the two shared click listeners recover the clicked item
 * from the view alone.
 */
package com.velnetia.thomas.audioplayerdlna.ui.library;

import android.content.Context;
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

public class LibraryListAdapter extends BaseAdapter {
    private ArrayList<MediaItemBase> mList;
    private Context context;
    private LayoutInflater mInflater;

    //Listener of button list
    private View.OnClickListener btnDetailListListener;

    //Listener itemListListener
    private View.OnClickListener itemListListener;

    /**
     * The listener passed here handles clicks on a whole row. The detail-button listener is set
     * separately through setBoutonListener.
     */
    public LibraryListAdapter(Context context, View.OnClickListener listener)
    {
        this.context = context;

        //init layout inflator
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //Init arraylist
        mList = new ArrayList<MediaItemBase>();

        itemListListener = listener;
    }

    //Set listener of detail button
    public void setBoutonListener(View.OnClickListener listener)
    {
        this.btnDetailListListener = listener;
    }

    /**
     * Does not notify the ListView, so callers batch their additions and refresh once.
     */
    public void addItem(MediaItemBase mediaItemBase)
    {
        mList.add(mediaItemBase);
    }
    public void resetAllItem()
    {
        // Swaps in a new empty list. The ListView shows no change until notifyDataSetChanged runs.
        mList = new ArrayList<MediaItemBase>();
    }
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * A new row is inflated on every call and convertView is not reused. The folder flag is
     * checked before the music flag, so a folder that is also music gets the folder icon and no
     * artist. Anything that is neither gets the picture icon.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        //Use the layout item_library_layout.xml
        LinearLayout item_layout = (LinearLayout) mInflater.inflate(R.layout.item_library_layout, null, false);

        //Get list of action media at the position in parameter
        MediaItemBase item = mList.get(position);

        //Construct item view
        //get view from xml
        TextView textView1 = item_layout.findViewById(R.id.item_layout_feild1);
        TextView textView2 = item_layout.findViewById(R.id.item_layout_feild2);
        ImageView imageView = item_layout.findViewById(R.id.item_image);
        ImageView buttonView = item_layout.findViewById(R.id.item_btn_detail);

        //title
        textView1.setText(item.getTitle());
        //type
        if (item.getIsFolder() )
        {
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_menu_archive));
        }
        else if (item.getIsMusic())
        {
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.music_item));
            // The second text field is filled only for music rows and stays at its layout default
            // otherwise.
            textView2.setText(item.getArtist());
        }
        else
        {
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.tab_icon_pic));
        }

        //Add at item layout the item
        item_layout.setTag(item);
        //Add at layout the listener
        item_layout.setOnClickListener(itemListListener);
        //Add button listener to button view
        buttonView.setTag(item);
        // Both tags hold the same item, which lets the row listener and the detail listener each
        // cast getTag back to MediaItemBase.
        buttonView.setOnClickListener(btnDetailListListener);


        return item_layout;
    }
}
