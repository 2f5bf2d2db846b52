/*
 * Runs the app through AppHost, selects each of the three tabs and prints its action bar title and
 * visible view tree, as an indented list of class, resource id and text.
 */
package com.velnetia.thomas.audioplayerdlna;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnetia.thomas.audioplayerdlna.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as the launcher does (README: the start command) and prints what each tab shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        AppHost host = new AppHost();
        MainActivity activity = host.start();
        for (int tab : new int[]{R.id.navigation_playnow, R.id.navigation_playlist, R.id.navigation_library}) {
            host.tab(tab);
            System.out.println("== " + activity.getSupportActionBar().getTitle());
            print(host.screen().getView(), "  ");
        }
        // Library was visited last, and the control point it started must be stopped.
        host.close();
    }

    static void print(View view, String indent) {
        // A hidden view's whole subtree is left out.
        if (view.getVisibility() != View.VISIBLE) return;
        // Ids print as their resource entry name after a #; views without an id print none.
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }
}
