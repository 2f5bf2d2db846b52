/*
 * Keeps a static reference to the running Application, set in onCreate(), so other code can reach
 * it through getInstance(); it is null before then.
 */
package com.velnetia.thomas.audioplayerdlna;

import android.app.Application;

public class AllShareApplication extends Application {

    private static AllShareApplication mAllShareApplication;

    /** Flag set through setEnterFlag(). */
    boolean mEnterMain;

    public static synchronized AllShareApplication getInstance() {
        return mAllShareApplication;
    }

    @Override
    public void onCreate()	{
        super.onCreate();
        mAllShareApplication = this;
   }

    public void setEnterFlag(boolean flag) {
        mEnterMain = flag;
    }

}
