package com.melbenix.poliobooth;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import webapi.WebApiServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A new app process on a device with network and GPS, the web-server stand-in running, and the
 * user's steps through the screens as the app joins them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
    WebApiServer server;

    @Before
    public void startHost() throws Exception {
        // A new process starts with the app's statics unset; the test runner keeps them between tests.
        MapActivity_PI.mLastLocation = null;
        MapActivity_RI.mLastLocation = null;
        MapActivity_PI.instance = null;
        MapActivity_RI.instance = null;
        server = Host.server(null);
        Host.network(true);
        Host.gps(true);
        Host.grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
    }

    @After
    public void stopHost() {
        server.stop();
    }

    /** The sign-in screen once the taluks have come in. */
    static LoginActivity login() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Host.await(() -> login.u_name.getAdapter() != null);
        return login;
    }

    /** Types the taluk and taps it in the drop-down that the typing filters, as a user does. */
    static void pickTaluk(LoginActivity login, String taluk) {
        AutoCompleteTextView names = login.u_name;
        names.setText(taluk);
        Host.await(() -> names.getAdapter().getCount() == 1);
        ListView list = new ListView(login);
        list.setAdapter(names.getAdapter());
        assertEquals(taluk, list.getItemAtPosition(0));
        names.getOnItemClickListener().onItemClick(list, null, 0, 0);
    }

    static Select_assetActivity signIn(String taluk) {
        LoginActivity login = login();
        pickTaluk(login, taluk);
        login.u_pass.setText(Host.PASSWORD);
        login.login.performClick();
        return Host.next(login, Select_assetActivity.class);
    }

    /** Taps PI or RI on the select screen and waits for the screen it opens, or for its message. */
    static void download(Select_assetActivity select, int button) {
        select.findViewById(button).performClick();
        Host.await(() -> select.progress == null || !select.progress.isShowing());
    }

    static MapActivity_PI mapPI(String taluk) {
        Select_assetActivity select = signIn(taluk);
        download(select, R.id.btpi);
        return Host.next(select, MapActivity_PI.class);
    }

    static MapActivity_RI mapRI(String taluk) {
        Select_assetActivity select = signIn(taluk);
        download(select, R.id.btri);
        return Host.next(select, MapActivity_RI.class);
    }

    static void tap(GoogleMap map, double lat, double lng) {
        map.click(new LatLng(lat, lng));
    }

    /** Presses the button with this word on the screen. */
    static void press(Activity activity, String word) {
        press(activity.getWindow().getDecorView(), word);
    }

    static void press(View root, String word) {
        View button = find(root, word);
        if (button == null) throw new AssertionError("no button " + word);
        button.performClick();
        Host.idle();
    }

    /** Presses the button with this word in the dialog on screen. */
    static void pressInDialog(String word) {
        press(Host.dialog().getWindow().getDecorView(), word);
    }

    private static View find(View view, String word) {
        if (view instanceof Button && ((Button) view).getText().toString().equalsIgnoreCase(word)) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), word);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void select(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(item)) {
                spinner.setSelection(i);
                Host.idle();
                return;
            }
        }
        throw new AssertionError("no " + item + " in " + spinner);
    }

    static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    static String text(Activity activity, int view) {
        return ((TextView) activity.findViewById(view)).getText().toString();
    }

    /** Taps a photo view and returns a picture as the camera app does. */
    static void photo(Activity activity, int imageView) {
        activity.findViewById(imageView).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the booth's place on the map and presses Locate & Collect: the PI form that opens. */
    static UploadActivity_PI formPI(MapActivity_PI map, double lat, double lng) {
        tap(map.mGoogleMap, lat, lng);
        map.collection(null);
        return Host.next(map, UploadActivity_PI.class);
    }

    /** The RI twin of formPI. */
    static UploadActivity_RI formRI(MapActivity_RI map, double lat, double lng) {
        tap(map.mGoogleMap, lat, lng);
        map.collection(null);
        return Host.next(map, UploadActivity_RI.class);
    }

    /**
     * Captures one PI booth as a user would: map with a fix, a tap on the booth's place, Locate &
     * Collect, the form with a photo, submit. Returns the fresh map that opens after.
     */
    static MapActivity_PI capturePI(MapActivity_PI map, String unit, String booth, double lat, double lng) {
        Host.fix(lat, lng);
        UploadActivity_PI form = formPI(map, lat + 0.001, lng + 0.001);
        select(form.sp_planning, unit);
        select(form.sp_boothno, booth);
        type(form, R.id.edit_street, "Temple Road");
        type(form, R.id.edit_pincode, "570011");
        photo(form, R.id.imageViewpi1);
        form.submit.performClick();
        return Host.next(form, MapActivity_PI.class);
    }

    /** The RI twin of capturePI. */
    static MapActivity_RI captureRI(MapActivity_RI map, String unit, String subCentre, String site, double lat, double lng) {
        Host.fix(lat, lng);
        UploadActivity_RI form = formRI(map, lat + 0.001, lng + 0.001);
        select(form.sp_planning, unit);
        select(form.sp_subcenter, subCentre);
        select(form.sp_siteloc, site);
        type(form, R.id.edit_pincode, "570011");
        photo(form, R.id.imageViewri1);
        form.submit.performClick();
        return Host.next(form, MapActivity_RI.class);
    }
}
