/*
 * Starts the app the way a launcher does. Host.server starts a local web server, the manifest's
 * MAIN/LAUNCHER activity is resolved and built by Robolectric, and the taluk names and any dialog
 * on the sign-in screen are printed rather than asserted.
 */
package com.melbenix.poliobooth;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import webapi.WebApiServer;

/**
 * The README's start: the web-server stand-in, the server setting pointed at it, and the manifest's
 * launcher activity started as Android starts it, printing what the sign-in screen offers.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        WebApiServer server = Host.server(null);
        Host.network(true);
        // setPackage limits the query to this app, so get(0) is its own launcher entry.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(Host.context().getPackageName());
        ResolveInfo launcher = Host.context().getPackageManager().queryIntentActivities(launch, 0).get(0);
        System.out.println("Server stand-in: " + server.url() + ", launcher: " + launcher.activityInfo.name);
        Class<? extends Activity> screen = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // The launch intent is given the resolved class name, so the activity starts with the same
        // intent Android would deliver.
        Activity activity = Robolectric.buildActivity(screen, launch.setClassName(Host.context(), launcher.activityInfo.name)).setup().get();
        AutoCompleteTextView names = activity.findViewById(R.id.uname);
        // First the wait is for the names adapter to be set. Then a further second passes, so a
        // dialog raised during that time can be read.
        Host.await(() -> names.getAdapter() != null);
        long shown = System.currentTimeMillis();
        Host.await(() -> System.currentTimeMillis() - shown > 1000);
        ListAdapter adapter = names.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) System.out.println("Taluk offered: " + adapter.getItem(i));
        System.out.println("Dialog: " + (Host.dialogText().isEmpty() ? "none" : Host.dialogText().replace('\n', ' ')));
        server.stop();
    }
}
