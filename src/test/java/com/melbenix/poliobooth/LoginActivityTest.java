/*
 * Drives the sign-in screen and checks what each path leaves behind: the stored taluk code and
 * taluk list, toasts, dialogs and the screen started next. Offline runs rely on an earlier online
 * run having stored the taluks, and the update and GPS tests restart the server with another
 * version or switch GPS off before the screen is built.
 */
package com.melbenix.poliobooth;

import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends HostTest {

    @Test
    public void signInOnlineStoresTheTalukAndOpensSelectAsset() {
        LoginActivity login = login();
        // The served list holds three taluks with Mysuru first; the offline test later expects the
        // same three back from storage.
        assertEquals(3, login.u_name.getAdapter().getCount());
        assertEquals("Mysuru", login.u_name.getAdapter().getItem(0));
        pickTaluk(login, "Hunsur");
        login.u_pass.setText(Host.PASSWORD);
        login.login.performClick();

        Host.next(login, Select_assetActivity.class);
        // Hunsur's code is 1502, and an empty dialog text means no update or GPS dialog came up on
        // a plain sign-in.
        assertEquals("1502", App.getPref().getString("t_code"));
        assertEquals(3, App.mDBHandler.get_login_values().size());
        assertEquals("", Host.dialogText());
    }

    @Test
    public void aTalukTypedInFullSignsInWithItsOwnCode() {
        LoginActivity login = login();
        pickTaluk(login, "Mysuru");
        // Retyping the field after a pick checks that the code follows the text at submit time:
        // Hunsur gives 1502, not the 1501 the map tests see for Mysuru.
        login.u_name.setText("Hunsur");
        login.u_pass.setText(Host.PASSWORD);
        login.login.performClick();
        Host.next(login, Select_assetActivity.class);
        assertEquals("1502", App.getPref().getString("t_code"));
    }

    @Test
    public void wrongPasswordOrUnknownTalukIsRefused() {
        LoginActivity login = login();
        pickTaluk(login, "Mysuru");
        login.u_pass.setText("secret");
        login.login.performClick();
        assertEquals("Please enter the proper credentials", toast());

        // Bengaluru is not among the three served taluks, so the right password alone is refused
        // as well.
        login.u_name.setText("Bengaluru");
        login.u_pass.setText(Host.PASSWORD);
        login.login.performClick();
        assertEquals("Please enter the proper credentials", toast());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void offlineSignInOffersTheStoredTaluks() {
        // This first screen only fetches and stores the taluks, which the offline screen built
        // next then offers.
        login();
        Host.network(false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(3, login.u_name.getAdapter().getCount());
        pickTaluk(login, "Nanjangud");
        login.u_pass.setText(Host.PASSWORD);
        login.login.performClick();

        Host.next(login, Select_assetActivity.class);
        assertEquals("1503", App.getPref().getString("t_code"));
    }

    @Test
    public void firstOfflineSignInAsksForInternet() {
        // Nothing has been stored yet, so there is no list to fall back on.
        Host.network(false);
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertEquals("First time login....Please Enable your internet.", toast());
    }

    /** The sign-in screen with the server offering a version above the app's 1.0. */
    private LoginActivity updateOffered(String version) throws Exception {
        // The running server is stopped first so that the new one, on a free port with the given
        // version, is the one the app calls.
        server.stop();
        server = Host.server(version);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Host.await(() -> Host.dialogText().contains("A New Update is Available"));
        return login;
    }

    @Test
    public void newerServedVersionOffersTheUpdate() throws Exception {
        LoginActivity login = updateOffered("1.1");
        pressInDialog("Update");
        Intent store = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.melbenix.poliobooth", store.getDataString());
    }

    @Test
    public void aServedVersionThatIsNoNumberOffersNoUpdate() throws Exception {
        server.stop();
        server = Host.server("1.2.3");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Once latestversion is set the reply has been handled, so an empty dialog text here means
        // no update was offered for 1.2.3.
        Host.await(() -> login.latestversion != null);
        assertEquals("", Host.dialogText());
    }

    @Test
    public void closeAppOnTheUpdateDialogFinishes() throws Exception {
        LoginActivity login = updateOffered("2");
        pressInDialog("Close app");
        assertTrue(login.isFinishing());
    }

    @Test
    public void gpsOffAsksToEnableIt() {
        Host.gps(false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(Host.dialogText().contains("GPS DISABLED!"));
        pressInDialog("ENABLE");
        // ENABLE opens the location source settings; Close app, pressed afterwards in the latest
        // dialog, finishes the screen.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(login).getNextStartedActivity().getAction());
        pressInDialog("Close app");
        assertTrue(login.isFinishing());
    }
}
