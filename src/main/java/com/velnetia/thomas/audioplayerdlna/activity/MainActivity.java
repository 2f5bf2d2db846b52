/*
 * Hosts the bottom-tab navigation and connects the screens to the DLNA control layer. onCreate()
 * wires up navigation, registers this activity for control status broadcasts, starts the
 * AudioPlayerEngine service and listens for Wi-Fi network state changes through WifiHelper.
 * onDestroy() stops that service and removes both registrations. Back presses and repeat
 * selections of the library tab go to the visible fragment when it implements
 * IOnMainButtonPressed. The first visit to the library tab starts a device search.
 */
package com.velnetia.thomas.audioplayerdlna.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.velnetia.thomas.audioplayerdlna.R;
import com.velnetia.thomas.audioplayerdlna.dlnalibrary.control.AllShareProxy;
import com.velnetia.thomas.audioplayerdlna.dlnalibrary.control.base.IStatusChangeListener;
import com.velnetia.thomas.audioplayerdlna.dlnalibrary.control.model.ControlStatusChangeBrocastFactory;
import com.velnetia.thomas.audioplayerdlna.gestionMedia.AudioPlayerEngine;
import com.velnetia.thomas.audioplayerdlna.gestionMedia.audioPlayer.AudioPlayerHandler;
import com.velnetia.thomas.audioplayerdlna.ui.IOnMainButtonPressed;
import com.velnetia.thomas.audioplayerdlna.ui.playNow.PlaylistHelper;
import com.velnetia.thomas.audioplayerdlna.util.WifiHelper;
import com.velnetia.thomas.utillibrary.LogOnPhone;

import java.util.List;

/**
 * MainActivity class
 * 1) configure bottom navigation menu
 * 2) Start the audio playing service
 * 3) Manage the communication with audioPlayer which is the middleware with dlnaLibrary
 */
public class MainActivity extends AppCompatActivity implements IStatusChangeListener, NavController.OnDestinationChangedListener {

    /**
     * Static, so it is shared by every instance of this activity. It is created only when null and
     * is cleared in onDestroy(), so the next onCreate() builds a fresh one.
     */
    private static ControlStatusChangeBrocastFactory mBrocastFactory;
    /**Middleware between the player and the dlnaLibrary*/
    public AudioPlayerHandler mAudioPlayerHandler;
    private AllShareProxy mAllShareProxy;
    private Context context;
    /**
     * Set once the library tab has started a search, so in each activity instance the search runs
     * only on the first visit.
     */
    private boolean firstOpened = false;
    /**
     * Records whether the previous destination was the library tab, which is how a repeat
     * selection of that tab is detected.
     */
    private boolean isLibraryOpen = false;

    private PlaylistHelper mPlaylist;
    private WifiHelper mWifiHelper;
    /**Service which manage audio playing (server) */
    Intent service;
    NavController navController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        BottomNavigationView navView = findViewById(R.id.nav_view);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        AppBarConfiguration appBarConfiguration;
        appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.navigation_playnow, R.id.navigation_playlist, R.id.navigation_library)
                .build();
        navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        NavigationUI.setupWithNavController(navView, navController);

        context = getApplicationContext();
        mAllShareProxy = AllShareProxy.getInstance(context.getApplicationContext());
        if (mBrocastFactory == null) mBrocastFactory = new ControlStatusChangeBrocastFactory(context);
        mBrocastFactory.registerListener(this);
        navController.addOnDestinationChangedListener(this);

        mPlaylist = PlaylistHelper.getInstance();

        // Kept in a field so that onDestroy() can stop the same service it started.
        service = new Intent(context, AudioPlayerEngine.class);
        startService(service);
        mAudioPlayerHandler = AudioPlayerHandler.getInstance(context);
        mWifiHelper = new WifiHelper();
        // Paired with unregisterReceiver() in onDestroy(); without that pairing Android reports a
        // leaked receiver.
        registerReceiver(mWifiHelper, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        LogOnPhone.log("Main activity created");

        final Intent intent = getIntent();
        // A launch with EXIT=true closes the task right after setup: finishAffinity() on API
        // 16–20, finishAndRemoveTask() on API 21 and up. Below API 16 nothing closes. onCreate()
        // has already run in full, so onDestroy() still has everything to release.
        if (intent.getBooleanExtra("EXIT", false)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                finishAffinity();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAndRemoveTask();
            }
        }
    }

    @Override
    public void onDestroy() {
        LogOnPhone.log("Main activity start destroy");
        stopService(service);
        unregisterReceiver(mWifiHelper);
        if (mBrocastFactory != null) {
            mBrocastFactory.unRegisterListener();
            mBrocastFactory = null;
        }
        LogOnPhone.log("Main activity end destroy");
        super.onDestroy();
    }

    @Override
    public void onStatusChange(int status) {
        LogOnPhone.log("Internet status changed : " + status);
    }

    private void loadFragment(android.app.Fragment fragment) {
    }

    @Override
    public void onBackPressed() {
        // The nav host must hold at least one child fragment, because the first one is taken as
        // the screen being shown.
        Fragment navHostFragment = getSupportFragmentManager().getPrimaryNavigationFragment();
        List<Fragment> fragments = navHostFragment.getChildFragmentManager().getFragments();

        Fragment currentFragment = fragments.get(0);
        if (currentFragment instanceof IOnMainButtonPressed) {
            ((IOnMainButtonPressed) currentFragment).onBackPressed();
        } else {
            // The task goes to the background and is not finished, so the activity and the player
            // service keep running.
            moveTaskToBack(true);
        }
    }

        @Override
        public void onDestinationChanged(@NonNull NavController controller, @NonNull NavDestination destination, @Nullable Bundle arguments) {
            // Trace: the first arrival at library calls startSearch(). Moving to another tab
            // clears isLibraryOpen. Coming back to library then matches neither branch. Selecting
            // library again while it is already shown matches the second branch and calls the
            // fragment's onLibraryPressed().
            if (destination.getId() == R.id.navigation_library && firstOpened == false) {
                mAllShareProxy.startSearch();
                firstOpened = true;
            }
            else if (destination.getId() == R.id.navigation_library && isLibraryOpen == true) {
                isLibraryOpen = true;
                Fragment navHostFragment = getSupportFragmentManager().getPrimaryNavigationFragment();
                List<Fragment> fragments = navHostFragment.getChildFragmentManager().getFragments();
                Fragment currentFragment = fragments.get(0);
                if (currentFragment instanceof IOnMainButtonPressed) {
                    ((IOnMainButtonPressed) currentFragment).onLibraryPressed();
                }
            }
            // This update must come after the checks above, because they read the value left by
            // the previous destination.
            if (destination.getId() == R.id.navigation_library) isLibraryOpen = true;
            else isLibraryOpen = false;
        }
}
