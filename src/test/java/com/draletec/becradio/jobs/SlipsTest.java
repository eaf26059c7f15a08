/*
 * Checks now-playing requests, lyric and shopping hits, a song without a link, and a push opened
 * through the splash screen, each against the server's recorded calls and hits. The clock field
 * adds up every shift applied by onAir, so the server's time can be placed at a chosen second of
 * station 1's song loop. Both tests share the server instance returned by TestServer.server().
 */
package com.draletec.becradio.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.draletec.becradio.Host;
import com.draletec.becradio.TestServer;
import com.draletec.becradio.activity.MainActivity;
import com.draletec.becradio.activity.SplashActivity;
import com.draletec.becradio.fcm.FireBaseMessagingService;
import com.draletec.becradio.fragment.MainFragment;
import com.draletec.becradio.util.AppConfig;
import com.draletec.becradio.util.Constants;
import com.google.firebase.messaging.RemoteMessage;
import com.rallafen.radio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import standin.StandInServer;

/** Issue 9's slips, seen from the jobs they spoil. */
@RunWith(RobolectricTestRunner.class)
public class SlipsTest {
    private final StandInServer server = TestServer.server();
    /**
     * Total seconds this test instance has moved the server's clock, used to work out where the
     * loop currently stands.
     */
    private int clock;

    @Test
    public void nowPlayingScreen() throws Exception {
        server.reset();
        MainActivity main = Host.launch(a -> { });
        // Launching the app records a hit for the full-screen ad.
        assertFalse(server.hits("/truehits/ads_fullscreen/").isEmpty());
        Host.pickStation(main, "Rallafen Hits");
        // Puts song s1 on air at second 5, so the screen should show "Sunrise Road".
        onAir(5);
        main.initNowPlaying();
        TestServer.waitFor(() -> Constants.adFullScreen != null && Host.find(main.getWindow().getDecorView(), "Sunrise Road") != null);

        // A status broadcast asks once for now playing, however often the screens resumed. Its handling alone
        // reads the station id "status" (earlier tests' activities still poll station 1).
        Constants.cRadioStation_Id = "status";
        LocalBroadcastManager.getInstance(main).sendBroadcastSync(
                new Intent("cl.wafle.mediaplayer.STATUS").putExtra("cl.wafle.mediaplayer.STATUS", "en vivo"));
        // Restoring id 1 right after the synchronous broadcast means only requests made while
        // handling it carry "status", and exactly one is expected.
        Constants.cRadioStation_Id = "1";
        Host.idle(1500);
        assertEquals(1, server.calls("station/1/nowplaying").stream().filter(c -> "status".equals(c.get("id"))).count());

        // The lyric and shopping panels each record a hit for the current song 9001, and shopping
        // also opens the partner's page in an outside viewer.
        main.findViewById(R.id.nowplaying_panel_lyric).performClick();
        TestServer.waitFor(() -> !server.hits("/truehits/now_playing/lyric/9001").isEmpty());
        main.onBackPressed();
        main.findViewById(R.id.nowplaying_panel_shopping).performClick();
        TestServer.waitFor(() -> !server.hits("/truehits/now_playing/shopping/9001").isEmpty());
        assertEquals("https://www.shop-partner.example/play/9001", shadowOf(main).getNextStartedActivity().getDataString());

        // A song without a link: the cover tap loads no page.
        onAir(215);
        // Second 215 falls inside s2's slot, which starts at 210, so the screen shows "Paper
        // Moon".
        main.initNowPlaying();
        TestServer.waitFor(() -> Host.find(main.getWindow().getDecorView(), "Paper Moon") != null);
        main.findViewById(R.id.nowplaying_img_cover).performClick();
        Host.idle(500);
        View page = main.getSupportFragmentManager().findFragmentById(R.id.content_panel_overlay).getView();
        assertNull(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void pushOpenedThroughSplash() throws Exception {
        // With the app marked as not running, the service's notification targets the splash
        // screen.
        AppConfig.setIsAppRunning(false);
        FireBaseMessagingService fcm = Robolectric.buildService(FireBaseMessagingService.class).create().get();
        fcm.onMessageReceived(new RemoteMessage.Builder("app").addData("message", "Chill tonight").addData("category", "2").build());
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // getSavedIntent reads the intent wrapped in the notification's PendingIntent without
        // sending it.
        Intent push = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), push.getComponent().getClassName());

        // The tap opens the splash with the notification's intent.
        MainActivity main = Host.launch(push, a -> { });
        TestServer.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_panel) instanceof MainFragment);
        // Once the splash hands over to the main fragment, the push's category has become the
        // current station.
        assertEquals("2", Constants.cRadioStation_Id);
    }

    /** Sets the server's clock to the given second of station 1's 835 s loop (s1 "Sunrise Road" from 0, s2 from 210). */
    private void onAir(int second) {
        // The test takes the loop position to be wall-clock seconds plus clock, modulo 835, and
        // step moves it to the target. For example, at position 800 with a target of 5, step is
        // -795; floorMod keeps the position within 0..834 for negative sums.
        int step = second - (int) Math.floorMod(System.currentTimeMillis() / 1000 + clock, 835);
        clock += step;
        server.advanceClock(step);
    }
}
