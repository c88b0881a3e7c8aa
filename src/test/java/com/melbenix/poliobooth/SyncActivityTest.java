/*
 * Checks that PI and RI records stored in App.mDBHandler are sent by the sync screens and counted
 * as synced, duplicate or failed. Records come either from the capture helpers or from direct
 * inserts built by piRecord. The sync helper clicks the sync button and waits until the result
 * dialog carries the exact three-count summary. getResults exposes the JSON each screen built, and
 * that is where the coordinate conversion and field names are checked.
 */
package com.melbenix.poliobooth;

import android.util.Base64;

import com.melbenix.poliobooth.model.AddDataModel;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SyncActivityTest extends HostTest {

    /**
     * This must match the dialog character for character, including the two spaces after each
     * colon and the newlines, because sync waits on contains.
     */
    private static String summary(int synced, int duplicate, int failed) {
        return "Total successfully sync are :  " + synced + "\nRecords duplicate are :  " + duplicate
                + "\nRecords failed to sync are :  " + failed;
    }

    private static void sync(android.app.Activity screen, int synced, int duplicate, int failed) {
        screen.findViewById(R.id.sync).performClick();
        // Host.await polls the dialog text, so the test proceeds only once all three counts match
        // exactly.
        Host.await(() -> Host.dialogText().contains(summary(synced, duplicate, failed)));
    }

    /**
     * Only the unit, booth, photo-one position and status "1" are filled. Latitude 0 and longitude
     * 75 give the round UTM values checked in coordinatesAreSentAsUtmNorthingAndEasting.
     */
    private static AddDataModel piRecord(String unit, String booth) {
        AddDataModel record = new AddDataModel();
        record.setPlanning_unit_pi(unit);
        record.setBooth_no_pi(booth);
        record.setImage1_lat("0");
        record.setImage1_lng("75");
        record.setStatus("1");
        return record;
    }

    @Test
    public void capturedPiRecordsAreSyncedAndLeaveTheDevice() {
        MapActivity_PI map = capturePI(mapPI("Mysuru"), "Bogadi PHC", "12-Govt Higher Primary School", 12.3051, 76.6551);
        press(map, "SYNC");
        SyncActivity_PI screen = Host.next(map, SyncActivity_PI.class);
        assertEquals("1", text(screen, R.id.nt1));
        assertTrue(text(screen, R.id.tvpoint).startsWith("12.3051,76.6551"));
        sync(screen, 1, 0, 0);
        assertEquals("0", text(screen, R.id.nt1));
        assertEquals(0, App.mDBHandler.get_sync_count_pi());

        // The synced booth no longer comes down in a fresh download: three PI rows become two.
        download(signIn("Mysuru"), R.id.btpi);
        assertEquals(2, App.mDBHandler.get_count_pi("1501"));
    }

    @Test
    public void aRecordAlreadyStoredIsADuplicateAndOneWithoutItsUnitFails() {
        MapActivity_PI map = mapPI("Mysuru");
        Host.fix(12.3051, 76.6551);
        App.mDBHandler.insert_pidata_master(piRecord("Bogadi PHC", "13-Anganwadi Centre"));
        press(map, "SYNC");
        SyncActivity_PI screen = Host.next(map, SyncActivity_PI.class);
        sync(screen, 1, 0, 0);

        // Resending the same unit and booth counts as a duplicate, and a record with no planning
        // unit fails. The duplicate leaves the device while the failed record stays, as nt1
        // showing 1 and the stored null unit confirm.
        App.mDBHandler.insert_pidata_master(piRecord("Bogadi PHC", "13-Anganwadi Centre"));
        App.mDBHandler.insert_pidata_master(piRecord(null, "21-Community Hall"));
        sync(screen, 0, 1, 1);
        assertEquals("1", text(screen, R.id.nt1));
        assertEquals(null, App.mDBHandler.get_pi_points().get(0).getPlanning_unit_pi());
    }

    @Test
    public void withTheServerDownTheRecordFailsAndStays() {
        MapActivity_PI map = mapPI("Mysuru");
        Host.fix(12.3051, 76.6551);
        press(map, "SYNC");
        SyncActivity_PI screen = Host.next(map, SyncActivity_PI.class);
        screen.findViewById(R.id.sync).performClick();
        // With nothing stored, the click only shows this toast.
        assertEquals("No records in your local memory...", toast());

        App.mDBHandler.insert_pidata_master(piRecord("Bogadi PHC", "13-Anganwadi Centre"));
        // With the server stopped, the record counts as failed and stays in the sync count.
        server.stop();
        sync(screen, 0, 0, 1);
        assertEquals(1, App.mDBHandler.get_sync_count_pi());
    }

    /** A photo of a busy scene as the form stores it: a JPEG of some 40 KB in Base64. */
    private static String detailedPhoto() {
        // The fixed seed gives the same 40000 bytes on every run. Base64 turns them into 53336
        // characters, before the line breaks that Base64.DEFAULT adds, and two such photos make
        // each record's body large.
        byte[] jpeg = new byte[40000];
        new Random(7).nextBytes(jpeg);
        return Base64.encodeToString(jpeg, Base64.DEFAULT);
    }

    @Test
    public void aRecordWithTwoDetailedPhotosIsSentWhole() {
        MapActivity_PI map = mapPI("Mysuru");
        AddDataModel record = piRecord("Bogadi PHC", "13-Anganwadi Centre");
        record.setImage1(detailedPhoto());
        record.setImage2(detailedPhoto());
        App.mDBHandler.insert_pidata_master(record);
        press(map, "SYNC");
        // One synced record each for PI and RI shows that a two-photo body is accepted whole.
        sync(Host.next(map, SyncActivity_PI.class), 1, 0, 0);

        MapActivity_RI riMap = mapRI("Mysuru");
        AddDataModel site = new AddDataModel();
        site.setPlanning_unit_ri("Bogadi PHC");
        site.setImage1_ri(detailedPhoto());
        site.setImage2_ri(detailedPhoto());
        site.setStatus_ri("1");
        App.mDBHandler.insert_ridata_master(site);
        press(riMap, "SYNC");
        sync(Host.next(riMap, SyncActivity_RI.class), 1, 0, 0);
    }

    @Test
    public void coordinatesAreSentAsUtmNorthingAndEasting() throws Exception {
        MapActivity_PI map = mapPI("Mysuru");
        Host.fix(12.3051, 76.6551);
        AddDataModel record = piRecord("Bogadi PHC", "13-Anganwadi Centre");
        record.setGps_lat("12.3051");
        record.setGps_lng("76.6551");
        App.mDBHandler.insert_pidata_master(record);
        press(map, "SYNC");
        SyncActivity_PI screen = Host.next(map, SyncActivity_PI.class);
        JSONObject sent = screen.getResults().getJSONObject(0);
        // Latitude 0, longitude 75 lies on the equator at the central meridian of UTM zone 43. It
        // converts exactly to northing 0 and the false easting 500000.
        assertEquals(0.0, sent.getDouble("photo1_lat"), 0);
        assertEquals(500000.0, sent.getDouble("photo1_lon"), 0);
        double northing = sent.getDouble("cur_lat"), easting = sent.getDouble("cur_lon");
        // 12.3051 N, 76.6551 E in the same zone gives roughly northing 1360885 and easting 680250.
        // The 1000 m tolerance absorbs small differences in the projection arithmetic.
        assertEquals(1360885, northing, 1000);
        assertEquals(680250, easting, 1000);
        // taluk_code comes from the signed-in taluk, since piRecord sets none on the record.
        assertEquals("1501", sent.getString("taluk_code"));
        assertEquals("13-Anganwadi Centre", sent.getString("boothLocation"));
    }

    @Test
    public void capturedRiRecordsAreSyncedWithPhotoTwosOwnLongitude() throws Exception {
        MapActivity_RI map = captureRI(mapRI("Mysuru"), "Bogadi PHC", "Bogadi SC", "Anganwadi Bogadi", 12.3051, 76.6551);
        // The captured record is replaced by deleting it and inserting a copy that has a photo-two
        // position at the same fix. The sent JSON must then give photo two the same latitude and
        // longitude as photo one.
        AddDataModel record = App.mDBHandler.get_ri_points().get(0);
        record.setImage2_lat_ri("12.3051");
        record.setImage2_lng_ri("76.6551");
        record.setStatus_ri("1");
        App.mDBHandler.delete_view_ri(record.getTrans_id_ri());
        App.mDBHandler.insert_ridata_master(record);
        press(map, "SYNC");
        SyncActivity_RI screen = Host.next(map, SyncActivity_RI.class);
        assertEquals("1", text(screen, R.id.nt1));
        JSONObject sent = screen.getResults().getJSONObject(0);
        assertEquals(sent.getDouble("photo1_lon"), sent.getDouble("photo2_lon"), 0);
        assertEquals(sent.getDouble("photo1_lat"), sent.getDouble("photo2_lat"), 0);

        sync(screen, 1, 0, 0);
        assertEquals("0", text(screen, R.id.nt1));
        // After the sync, a fresh RI download has two sites instead of three.
        download(signIn("Mysuru"), R.id.btri);
        assertEquals(2, App.mDBHandler.get_count_ri("1501"));
    }
}
