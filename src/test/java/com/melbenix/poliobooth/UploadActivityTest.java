/*
 * Exercises the PI and RI capture forms opened from the maps. It covers the spinners filled from
 * downloaded data, the checks made on submit, the record stored, and offline capture where the
 * position comes from the marked asset. formPI and formRI fix the GPS at 12.3051,76.6551 and open
 * the form for an asset at 12.31,76.66, so checks can tell the device fix from the asset position.
 * Host.wifiOnly toggles Wi-Fi between steps. syncThenGoOffline carries a capture through to the
 * sync screen, after which the sync count must be zero.
 */
package com.melbenix.poliobooth;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ImageView;

import com.google.android.gms.maps.GoogleMap;
import com.melbenix.poliobooth.model.AddDataModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UploadActivityTest extends HostTest {

    private static UploadActivity_PI formPI(MapActivity_PI map) {
        Host.fix(12.3051, 76.6551);
        return formPI(map, 12.31, 76.66);
    }

    private static UploadActivity_RI formRI(MapActivity_RI map) {
        Host.fix(12.3051, 76.6551);
        return formRI(map, 12.31, 76.66);
    }

    @Test
    public void aPiBoothIsCapturedWithItsPhotosAndLeavesTheList() {
        UploadActivity_PI form = formPI(mapPI("Mysuru"));
        // The header prints the GPS fix first and the asset position second, which is why the two
        // pairs differ here.
        assertEquals("GPS LatLong(12.3051,76.6551),Asset latlong(12.31,76.66)", text(form, R.id.tvposndmarker));
        // Two downloaded units give three entries, and the two Bogadi booths below also give
        // three. Each spinner holds one entry beyond the data.
        assertEquals(3, form.sp_planning.getCount());
        select(form.sp_planning, "Bogadi PHC");
        assertEquals(3, form.sp_boothno.getCount());
        select(form.sp_boothno, "13-Anganwadi Centre");
        type(form, R.id.edit_street, "Temple Road");
        type(form, R.id.edit_locality, "Bogadi");
        type(form, R.id.edit_pincode, "570026");
        photo(form, R.id.imageViewpi1);
        // Each photo stamps the current fix into its x and y fields. Photo one also shows the time
        // saved under last_location_date.
        assertEquals("12.3051", text(form, R.id.ph1x));
        assertEquals("76.6551", text(form, R.id.ph1y));
        assertEquals(App.getPref().getString("last_location_date"), text(form, R.id.phdatatime));
        photo(form, R.id.imageViewpi2);
        assertEquals("12.3051", text(form, R.id.ph2x));
        assertNotNull(((ImageView) form.findViewById(R.id.imageViewpi2)).getDrawable());
        // Submit stores the record, finishes the form and returns to the map.
        form.submit.performClick();

        Host.next(form, MapActivity_PI.class);
        assertTrue(form.isFinishing());
        List<AddDataModel> records = App.mDBHandler.get_pi_points();
        assertEquals(1, records.size());
        AddDataModel record = records.get(0);
        assertEquals("Bogadi PHC", record.getPlanning_unit_pi());
        assertEquals("13-Anganwadi Centre", record.getBooth_no_pi());
        assertEquals("Temple Road", record.getStreet());
        assertEquals("570026", record.getPincode());
        assertEquals("12.31", record.getAsset_lat());
        assertEquals("12.3051", record.getGps_lat());
        assertEquals("76.6551", record.getImage2_lng());
        assertTrue(record.getImage1().length() > 0);
        // The captured booth drops out of the booth list, leaving only the other Bogadi booth.
        assertEquals("[12-Govt Higher Primary School]", App.mDBHandler.get_boothno_pi("Bogadi PHC", "1501").toString());
    }

    @Test
    public void thePiFormRefusesWhatIsMissingOrWrong() {
        // The checks run in a fixed order: unit, booth, pincode present, pincode value, first
        // photo. Each refusal stops before anything is saved. 400001 is refused with a toast,
        // while 570011 passes on to the photo check.
        UploadActivity_PI form = formPI(mapPI("Mysuru"));
        form.submit.performClick();
        assertTrue(Host.dialogText().contains("Please Select proper Planning Unit."));
        select(form.sp_planning, "Bogadi PHC");
        form.submit.performClick();
        assertTrue(Host.dialogText().contains("Please Select proper Booth Number."));
        select(form.sp_boothno, "12-Govt Higher Primary School");
        form.submit.performClick();
        assertTrue(Host.dialogText().contains("Please Enter proper Pincode."));
        type(form, R.id.edit_pincode, "400001");
        form.submit.performClick();
        assertEquals("Please Enter proper pincode", toast());
        type(form, R.id.edit_pincode, "570011");
        form.submit.performClick();
        assertTrue(Host.dialogText().contains("Please Capture First Photo."));
        assertEquals(0, App.mDBHandler.get_sync_count_pi());
    }

    @Test
    public void offlineThePiRecordTakesTheMarkedPosition() {
        MapActivity_PI map = mapPI("Mysuru");
        Host.fix(12.3051, 76.6551);
        Host.network(false);
        // Offline, MARK ASSET puts the asset at the current fix, so the asset pair equals the GPS
        // pair and the stored longitude is 76.6551.
        press(map, "MARK ASSET");
        press(map, "LOCATE & COLLECT");
        UploadActivity_PI form = Host.next(map, UploadActivity_PI.class);
        assertEquals("GPS LatLong(12.3051,76.6551),Asset latlong(12.3051,76.6551)", text(form, R.id.tvposndmarker));
        select(form.sp_planning, "Hootagalli PHC");
        select(form.sp_boothno, "21-Community Hall");
        type(form, R.id.edit_pincode, "570018");
        photo(form, R.id.imageViewpi1);
        form.submit.performClick();
        assertEquals("76.6551", App.mDBHandler.get_pi_points().get(0).getAsset_lng());
    }

    /** A photo tap without the camera permission asks for it, and asks again once the user has said no. */
    private static void asksForTheCamera(Activity form, int photoView) {
        // With CAMERA denied, the tap requests it. Robolectric delivers that request as an
        // activity-for-result, which is answered here with PERMISSION_DENIED.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        form.findViewById(photoView).performClick();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(form).getLastRequestedPermission().requestedPermissions);
        ShadowActivity.IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(UploadActivity_PI.MY_PERMISSIONS_REQUEST_ACCESS_CAMERA, asked.requestCode);
        shadowOf(form).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.CAMERA})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED}));
        // With the rationale flag set after the refusal, a second tap must still issue the request
        // with the same code.
        shadowOf(form.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        form.findViewById(photoView).performClick();
        assertEquals(UploadActivity_PI.MY_PERMISSIONS_REQUEST_ACCESS_CAMERA, shadowOf(form).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void withoutTheCameraPermissionAPhotoTapAsksForIt() {
        asksForTheCamera(formPI(mapPI("Mysuru")), R.id.imageViewpi1);
        // The RI form is checked against UploadActivity_PI's request code too, so both forms must
        // use that value.
        asksForTheCamera(formRI(mapRI("Mysuru")), R.id.imageViewri2);
    }

    /** On a map with a fix, with Wi-Fi gone: a tap, MARK ASSET, LOCATE & COLLECT, and the form that opens. */
    private static <T extends Activity> T collectOffline(Activity map, GoogleMap google, Class<T> form) {
        Host.fix(12.3051, 76.6551);
        // Wi-Fi drops only after the map and fix exist. Marking and opening the form must then
        // work without a connection.
        Host.wifiOnly(false);
        tap(google, 12.31, 76.66);
        press(map, "MARK ASSET");
        press(map, "LOCATE & COLLECT");
        return Host.next(map, form);
    }

    /** Back on Wi-Fi: opens sync from the map and syncs, then taps sync again with Wi-Fi gone. */
    private static void syncThenGoOffline(Activity map, Class<? extends Activity> sync) {
        // The first sync must report exactly one record. The second, with Wi-Fi off, must stop at
        // the INTERNET DISABLED dialog.
        Host.wifiOnly(true);
        press(map, "SYNC");
        Activity screen = Host.next(map, sync);
        screen.findViewById(R.id.sync).performClick();
        Host.await(() -> Host.dialogText().contains("Total successfully sync are :  1"));
        Host.wifiOnly(false);
        screen.findViewById(R.id.sync).performClick();
        assertTrue(Host.dialogText().contains("INTERNET DISABLED!"));
    }

    @Test
    public void aWifiOnlyTabletSignsInCapturesAPiBoothOfflineAndSyncs() {
        Host.wifiOnly(true);
        Select_assetActivity select = signIn("Mysuru");
        // Sign-in runs on Wi-Fi. With Wi-Fi gone and nothing stored for RI, the RI click only asks
        // for the internet, and the PI download then proceeds once Wi-Fi is back.
        Host.wifiOnly(false);
        select.findViewById(R.id.btri).performClick();
        assertEquals("First time login.... Please Enable your internet.", toast());
        Host.wifiOnly(true);
        download(select, R.id.btpi);
        MapActivity_PI map = Host.next(select, MapActivity_PI.class);
        UploadActivity_PI form = collectOffline(map, map.mGoogleMap, UploadActivity_PI.class);
        select(form.sp_planning, "Bogadi PHC");
        select(form.sp_boothno, "12-Govt Higher Primary School");
        type(form, R.id.edit_pincode, "570011");
        photo(form, R.id.imageViewpi1);
        form.submit.performClick();
        syncThenGoOffline(Host.next(form, MapActivity_PI.class), SyncActivity_PI.class);
        assertEquals(0, App.mDBHandler.get_sync_count_pi());
    }

    @Test
    public void aWifiOnlyTabletCapturesAnRiSiteOfflineAndSyncs() {
        Host.wifiOnly(true);
        Select_assetActivity select = signIn("Mysuru");
        download(select, R.id.btri);
        MapActivity_RI map = Host.next(select, MapActivity_RI.class);
        UploadActivity_RI form = collectOffline(map, map.mGoogleMap, UploadActivity_RI.class);
        // The selection screen is still alive beneath the form. Its PI button still reports a
        // first login because only RI was downloaded, and Wi-Fi is off.
        select.findViewById(R.id.btpi).performClick();
        assertEquals("First time login.... Please Enable your internet.", toast());
        select(form.sp_planning, "Bogadi PHC");
        select(form.sp_subcenter, "Bogadi SC");
        select(form.sp_siteloc, "Anganwadi Bogadi");
        type(form, R.id.edit_pincode, "570011");
        photo(form, R.id.imageViewri1);
        form.submit.performClick();
        syncThenGoOffline(Host.next(form, MapActivity_RI.class), SyncActivity_RI.class);
        assertEquals(0, App.mDBHandler.get_sync_count_ri());
    }

    @Test
    public void anRiSiteIsCapturedWithItsAddressAndLeavesTheList() {
        UploadActivity_RI form = formRI(mapRI("Mysuru"));
        assertEquals("GPS LatLong(12.3051,76.6551),Asset latlong(12.31,76.66)", text(form, R.id.tvposndmarker));
        select(form.sp_planning, "Bogadi PHC");
        // Bogadi PHC gives two sub-center entries, and Bogadi SC gives three site entries.
        assertEquals(2, form.sp_subcenter.getCount());
        select(form.sp_subcenter, "Bogadi SC");
        assertEquals(3, form.sp_siteloc.getCount());
        // Choosing a site fills the address field from the downloaded site data.
        select(form.sp_siteloc, "Temple Hall Bogadi");
        assertEquals("Temple street, Bogadi", text(form, R.id.edit_siteadd));
        type(form, R.id.edit_pincode, "570026");
        photo(form, R.id.imageViewri1);
        assertEquals("76.6551", text(form, R.id.ph1y));
        photo(form, R.id.imageViewri2);
        form.submit.performClick();

        Host.next(form, MapActivity_RI.class);
        AddDataModel record = App.mDBHandler.get_ri_points().get(0);
        assertEquals("Temple Hall Bogadi", record.getSite_location());
        assertEquals("Temple street, Bogadi", record.getSite_address());
        assertEquals("Bogadi SC", record.getSub_center_name());
        assertEquals("12.31", record.getAsset_lat_ri());
        assertEquals("12.3051", record.getGps_lat_ri());
        assertEquals("12.3051", record.getImage2_lat_ri());
        // The captured site drops out, leaving Anganwadi Bogadi as the only listed site.
        assertEquals("[Anganwadi Bogadi]", App.mDBHandler.get_siteloc_ri("Bogadi PHC", "Bogadi SC", "1501").toString());
    }

    @Test
    public void theRiFormRefusesWhatIsMissingOrWrong() {
        // The RI order adds sub center and site location after the unit. A four-digit pincode gets
        // the toast, while an empty one gets the dialog.
        UploadActivity_RI form = formRI(mapRI("Mysuru"));
        form.submit.performClick();
        assertTrue(Host.dialogText().contains("Please Select proper Planning Unit."));
        select(form.sp_planning, "Bogadi PHC");
        form.submit.performClick();
        assertTrue(Host.dialogText().contains("Please Select proper Sub Center."));
        select(form.sp_subcenter, "Bogadi SC");
        form.submit.performClick();
        assertTrue(Host.dialogText().contains("Please Select proper Site Location."));
        select(form.sp_siteloc, "Anganwadi Bogadi");
        type(form, R.id.edit_pincode, "5700");
        form.submit.performClick();
        assertEquals("Please Enter proper pincode", toast());
        type(form, R.id.edit_pincode, "");
        form.submit.performClick();
        assertTrue(Host.dialogText().contains("Please Enter proper Pincode."));
        type(form, R.id.edit_pincode, "570011");
        form.submit.performClick();
        assertTrue(Host.dialogText().contains("Please Capture First Photo."));
        assertEquals(0, App.mDBHandler.get_sync_count_ri());
    }
}
