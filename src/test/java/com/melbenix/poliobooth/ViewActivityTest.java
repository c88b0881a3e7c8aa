/*
 * Tests the PI and RI data-view screens that page through records stored on the device, save edits
 * and delete records. Records come from the capture helpers or from piRecord and riRecord inserted
 * straight into App.mDBHandler, and are read back in insertion order. press and pressInDialog
 * drive the buttons and the delete confirmation. The second photo's rows are hidden when its
 * values are null. The controller tests check that a screen restarted after stop still acts on the
 * record it showed.
 */
package com.melbenix.poliobooth;

import android.view.View;

import com.melbenix.poliobooth.model.AddDataModel;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ViewActivityTest extends HostTest {

    /**
     * photo2Lat fills all three second-photo fields, so null hides that photo's rows and a value
     * shows them.
     */
    private static AddDataModel piRecord(String unit, String booth, String photo2Lat) {
        AddDataModel record = new AddDataModel();
        record.setPlanning_unit_pi(unit);
        record.setBooth_no_pi(booth);
        record.setPincode("570011");
        record.setImage1_lat("12.3");
        record.setImage1_lng("76.6");
        record.setImage1_datetime("2026-12-01 10:00:00");
        record.setImage2_lat(photo2Lat);
        record.setImage2_lng(photo2Lat);
        record.setImage2_datetime(photo2Lat);
        record.setStatus("1");
        return record;
    }

    /**
     * Like piRecord, but with RI fields and no first-photo position.
     */
    private static AddDataModel riRecord(String unit, String site, String photo2Lat) {
        AddDataModel record = new AddDataModel();
        record.setPlanning_unit_ri(unit);
        record.setSite_location(site);
        record.setPincode_ri("570011");
        record.setImage2_lat_ri(photo2Lat);
        record.setImage2_lng_ri(photo2Lat);
        record.setImage2_datetime_ri(photo2Lat);
        record.setStatus_ri("1");
        return record;
    }

    private static int visibility(android.app.Activity screen, int row) {
        return screen.findViewById(row).getVisibility();
    }

    @Test
    public void piRecordsArePagedEditedAndDeleted() {
        MapActivity_PI map = capturePI(mapPI("Mysuru"), "Bogadi PHC", "12-Govt Higher Primary School", 12.3051, 76.6551);
        map = capturePI(map, "Hootagalli PHC", "21-Community Hall", 12.2951, 76.6451);
        press(map, "DATA VIEW");
        ViewActivity_PI screen = Host.next(map, ViewActivity_PI.class);
        assertEquals("Bogadi PHC", text(screen, R.id.etplan));
        assertEquals("12-Govt Higher Primary School", text(screen, R.id.etbooth_no));
        assertEquals("12.3051", text(screen, R.id.ph1x));
        // PREVIOUS on the first record hides itself. NEXT on the last record hides itself and
        // keeps the last record shown.
        press(screen, "PREVIOUS");
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.sprevious).getVisibility());
        press(screen, "NEXT");
        assertEquals("Hootagalli PHC", text(screen, R.id.etplan));
        press(screen, "NEXT");
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.snext).getVisibility());
        assertEquals("Hootagalli PHC", text(screen, R.id.etplan));

        type(screen, R.id.etstreet, "Lake Road");
        type(screen, R.id.etpincode, "570018");
        // The save must land on index 1, the Hootagalli record on screen, not on the first record.
        press(screen, "SAVE");
        assertEquals("Records Saved Successfully", toast());
        assertEquals("Lake Road", App.mDBHandler.get_pi_points().get(1).getStreet());
        assertEquals("570018", App.mDBHandler.get_pi_points().get(1).getPincode());

        // Yes deletes the shown record, puts its booth back in the booth list and returns the
        // screen to the map.
        press(screen, "DELETE");
        pressInDialog("Yes");
        assertEquals("Record Deleted", toast());
        assertEquals(1, App.mDBHandler.get_sync_count_pi());
        assertEquals("[21-Community Hall]", App.mDBHandler.get_boothno_pi("Hootagalli PHC", "1501").toString());
        Host.next(screen, MapActivity_PI.class);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aBadPincodeIsNotSaved() {
        App.mDBHandler.insert_pidata_master(piRecord("Bogadi PHC", "12-Govt Higher Primary School", null));
        MapActivity_PI map = mapPI("Mysuru");
        press(map, "DATA VIEW");
        ViewActivity_PI screen = Host.next(map, ViewActivity_PI.class);
        type(screen, R.id.etstreet, "Lake Road");
        // 40001 is refused, so neither the pincode nor the street typed with it is stored.
        type(screen, R.id.etpincode, "40001");
        press(screen, "SAVE");
        assertEquals("Please Enter proper pincode", toast());
        assertEquals("570011", App.mDBHandler.get_pi_points().get(0).getPincode());
        assertEquals(null, App.mDBHandler.get_pi_points().get(0).getStreet());

        press(screen, "DELETE");
        // No keeps the record, so the count stays at one.
        pressInDialog("No");
        assertEquals(1, App.mDBHandler.get_sync_count_pi());
    }

    @Test
    public void eachRecordShowsItsOwnAddressAndPhotoValues() {
        AddDataModel first = piRecord("Bogadi PHC", "12-Govt Higher Primary School", null);
        first.setStreet("Temple Road");
        first.setRemarks("Near the tank");
        App.mDBHandler.insert_pidata_master(first);
        App.mDBHandler.insert_pidata_master(piRecord("Hootagalli PHC", "21-Community Hall", "12.4"));
        MapActivity_PI map = mapPI("Mysuru");
        press(map, "DATA VIEW");
        ViewActivity_PI screen = Host.next(map, ViewActivity_PI.class);
        assertEquals(View.GONE, visibility(screen, R.id.ph2_lat));
        assertEquals(View.GONE, visibility(screen, R.id.ph2_date));
        press(screen, "NEXT");
        // Fields the second record leaves empty show blank rather than the first record's street
        // and remarks.
        assertEquals("", text(screen, R.id.etstreet));
        assertEquals("", text(screen, R.id.remark));
        assertEquals("12.4", text(screen, R.id.ph2x));
        for (int row : new int[]{R.id.ph2_lat, R.id.ph2_long, R.id.ph2_date}) assertEquals(View.VISIBLE, visibility(screen, row));
    }

    @Test
    public void afterComingBackTheShownRecordIsTheOneDeleted() {
        App.mDBHandler.insert_pidata_master(piRecord("Bogadi PHC", "12-Govt Higher Primary School", null));
        App.mDBHandler.insert_pidata_master(piRecord("Hootagalli PHC", "21-Community Hall", null));
        MapActivity_PI map = mapPI("Mysuru");
        press(map, "DATA VIEW");
        ActivityController<ViewActivity_PI> controller = Host.started(map, ViewActivity_PI.class);
        ViewActivity_PI screen = controller.get();
        press(screen, "NEXT");
        // The stop and restart cycle must keep the position on the second record. The following
        // delete therefore removes Hootagalli and leaves Bogadi first.
        controller.pause().stop().restart().start().resume();
        assertEquals("Hootagalli PHC", text(screen, R.id.etplan));
        press(screen, "DELETE");
        pressInDialog("Yes");
        assertEquals("Bogadi PHC", App.mDBHandler.get_pi_points().get(0).getPlanning_unit_pi());
    }

    @Test
    public void riRecordsArePagedEditedAndDeleted() {
        MapActivity_RI map = captureRI(mapRI("Mysuru"), "Bogadi PHC", "Bogadi SC", "Anganwadi Bogadi", 12.3051, 76.6551);
        press(map, "DATA VIEW");
        ViewActivity_RI screen = Host.next(map, ViewActivity_RI.class);
        assertEquals("Bogadi SC", text(screen, R.id.etcenter));
        assertEquals("Anganwadi Bogadi", text(screen, R.id.et_locsite));
        assertEquals("Near bus stand, Bogadi", text(screen, R.id.etaddress));
        type(screen, R.id.etlandmark, "Water tank");
        press(screen, "SAVE");
        assertEquals("Water tank", App.mDBHandler.get_ri_points().get(0).getLandmark_ri());
        press(screen, "DELETE");
        pressInDialog("Yes");
        assertEquals(0, App.mDBHandler.get_sync_count_ri());
        // After the delete, both Bogadi SC sites are listed again.
        assertEquals("[Anganwadi Bogadi, Temple Hall Bogadi]", App.mDBHandler.get_siteloc_ri("Bogadi PHC", "Bogadi SC", "1501").toString());
        Host.next(screen, MapActivity_RI.class);
    }

    @Test
    public void theRiScreenShowsActsAndRefusesAsThePiOneDoes() {
        AddDataModel first = riRecord("Bogadi PHC", "Anganwadi Bogadi", null);
        first.setLandmark_ri("Water tank");
        App.mDBHandler.insert_ridata_master(first);
        App.mDBHandler.insert_ridata_master(riRecord("Hootagalli PHC", "School Hootagalli", "12.4"));
        MapActivity_RI map = mapRI("Mysuru");
        press(map, "DATA VIEW");
        ActivityController<ViewActivity_RI> controller = Host.started(map, ViewActivity_RI.class);
        ViewActivity_RI screen = controller.get();
        assertEquals(View.GONE, visibility(screen, R.id.ph2_long));
        press(screen, "NEXT");
        for (int row : new int[]{R.id.ph2_lat, R.id.ph2_long, R.id.ph2_date}) assertEquals(View.VISIBLE, visibility(screen, row));
        assertEquals("", text(screen, R.id.etlandmark));

        type(screen, R.id.etpincode, "123456");
        press(screen, "SAVE");
        // 123456 is refused by toast, and the second record keeps 570011.
        assertEquals("Please Enter proper pincode", toast());
        assertEquals("570011", App.mDBHandler.get_ri_points().get(1).getPincode_ri());

        // After the refused save and a lifecycle cycle, the delete still removes the second record
        // and leaves the first in place.
        controller.pause().stop().restart().start().resume();
        press(screen, "DELETE");
        pressInDialog("Yes");
        assertEquals("Anganwadi Bogadi", App.mDBHandler.get_ri_points().get(0).getSite_location());
    }
}
