/*
 * Holds the single shared playlist and the cursor that decides what plays next. The list is a
 * static field filled by newPlaylist, addToPlaylist and the smaller add methods, while indexPlay
 * marks the item played and indexPlayNext, with -10 meaning none, overrides the next step once.
 * newPlaylist and addToPlaylist expand a media item through SearchAllMusic, which browses folders
 * asynchronously and adds each music item it meets, then report to the LibraryRequestCallback.
 * setLibraryRequestCallback must have been called first, because that callback is used without a
 * null check.
 */
package com.velnetia.thomas.audioplayerdlna.ui.playNow;

import android.content.Context;

import com.velnetia.thomas.audioplayerdlna.dlnalibrary.control.browsecontrol.BrowseControllerProxy;
import com.velnetia.thomas.audioplayerdlna.dlnalibrary.control.model.MediaItemBase;
import com.velnetia.thomas.audioplayerdlna.dlnalibrary.control.model.MediaItem_DLNA;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlaylistHelper {

    static PlaylistHelper instance;
    public static List<MediaItemBase> playList = new ArrayList<>();

    boolean wasPlaylistEmpty = false;

    /**
     * -1 means nothing played yet, so the first getNextMediaToPlay step lands on 0.
     */
    private int indexPlay = -1;
    /**
     * -10 is the marker for no queued item, tested in getNextMediaToPlay.
     */
    private int indexPlayNext = -10;

    private SearchAllMusic mSearchMusic;
    private OnPlaylistChangedListener mOnPlayListChangedListener;
    private BrowseControllerProxy.BrowseContentAsyncTask mRequestTask;
    private PlaylistHelper.LibraryRequestCallback mCallback;

    public static PlaylistHelper getInstance() {
        if (instance == null) {
            instance = new PlaylistHelper();
        }
        return instance;
    }

    public void setOnPlaylistChangedListener(OnPlaylistChangedListener listener) {
        this.mOnPlayListChangedListener = listener;
    }

    public void setLibraryRequestCallback(LibraryRequestCallback libraryRequest){
        this.mCallback = libraryRequest;
    }

    public void clearPlaylist() {
        // A new list object is assigned, so anyone holding the old reference keeps the old items.
        playList = new ArrayList<>();
        indexPlay = -1;
        indexPlayNext = -10;
        playlistChanded();
    }

    /**
     * Keeps the current item in its slot: with A,B,C,D and indexPlay 1, B is taken out, A,C,D are
     * shuffled, and B is put back at 1. Nothing happens while indexPlay is -1 or past the end.
     */
    public void shufflePlaylist() {
        if (playList.size() > indexPlay && indexPlay >= 0) {
            MediaItemBase mi = playList.get(indexPlay);
            playList.remove(mi);
            Collections.shuffle(playList);
            playList.add(indexPlay, mi);
        }
    }

    public void newPlaylist(Context context, MediaItemBase item, final boolean shuffle) {
        indexPlay = -1;
        indexPlayNext = -10;
        mCallback.onRequestBegin();
        playList = new ArrayList<>();
        mSearchMusic = new SearchAllMusic(context, item, new OnEndWaitingListener() {
            @Override
            public void onEnWaitingListener(boolean isOk) {
                if(isOk){
                    if (shuffle && playList.size() > 0) {
                        Collections.shuffle(playList);
                    }
                    playlistChanded();
                    mCallback.onRequestSuccess(playList.size());
                }else{
                    mCallback.onRequestFail();
                }
            }
        });
        mSearchMusic.run();
    }

    public void addToPlaylist(Context context, MediaItemBase item, final boolean shuffle) {
        mCallback.onRequestBegin();
        // Found items are appended after this size, which marks where the new ones start and
        // yields the count passed to onRequestSuccess.
        final int count = playList.size();
        if(playList.size() == 0){
            wasPlaylistEmpty = true;
        }
        mSearchMusic = new SearchAllMusic(context, item, new OnEndWaitingListener() {
            @Override
            public void onEnWaitingListener(boolean isOk) {
                if(isOk){
                    // Only the added items are shuffled, so indexPlay keeps its item.
                    if (shuffle && playList.size() > count) {
                        Collections.shuffle(playList.subList(count, playList.size()));
                    }
                    // Listeners hear of the change only when the list was empty before this call.
                    if(wasPlaylistEmpty){
                        playlistChanded();
                        wasPlaylistEmpty = false;
                    }
                    mCallback.onRequestSuccess(playList.size() - count);
                }else{
                    mCallback.onRequestFail();
                }

            }
        });
        mSearchMusic.run();
    }

    /**
     * Items that are not music are dropped; position must lie between 0 and the list size, or
     * List.add throws.
     */
    public void addAtPosition(MediaItemBase item, int position) {
        if (item.getIsMusic()) {
            playList.add(position, item);
        }
    }



    /**
     * Shuffles the whole list, earlier items included, not only the appended ones.
     */
    public void addtoPlaylist(List<MediaItem_DLNA> list, boolean isShuffle) {
        for (MediaItem_DLNA item : list) {
            playList.add(item);
        }
        if (isShuffle && playList.size() > 0) {
            Collections.shuffle(playList);
        }
    }

    public void cancel() {
        if (mSearchMusic != null) {
            mSearchMusic.cancel();
        }
    }

    private class SearchAllMusic implements Runnable {


        /**
         * Root item to expand: a music item is added directly and a folder is browsed.
         */
        MediaItemBase item;

        List<MediaItemBase> sauvegarde = new ArrayList<>();
        /**
         * Number of folder browses started but not yet answered; the search is over when it
         * returns to zero.
         */
        int mStack = 0;
        Context mContext;
        private OnEndWaitingListener mListener;

        public SearchAllMusic(Context c, MediaItemBase item, OnEndWaitingListener listener){
            this.item = item;
            this.mListener = listener;
            this.mContext = c;

        }

        @Override
        public void run() {

            // If the root is a single music item or null, no browse starts, mStack stays 0 and
            // success is reported at once.
            if(item != null){
                search(item);
            }
            if (mStack == 0) {
                mListener.onEnWaitingListener(true);
            }

        }

        private void search(MediaItemBase item) {
            if (item != null) {
                if (item.getIsMusic()) {
                    playList.add(item);
                } else if (item.getIsFolder()) {
                    // The count rises before browse() is called, so a callback that arrives
                    // immediately cannot bring it to zero early.
                    mStack++;
                    sauvegarde.add(item);
                    item.browse(mContext, mBrowserListener);
                }
            }
        }

        private MediaItemBase.MediaItemBase_BrowseListener mBrowserListener = new MediaItemBase.MediaItemBase_BrowseListener() {
            @Override
            public void onBegin() {

            }

            @Override
            public void onSucces(List<MediaItemBase> result) {
                // Child folders raise mStack inside this loop before this folder's own decrement:
                // for one folder holding two subfolders the count goes 1, 3, 2, and only the last
                // subfolder's answer reaches zero.
                for (MediaItemBase mi : result) {
                    search(mi);
                }
                mStack--;
                if (mStack == 0) {
                    mListener.onEnWaitingListener(true);
                }
            }

            @Override
            public void onFailed() {
                // A failure reports false only if it is the last browse to finish; otherwise the
                // search goes on and a later success reports true.
                mStack--;
                if (mStack == 0) {
                    mListener.onEnWaitingListener(false);
                }
            }
        };

        private void cancel(){
            for(MediaItemBase item : sauvegarde){
                item.cancelBrowse();
            }

            Thread.interrupted();

        }
    }

    public interface OnPlaylistChangedListener {
        void onPlaylistChanged();
    }

    public interface OnEndWaitingListener{
        void onEnWaitingListener(boolean isOk);
    }

    public interface LibraryRequestCallback{
        void onRequestBegin();

        void onRequestSuccess(int numberAdded);

        void onRequestFail();
    }

    private void playlistChanded() {
        if (mOnPlayListChangedListener != null) {
            mOnPlayListChangedListener.onPlaylistChanged();
        }
    }

    /**
     * Stores index - 1 because getNextMediaToPlay adds one first: setNewIndex(3) leaves indexPlay
     * at 2 and the next call returns item 3. Any queued next item is dropped.
     */
    public void setNewIndex(int index) {
        indexPlay = index - 1;
        indexPlayNext = -10;
        playlistChanded();
    }

    public void deleteItemFromPlaylist(int index){
        // When the current item is removed, indexPlay steps back so that the next call returns the
        // item that moved into its slot. An item removed before it moves it back by one.
        playList.remove(index);
        if(index == indexPlay){
            indexPlay --;
            playlistChanded();
        } else if(index < indexPlay){
            indexPlay --;
        }

    }
    public void setNextItemToPlay(int index){
        indexPlayNext = index;
    }

    public int getIndexPlay(){
        return indexPlay;
    }

    /**
     * Steps the cursor and returns the item there, with a queued indexPlayNext replacing the step
     * once. Past the end it wraps: with 3 items and indexPlay 2 the step gives 3, so item 0 is
     * returned and indexPlay becomes 0. On an empty list it returns null and resets indexPlay to
     * -1.
     */
    public MediaItemBase getNextMediaToPlay() {
        MediaItemBase item = null;
        indexPlay += 1;
        if (indexPlayNext != -10){
            indexPlay = indexPlayNext;
            indexPlayNext = -10;
        }
        if (playList.size() > indexPlay) {
            item = playList.get(indexPlay);

        } else if (playList.size() > 0) {
            item = playList.get(0);
            indexPlay = 0;

        }
        if(indexPlay >=  playList.size()){
            indexPlay = -1;
        }

        return item;
    }

    /**
     * Steps back and wraps from the first item to the last: with 3 items and indexPlay 0 the
     * cursor goes to -1, then 2, and item 2 is returned. An empty list gives null with indexPlay
     * at -1; a cursor still past the end after the step also gives null.
     */
    public MediaItemBase getPreviousMediaToPlay() {
        indexPlay -= 1;
        if (indexPlay >= 0) {
            if (playList.size() > indexPlay) {
                return playList.get(indexPlay);
            }
        } else {

            indexPlay = playList.size() - 1;
            if (indexPlay >= 0) {
                return playList.get(indexPlay);
            }
        }
        return null;
    }

    /**
     * Returns null while nothing is selected or the cursor lies outside the list.
     */
    public MediaItemBase getItemPlayedFromPlaylist(){
        if(indexPlay >= 0 && playList != null && playList.size() > 0 && playList.size() > indexPlay){
            return playList.get(indexPlay);
        }else{
            return  null;
        }
    }

    public MediaItemBase getItemFromPlaylist(int index){
        if(index >= 0 && playList != null && playList.size() > index){
            return playList.get(index);
        }else{
            return  null;
        }
    }
}
