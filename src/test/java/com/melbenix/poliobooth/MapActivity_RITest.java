/*
 * Checks that the RI map screen works like the PI one but keeps its own state: preference keys
 * ending in _ri, RI records, and the RI sync, form and list screens. Where it matters the PI keys
 * are checked to stay unset.
 */
package com.melbenix.poliobooth;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MapActivity_RITest extends HostTest {

    @Test
    public void theRiMapStoresUnderTheRiKeysAndOpensTheRiScreens() {
        MapActivity_RI map = mapRI("Mysuru");
        press(map, "SYNC");
        Host.next(map, SyncActivity_RI.class);
        Host.fix(12.3051, 76.6551);
        assertTrue(text(map, R.id.tvlatlong).startsWith("12.3051 , 76.6551"));
        assertEquals("12.3051", App.getPref().getString("last_location_lat_ri"));
        // The plain last_location_lat key stays empty, so the RI map writes nothing under the PI
        // keys.
        assertNull(App.getPref().getString("last_location_lat"));

        // As on the PI map, tap and drag run under German formatting, and the dropped place lands
        // in p_lat_ri and p_lng_ri with a dot.
        Host.inLocale(Locale.GERMANY, () -> {
            tap(map.mGoogleMap, 12.31, 76.66);
            map.mGoogleMap.drag(map.mGoogleMap.getMarkers().get(0), new LatLng(12.32, 76.67));
        });
        assertEquals("12.32", App.getPref().getString("p_lat_ri"));
        assertEquals("76.67", App.getPref().getString("p_lng_ri"));
        assertNull(App.getPref().getString("p_lat"));
        press(map, "LOCATE & COLLECT");
        Host.next(map, UploadActivity_RI.class);
        assertEquals("12.3051", App.getPref().getString("btn_lat_ri"));

        press(map, "DATA VIEW");
        assertEquals("There are no records collected to display ....", toast());
    }

    @Test
    public void riRecordsAreTheOnesDrawnAndViewed() {
        MapActivity_RI map = mapRI("Mysuru");
        // captureRI taps 0.001 degrees past the fix, so the drawn point is at 12.3051 + 0.001 =
        // 12.3061, compared with a small tolerance for the floating-point sum.
        map = captureRI(map, "Bogadi PHC", "Bogadi SC", "Anganwadi Bogadi", 12.3051, 76.6551);
        press(map, "VIEW POINTS");
        assertEquals(1, map.mGoogleMap.getMarkers().size());
        assertEquals(12.3061, map.mGoogleMap.getMarkers().get(0).getPosition().latitude, 1e-9);
        press(map, "DATA VIEW");
        Host.next(map, ViewActivity_RI.class);
    }

    @Test
    public void offlineMarkAssetStoresTheRiMark() {
        MapActivity_RI map = mapRI("Mysuru");
        Host.network(false);
        press(map, "MARK ASSET");
        assertEquals("Please wait your current location is not available....", toast());
        Host.fix(12.3051, 76.6551);
        press(map, "MARK ASSET");
        assertEquals("12.3051", App.getPref().getString("mark_lat_ri"));
        // Offline MARK ASSET keeps the fix under mark_lat_ri only.
        assertNull(App.getPref().getString("mark_lat"));
        press(map, "LOCATE & COLLECT");
        Host.next(map, UploadActivity_RI.class);
    }
}
