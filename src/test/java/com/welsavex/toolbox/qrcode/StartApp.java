/*
 * Finds the launcher activity from the package manager's launch intent instead of naming a class,
 * and builds it through its full lifecycle. It then prints the application class, the activity
 * name, the toolbar title, each tab and each menu entry to standard output. Nothing is asserted,
 * so a problem shows only as an exception.
 */
package com.welsavex.toolbox.qrcode;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.Menu;
import android.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part: Robolectric creates MyApp from the manifest; this starts the launcher activity
 * and prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the launch component is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity main = Robolectric.buildActivity(launcher, launch).setup().get();

        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Screen: " + launcher.getName());
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // Runs the main thread's posted work before the title is read, so anything set after
        // creation is printed.
        shadowOf(main.getMainLooper()).idle();
        System.out.println("Title: " + toolbar.getTitle());
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("Tab " + (i + 1) + ": " + tabs.getTabAt(i).getText());
        }
        Menu menu = toolbar.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("Menu: " + menu.getItem(i).getTitle());
        }
    }
}
