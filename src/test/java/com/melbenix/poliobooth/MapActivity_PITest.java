/*
 * Exercises the PI map screen after a sign-in and a PI download: how fixes are shown and stored,
 * how taps and drags place the booth marker, the checks MARK ASSET and Locate & Collect make
 * online and offline, and where the buttons and menu lead. Results are read from the map, the
 * stored preferences, toasts and the screen started next.
 */
package com.melbenix.poliobooth;

import android.view.Menu;
import android.widget.PopupMenu;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.melbenix.poliobooth.model.AddDataModel;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MapActivity_PITest extends HostTest {

    @Test
    public void aFixIsShownAndStoredAndATapMarksTheBooth() {
        MapActivity_PI map = mapPI("Mysuru");
        Host.fix(12.3051, 76.6551);
        // The fix is shown as latitude , longitude and kept under the last_location keys, with the
        // provider name in last_location, and the camera moves to it at zoom 15.
        assertTrue(text(map, R.id.tvlatlong).startsWith("12.3051 , 76.6551"));
        assertEquals("12.3051", App.getPref().getString("last_location_lat"));
        assertEquals("76.6551", App.getPref().getString("last_location_lng"));
        assertTrue(App.getPref().getString("last_location").contains("gps"));
        assertEquals(12.3051, map.mGoogleMap.getCameraTarget().latitude, 0);
        assertEquals(15, map.mGoogleMap.getCameraZoom(), 0);

        // A tap stores the marker place with seven decimals: 12.30612345678 is kept as 12.3061235,
        // while 76.6561 stays as it is.
        tap(map.mGoogleMap, 12.30612345678, 76.6561);
        assertEquals("12.3061235", App.getPref().getString("p_lat"));
        assertEquals("76.6561", App.getPref().getString("p_lng"));
        assertEquals(1, map.mGoogleMap.getMarkers().size());

        map.collection(null);
        UploadActivity_PI form = Host.next(map, UploadActivity_PI.class);
        // Mysuru's code 1501 reaches the form through the intent, and btn_lat records the fix
        // latitude, not the tapped one.
        assertEquals("1501", form.getIntent().getStringExtra("tcode"));
        assertEquals("12.3051", App.getPref().getString("btn_lat"));
    }

    @Test
    public void draggingTheMarkerStoresWhereItIsDropped() {
        MapActivity_PI map = mapPI("Mysuru");
        Host.fix(12.3051, 76.6551);
        // German formatting writes decimals with a comma, so running the tap and drag there checks
        // that stored values and the marker title still use a dot.
        Host.inLocale(Locale.GERMANY, () -> {
            tap(map.mGoogleMap, 12.31, 76.66);
            Marker marker = map.mGoogleMap.getMarkers().get(0);
            map.mGoogleMap.drag(marker, new LatLng(12.32, 76.67));
            assertEquals("12.32", App.getPref().getString("p_lat"));
            assertEquals("76.67", App.getPref().getString("p_lng"));
            assertEquals("12.32 : 76.67", marker.getTitle());
        });
    }

    @Test
    public void fixesAreShownAgainWhenTheMapComesBack() {
        Select_assetActivity select = signIn("Mysuru");
        download(select, R.id.btpi);
        ActivityController<MapActivity_PI> controller = Host.started(select, MapActivity_PI.class);
        Host.fix(12.3051, 76.6551);
        // A full stop and restart of the map checks that fixes still reach the screen once it is
        // resumed.
        controller.pause().stop().restart().start().resume();
        Host.fix(12.3061, 76.6561);
        assertTrue(text(controller.get(), R.id.tvlatlong).startsWith("12.3061 , 76.6561"));
    }

    @Test
    public void offlineMarkAssetMarksTheCurrentFix() {
        Select_assetActivity select = signIn("Mysuru");
        download(select, R.id.btpi);
        Host.next(select, MapActivity_PI.class);
        // The map is opened once online, then again with the network off, which brings up the
        // internet dialog.
        Host.network(false);
        select.findViewById(R.id.btpi).performClick();
        MapActivity_PI map = Host.next(select, MapActivity_PI.class);
        assertTrue(Host.dialogText().contains("INTERNET DISABLED!"));

        // Offline, a map tap only points the user to MARK ASSET.
        tap(map.mGoogleMap, 12.31, 76.66);
        assertEquals("INTERNET DISABLED..Please Click on MARK ASSET Button..", toast());
        // Before any fix, both MARK ASSET and Locate & Collect ask the user to wait.
        press(map, "MARK ASSET");
        assertEquals("Please wait your current location is not available....", toast());
        map.collection(null);
        assertEquals("Please wait your current location is not available....", toast());
        Host.fix(12.3051, 76.6551);
        map.collection(null);
        assertEquals("Please click on MARK ASSET Button ....", toast());

        // MARK ASSET puts the marker at the current fix and stores it under the mark keys, after
        // which Locate & Collect opens the form.
        press(map, "MARK ASSET");
        assertEquals("12.3051", App.getPref().getString("mark_lat"));
        assertEquals("76.6551", App.getPref().getString("mark_lng"));
        assertEquals(1, map.mGoogleMap.getMarkers().size());
        press(map, "LOCATE & COLLECT");
        Host.next(map, UploadActivity_PI.class);
    }

    @Test
    public void locateAndCollectChecksTheFixAndTheMarker() {
        MapActivity_PI map = mapPI("Mysuru");
        press(map, "MARK ASSET");
        assertEquals("Please click on map to mark asset ....", toast());
        // A fix at 28.61, 77.21 is refused as not properly set, while the next fix passes that
        // check.
        Host.fix(28.61, 77.21);
        map.collection(null);
        assertEquals("Please wait your current location is not properly set....", toast());

        Host.fix(12.3051, 76.6551);
        map.collection(null);
        assertEquals("Please set a marker location to be captured on Map ....", toast());
        // The test expects this tapped place to fall outside Karnataka, so Locate & Collect
        // refuses it.
        tap(map.mGoogleMap, 19.07, 72.87);
        map.collection(null);
        assertTrue(toast().startsWith("You have set marker out of Karnataka boundary"));
        // Online, MARK ASSET with a marker already set only points to Locate & Collect.
        press(map, "MARK ASSET");
        assertEquals("Please click on Locate & Collect Button....", toast());

        press(map, "CLEAR");
        assertEquals(0, map.mGoogleMap.getMarkers().size());
        map.collection(null);
        assertEquals("Please set a marker location to be captured on Map ....", toast());
        assertNull(shadowOf(map).getNextStartedActivity());
    }

    @Test
    public void viewPointsDrawsTheCollectedRecords() {
        MapActivity_PI map = mapPI("Mysuru");
        press(map, "VIEW POINTS");
        assertEquals("No points collected to show on the map", toast());

        // A record written straight to the database with status 1 is drawn at its stored latitude
        // with the gpoint icon.
        AddDataModel record = new AddDataModel();
        record.setAsset_lat("12.31");
        record.setAsset_lng("76.66");
        record.setStatus("1");
        App.mDBHandler.insert_pidata_master(record);
        press(map, "VIEW POINTS");
        assertEquals(1, map.mGoogleMap.getMarkers().size());
        assertEquals(12.31, map.mGoogleMap.getMarkers().get(0).getPosition().latitude, 0);
        assertEquals(R.mipmap.gpoint, map.mGoogleMap.getMarkers().get(0).getIconResource());
    }

    @Test
    public void theMenuTogglesTheMapTypeAndShowsTheVersion() {
        MapActivity_PI map = mapPI("Mysuru");
        Menu menu = new PopupMenu(map, map.findViewById(R.id.btviewpoints)).getMenu();
        // The second menu item shows the app version, and each choice of action_map flips the map
        // between hybrid and normal.
        map.onCreateOptionsMenu(menu);
        assertEquals("V-1.0", menu.getItem(1).getTitle().toString());
        map.onOptionsItemSelected(menu.findItem(R.id.action_map));
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.mGoogleMap.getMapType());
        map.onOptionsItemSelected(menu.findItem(R.id.action_map));
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.mGoogleMap.getMapType());
    }

    @Test
    public void syncAndDataViewOpenTheirScreens() {
        MapActivity_PI map = mapPI("Mysuru");
        // With no records yet DATA VIEW only shows a toast, while SYNC online still opens the sync
        // screen.
        press(map, "DATA VIEW");
        assertEquals("There are no records collected to display ....", toast());
        press(map, "SYNC");
        Host.next(map, SyncActivity_PI.class);

        // One captured booth is enough for DATA VIEW to open the list; with the network off SYNC
        // is refused.
        map = capturePI(map, "Bogadi PHC", "12-Govt Higher Primary School", 12.3051, 76.6551);
        press(map, "DATA VIEW");
        Host.next(map, ViewActivity_PI.class);
        Host.network(false);
        press(map, "SYNC");
        assertEquals("Please Enable your internet to Synchronize data....", toast());
    }

    @Test
    public void gpsOffOnTheMapAsksToEnableIt() {
        Select_assetActivity select = signIn("Mysuru");
        download(select, R.id.btpi);
        // GPS is switched off after the download but before the map starts, so the map itself
        // raises the enable dialog.
        Host.gps(false);
        Host.next(select, MapActivity_PI.class);
        assertTrue(Host.dialogText().contains("GPS is disabled in your device. Would you like to enable it?"));
    }
}
