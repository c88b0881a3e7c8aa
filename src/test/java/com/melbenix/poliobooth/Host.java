package com.melbenix.poliobooth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import webapi.WebApiServer;

import static org.robolectric.Shadows.shadowOf;

/** What the device and the user do around the app in a run: network, GPS, the web server, screens. */
final class Host {
    static final String PASSWORD = "PASSWORD_PLACEHOLDER";

    private Host() {
    }

    /** The web-server stand-in on a free port, with the shipped data file or a copy whose version is replaced. */
    static WebApiServer server(String version) throws IOException {
        Path data = Paths.get("stubs/server/data.tsv");
        if (version != null) {
            Path copy = Files.createTempFile("data", ".tsv");
            String text = new String(Files.readAllBytes(data), StandardCharsets.UTF_8);
            Files.write(copy, text.replaceFirst("(?m)^version\t.*$", "version\t" + version).getBytes(StandardCharsets.UTF_8));
            data = copy;
        }
        WebApiServer server = new WebApiServer(0, data.toString());
        System.setProperty("poliobooth.server", server.url());
        return server;
    }

    static void network(boolean connected) {
        ConnectivityManager manager = connectivityManager();
        NetworkInfo.State state = connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        NetworkInfo.DetailedState detailed = connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI, 0, connected, state));
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, false,
                        NetworkInfo.State.DISCONNECTED));
    }

    /** network, on a device without a mobile radio, such as a Wi-Fi-only tablet: Android has no mobile network info. */
    static void wifiOnly(boolean connected) {
        network(connected);
        shadowOf(connectivityManager()).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
    }

    static void gps(boolean enabled) {
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
    }

    /** A GPS fix as the platform reports it, a few seconds after the one before. */
    static void fix(double lat, double lng) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager()).simulateLocation(location);
        idle();
    }

    static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static LocationManager locationManager() {
        return (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
    }

    static ConnectivityManager connectivityManager() {
        return (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** Runs the steps with the device set to this locale, then puts the locale back. */
    static void inLocale(Locale locale, Runnable steps) {
        Locale before = Locale.getDefault();
        Locale.setDefault(locale);
        try {
            steps.run();
        } finally {
            Locale.setDefault(before);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while the app's background work goes on. */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the screen that the activity asked for last, as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        return started(from, expected).get();
    }

    /** next, with the controller that takes the screen through later pauses and resumes. */
    static <T extends Activity> ActivityController<T> started(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Every text that the latest dialog shows, title, message and buttons. */
    static String dialogText() {
        Dialog dialog = dialog();
        return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView());
    }

    static String texts(View view) {
        StringBuilder s = new StringBuilder();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) s.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) s.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return s.toString();
    }
}
