/*
 * Covers the app's start: a first run online, which must leave station files on disk, register the
 * device, fetch the radio list and files once each, and pass through the ad screen to the main
 * screen. It also covers a start with no network, which must show a dialog that closes the splash.
 * Host.launch reports each started activity to a callback, and the first test records their names
 * in order.
 */
package com.draletec.becradio.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.draletec.becradio.Host;
import com.draletec.becradio.TestServer;
import com.draletec.becradio.activity.MainActivity;
import com.draletec.becradio.activity.SplashActivity;
import com.draletec.becradio.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** Issue 6: the app's start, online on a first run and offline. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    @Test
    public void firstRunCopiesRegistersFetchesAndOpensAdsThenMain() throws Exception {
        StandInServer server = TestServer.server();
        server.reset();
        List<String> screens = new ArrayList<>();
        MainActivity main = Host.launch(a -> screens.add(a.getClass().getSimpleName()));
        // The last two screens started must be the ad screen and then the main screen.
        assertEquals("AdsActivity", screens.get(screens.size() - 2));
        assertEquals("MainActivity", screens.get(screens.size() - 1));
        // Station files live under the app's path in a folder per station id, and station 1's logo
        // exists as soon as launch returns.
        String path = AppConfig.getPath(main);
        assertTrue(new File(path + "1/logo.png").exists());
        // Each of the three API calls must happen exactly once, so a repeated request fails here.
        assertEquals(1, server.calls("api/RegisterDevice").size());
        assertEquals(1, server.calls("api/getradiolist").size());
        assertEquals(1, server.calls("api/getfiles").size());
        // station 3 ships no images: the chooser offers it once FileDownloaderService has fetched them
        TestServer.waitFor(() -> Host.find(main.getWindow().getDecorView(), "Rallafen Country") != null);
        // Once station 3 is offered, its background image is on disk.
        assertTrue(new File(path + "3/background_image.jpg").exists());
        assertNotNull(Host.find(main.getWindow().getDecorView(), "Rallafen Hits"));
    }

    @Test
    public void offlineShowsNoConnectionAndCloses() throws Exception {
        Application app = Host.prepare();
        // A null active network makes the app see no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity splash = Host.start(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // The splash may first start a permission screen; the loop starts any queued activity so
        // the flow can go on, until the no-connection dialog appears.
        TestServer.waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity(); // Dexter's permission screen
            if (next != null) try {
                Host.start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No internet connection", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Close", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Tapping Close finishes the splash.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.idle(100);
        assertTrue(splash.isFinishing());
    }
}
