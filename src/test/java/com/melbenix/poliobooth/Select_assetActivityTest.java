/*
 * Drives the asset-selection screen reached through signIn. It checks that the PI and RI buttons
 * download booths or sites into App.mDBHandler and open the matching map, or otherwise show a
 * dialog or toast and open nothing. Every test starts from signIn, and Mysuru's data is read back
 * under code 1501. Host.network switches connectivity between clicks. The offline cases therefore
 * depend on an earlier online download having filled the store.
 */
package com.melbenix.poliobooth;

import android.view.Menu;
import android.widget.PopupMenu;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class Select_assetActivityTest extends HostTest {

    @Test
    public void piDownloadStoresTheTaluksBoothsAndOpensTheMap() {
        Select_assetActivity select = signIn("Mysuru");
        download(select, R.id.btpi);
        Host.next(select, MapActivity_PI.class);
        // The Mysuru PI download gives three rows for code 1501 over two planning units, two of
        // them under Bogadi PHC.
        assertEquals(3, App.mDBHandler.get_count_pi("1501"));
        assertEquals("[Bogadi PHC, Hootagalli PHC]", App.mDBHandler.get_planningunit_pi("1501").toString());
        assertEquals("[12-Govt Higher Primary School, 13-Anganwadi Centre]", App.mDBHandler.get_boothno_pi("Bogadi PHC", "1501").toString());
    }

    @Test
    public void riDownloadStoresTheSitesAndKeepsThePiBooths() {
        Select_assetActivity select = signIn("Mysuru");
        download(select, R.id.btpi);
        Host.next(select, MapActivity_PI.class);
        // The RI download must not disturb the three PI rows. The second RI download must leave
        // three sites, not six, so a repeat adds no duplicates.
        download(select, R.id.btri);
        Host.next(select, MapActivity_RI.class);
        download(select, R.id.btri);
        assertEquals(3, App.mDBHandler.get_count_pi("1501"));
        assertEquals(3, App.mDBHandler.get_count_ri("1501"));
        assertEquals("Near bus stand, Bogadi", App.mDBHandler.get_address("Anganwadi Bogadi", "Bogadi PHC", "Bogadi SC"));
    }

    @Test
    public void anEmptyAnswerSaysNothingIsLeftToCapture() {
        // Nanjangud's download comes back empty. The screen reports that nothing is left, and
        // getNextStartedActivity stays null because no map was started.
        Select_assetActivity select = signIn("Nanjangud");
        download(select, R.id.btpi);
        assertTrue(Host.dialogText().contains("There are no Assets left to be captured."));
        assertNull(shadowOf(select).getNextStartedActivity());
    }

    @Test
    public void aFailedOrMalformedAnswerOpensNothingAndLetsTheUserGoOn() throws Exception {
        Select_assetActivity select = signIn("Mysuru");
        download(select, R.id.btpi);
        Host.next(select, MapActivity_PI.class);
        // With the server stopped, the download fails and no map opens. The later downloads show
        // the screen is still usable afterwards.
        server.stop();
        download(select, R.id.btpi);
        assertNull(shadowOf(select).getNextStartedActivity());

        // Port 0 lets the OS pick a free port, which getAddress reads back for the
        // poliobooth.server property.
        HttpServer malformed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        malformed.createContext("/", exchange -> {
            // The answer is a one-element array holding only planningUnit. Both the PI and the RI
            // downloads must open no map for it.
            byte[] answer = "[{\"planningUnit\":\"Bogadi PHC\"}]".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        malformed.start();
        System.setProperty("poliobooth.server", "http://127.0.0.1:" + malformed.getAddress().getPort());
        try {
            download(select, R.id.btpi);
            download(select, R.id.btri);
            assertNull(shadowOf(select).getNextStartedActivity());
        } finally {
            malformed.stop(0);
        }
    }

    @Test
    public void offlinePiUsesTheStoredBooths() {
        Select_assetActivity select = signIn("Hunsur");
        // Offline, before any download, the click only toasts. After one online download has
        // stored Hunsur's booths, the same offline click opens the map from the store.
        Host.network(false);
        select.findViewById(R.id.btpi).performClick();
        assertEquals("First time login.... Please Enable your internet.", toast());

        Host.network(true);
        download(select, R.id.btpi);
        Host.next(select, MapActivity_PI.class);
        Host.network(false);
        select.findViewById(R.id.btpi).performClick();
        Host.next(select, MapActivity_PI.class);

        // Once this booth's status is updated, nothing is pending for Hunsur, so the offline click
        // shows the nothing-left dialog and starts no activity.
        App.mDBHandler.update_status_pi("4-Govt School Bilikere");
        select.findViewById(R.id.btpi).performClick();
        assertTrue(Host.dialogText().contains("There are no Assets left to be captured."));
        assertNull(shadowOf(select).getNextStartedActivity());
    }

    @Test
    public void offlineRiUsesTheStoredSites() {
        Select_assetActivity select = signIn("Hunsur");
        Host.network(false);
        select.findViewById(R.id.btri).performClick();
        assertEquals("First time login.... Please Enable your internet.", toast());

        Host.network(true);
        download(select, R.id.btri);
        Host.next(select, MapActivity_RI.class);
        Host.network(false);
        select.findViewById(R.id.btri).performClick();
        Host.next(select, MapActivity_RI.class);

        // The RI case mirrors the PI one: updating this site's status empties the pending list,
        // which the dialog then reports.
        App.mDBHandler.update_status_ri("Anganwadi Bilikere");
        select.findViewById(R.id.btri).performClick();
        assertTrue(Host.dialogText().contains("There are no Assets left to be captured."));
    }

    @Test
    public void theMenuShowsTheVersion() {
        Select_assetActivity select = signIn("Mysuru");
        // A PopupMenu's menu serves as an empty Menu for onCreateOptionsMenu to fill. The first
        // item's title carries the version string.
        Menu menu = new PopupMenu(select, select.findViewById(R.id.btpi)).getMenu();
        select.onCreateOptionsMenu(menu);
        assertEquals("V-1.0", menu.getItem(0).getTitle().toString());
    }
}
