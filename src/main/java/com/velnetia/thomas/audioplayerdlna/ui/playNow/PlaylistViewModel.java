/*
 * Holds one fixed string in LiveData, set once at construction, for a view to observe.
 */
package com.velnetia.thomas.audioplayerdlna.ui.playNow;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class PlaylistViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public PlaylistViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is library  fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
