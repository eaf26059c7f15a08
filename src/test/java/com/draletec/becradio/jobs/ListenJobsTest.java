package com.draletec.becradio.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import com.draletec.becradio.Host;
import com.draletec.becradio.TestServer;
import com.draletec.becradio.activity.MainActivity;
import com.draletec.becradio.fragment.AboutFragment;
import com.draletec.becradio.fragment.BottomBannerFragment;
import com.draletec.becradio.fragment.ChartFragment;
import com.draletec.becradio.fragment.ChatFragment;
import com.draletec.becradio.fragment.HelpFragment;
import com.draletec.becradio.fragment.LoginFragment;
import com.draletec.becradio.fragment.MenuFragment;
import com.draletec.becradio.fragment.NowPlayingFragment;
import com.draletec.becradio.fragment.PlaylistFragment;
import com.draletec.becradio.fragment.PromotionFragment;
import com.draletec.becradio.fragment.SettingFragment;
import com.draletec.becradio.fragment.StationMenuPagerFragment;
import com.draletec.becradio.fragment.SocialFragment;
import com.draletec.becradio.fragment.WebcamVideoFragment;
import com.draletec.becradio.fragment.WebviewFragment;
import com.draletec.becradio.fragment.YouChooseFragment;
import com.draletec.becradio.service.ServiceRadio;
import com.draletec.becradio.util.AppConfig;
import com.rallafen.radio.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import standin.StandInServer;

/** Issue 7, jobs 1-4: choose a station, listen, now playing, side menu. */
@RunWith(RobolectricTestRunner.class)
public class ListenJobsTest {
    /**
     * Base of the three sound URLs; the app's player must be handed exactly these strings, because
     * DataSource equality compares them and ShadowMediaPlayer only knows media registered under
     * them.
     */
    private static final String FILES = "https://cms.media-host.example/files/";
    private static final String JINGLE = FILES + "jingle.wav", LOW = FILES + "low.wav", HIGH = FILES + "high.wav";
    /**
     * Filled by the create listener in creation order, so players.size() taken before an action is
     * the index the next player will get, and the last element is the current stream.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private MainActivity main;

    @Before
    public void sounds() {
        // MediaInfo takes a duration and a preparation delay: the jingle lasts 1000 ms with no
        // delay, so idling past one second lets it complete and hand over to the stream.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(JINGLE), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The streams last an hour, so they never reach their end within a test.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(LOW), new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(HIGH), new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        // The listener sees players created by the app's service as well as any other, which is
        // why the tests index by count rather than by reference.
        ShadowMediaPlayer.setCreateListener((p, shadow) -> players.add(p));
    }

    /** Job 1: the chooser, a pick with its jingle, and "Other station" from the menu, now playing and the chart. */
    @Test
    public void chooseStation() throws Exception {
        // Taken before launch so the same instance can be reset and queried for calls later in the
        // test.
        StandInServer server = TestServer.server();
        main = Host.launch(a -> { });
        TestServer.waitFor(() -> shown("Rallafen Country"));
        Host.idle(1000); // Picasso hands its images over in batches
        // Host.find returns the view carrying the station's name; the grid sits two parents above
        // it in the item layout, and the count of 3 is every station the chooser shows.
        GridView grid = (GridView) Host.find(root(), "Rallafen Hits").getParent().getParent();
        assertEquals(3, grid.getCount());
        for (int i = 0; i < 3; i++) // logos: bundled (1, 2) and downloaded (3)
            assertNotNull(((ImageView) grid.getChildAt(i).findViewById(R.id.station_item_img)).getDrawable());

        // Index at which the pick's first new player will land.
        int before = players.size();
        Host.pickStation(main, "Rallafen Chill");
        // The first player created after the pick gets the jingle; the newest one is then checked
        // for the low-bitrate stream, the default before any setting is changed.
        assertEquals(DataSource.toDataSource(JINGLE), shadowOf(players.get(before)).getDataSource());
        assertEquals(DataSource.toDataSource(LOW), source()); // the stream follows the jingle
        assertNotNull(main.getFragment(MenuFragment.class));
        assertTrue(Host.content(main) instanceof PlaylistFragment); // station 2's first menu entry
        assertTrue(shown("PLAYLIST"));

        click(R.id.menu_panel_otherstation);
        Host.pickStation(main, "Rallafen Hits");
        assertTrue(Host.content(main) instanceof NowPlayingFragment);

        click(R.id.nowplaying_panel_otherstation);
        // Opened from now playing, the chooser lists the two stations that are not current.
        assertTrue(offered("Rallafen Chill") && offered("Rallafen Country"));
        // Back closes the chooser only; the content under it stays the now-playing screen.
        main.onBackPressed();
        Host.idle(300);
        assertTrue(Host.content(main) instanceof NowPlayingFragment);

        // from the chart, the title bar's "Other station" offers the stations without a chart of their own
        Host.tapMenu(main, "Chart");
        click(R.id.title_panel_otherstation);
        TestServer.waitFor(() -> offered("Rallafen Country"));
        // Neither Hits (current) nor Chill is listed here, unlike the chooser opened from now
        // playing.
        assertFalse(offered("Rallafen Hits") || offered("Rallafen Chill"));
        // Clears the recorded calls so calls("station/1/chart") counts only the request made for
        // this pick.
        server.reset();
        Host.pickStation(main, "Rallafen Country");
        assertTrue(Host.content(main) instanceof ChartFragment); // the chart of the picked station, under the current one's
        assertEquals("Rallafen Country", text(R.id.title_txt_station));
        // The chart request still goes to station 1's path; it carries the picked station's id "3"
        // as a parameter, and exactly one such call is expected.
        TestServer.waitFor(() -> server.calls("station/1/chart").size() == 1);
        assertEquals("3", server.calls("station/1/chart").get(0).get("id"));

        // a station whose images are missing is not offered
        assertTrue(new File(AppConfig.getPath(main) + "3/logo.png").delete());
        click(R.id.menu_panel_otherstation);
        // Waiting for Hits first proves the chooser is built, so the following assertFalse cannot
        // pass merely because nothing is shown yet.
        TestServer.waitFor(() -> offered("Rallafen Hits"));
        assertFalse(offered("Rallafen Country"));
    }

    /** Job 2: play and stop, the notification, the bitrate setting and the sleep timer. */
    @Test
    public void listen() throws Exception {
        main = Host.launch(a -> { });
        Host.pickStation(main, "Rallafen Hits");
        Host.idle(1500); // the jingle ends and the stream follows
        // Fetched after the pick, since playback is what starts the service.
        ServiceRadio service = Host.service(ServiceRadio.class);
        assertEquals(DataSource.toDataSource(LOW), source());
        View play = main.findViewById(R.id.nowplaying_img_play), stop = main.findViewById(R.id.nowplaying_img_stop);
        // While playing, only the stop control is visible.
        assertTrue(stop.isShown() && !play.isShown());

        stop.performClick();
        Host.idle(200);
        // Stop ends the service, not just the player, so isRunning turns false.
        assertFalse(service.isRunning());
        assertTrue(play.isShown() && !stop.isShown());
        play.performClick();
        Host.idle(300);
        assertTrue(service.isPlaying());
        assertTrue(stop.isShown());

        // The foreground notification is posted asynchronously once playback resumes.
        TestServer.waitFor(() -> shadowOf(service).getLastForegroundNotification() != null);
        Notification n = shadowOf(service).getLastForegroundNotification();
        // Title and text mirror the now-playing track and artist labels; a large icon must also be
        // set.
        assertEquals(text(R.id.nowplaying_txt_track), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(text(R.id.nowplaying_txt_artist), n.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(n.getLargeIcon());

        Host.tapMenu(main, "Setting");
        // Choosing high bitrate while playing replaces the stream; the one-second idle lets the
        // new player be created and prepared.
        click(R.id.setting_panel_high);
        Host.idle(1000);
        assertEquals(DataSource.toDataSource(HIGH), source());
        assertTrue(service.isPlaying());

        click(R.id.setting_switch_sleep);
        GridView times = main.findViewById(R.id.setting_grid_time);
        times.performItemClick(times.getChildAt(0), 0, 0); // 10 minutes, the shortest
        assertEquals("10:00", text(R.id.setting_item_txt_timetosleep));
        // 1300 ms covers one tick of the countdown, taking 10:00 to 9:59.
        Host.idle(1300);
        assertEquals("9:59", text(R.id.setting_item_txt_timetosleep));
        // Reaching zero would take 10 minutes: the app's own sleep timer is started again for 1 s instead.
        main.startSleepTimer(1000);
        // 1500 ms lets the 1000 ms timer fire, stop the service and show its dialog.
        Host.idle(1500);
        assertFalse(service.isRunning());
        // The cast shows an AppCompat dialog, which is a Dialog but not an
        // android.app.AlertDialog, so it is read through ShadowDialog rather than
        // ShadowAlertDialog.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.dialog_timer), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // keep listening
        Host.idle(500);
        assertTrue(service.isPlaying());
        // Listening resumes on the high stream, so the bitrate chosen earlier is kept across the
        // stop.
        assertEquals(DataSource.toDataSource(HIGH), source());
    }

    /** Job 3: the now-playing screen fills from the server and follows its song; cover link; call DJ. */
    @Test
    public void nowPlaying() throws Exception {
        StandInServer server = TestServer.server();
        server.reset();
        // "Sunrise Road" (the first of station 1's 835 s of songs) has been on air for 5 s
        server.advanceClock(5 - (int) (System.currentTimeMillis() / 1000 % 835));
        main = Host.launch(a -> { });
        Host.pickStation(main, "Rallafen Hits");
        // The labels fill only after the asynchronous now-playing reply arrives.
        TestServer.waitFor(() -> !text(R.id.nowplaying_txt_track).isEmpty());
        // Fetches the same reply at the same server clock, so most expectations come from the
        // server's own data instead of fixed values.
        JSONObject now = new JSONObject(new String(new URL("https://cms.media-host.example/station/1/nowplaying")
                .openStream().readAllBytes())).getJSONObject("nowPlaying");
        JSONObject song = now.getJSONObject("nowSong"), next = now.getJSONObject("nextSong"), dj = now.getJSONObject("djInformation");
        assertEquals("Sunrise Road", text(R.id.nowplaying_txt_track));
        assertEquals(song.getString("artist"), text(R.id.nowplaying_txt_artist));
        assertEquals(next.getString("name") + " - " + next.getString("artist"), text(R.id.nowplaying_txt_next));
        assertEquals(dj.getString("name"), text(R.id.nowplaying_txt_djname));
        assertEquals(dj.getString("scheduleDate"), text(R.id.nowplaying_txt_djdate));
        // The time label is compared only when the schedule is not "00:00-00:00"; for that value
        // the test makes no claim.
        if (!dj.getString("scheduleTime").equals("00:00-00:00"))
            assertEquals(dj.getString("scheduleTime"), text(R.id.nowplaying_txt_djtime));
        assertEquals("2", text(R.id.nowplaying_item_txt_ranking));
        assertRankIcon(R.drawable.icon_same); // status 2
        assertEquals("Sunrise Road - The Lanterns", text(R.id.menu_txt_nowplaying));
        // The cover is loaded, not just requested.
        assertNotNull(((ImageView) main.findViewById(R.id.nowplaying_img_cover)).getDrawable());

        // Tapping the cover opens the song's link in the overlay web screen.
        click(R.id.nowplaying_img_cover);
        assertEquals(song.getString("link"), overlayUrl());
        main.onBackPressed();
        Host.idle(300);

        server.advanceClock(210); // the next song is on air; the 20 s poll asks again
        // Calls the poll directly instead of waiting 20 s for it.
        main.getNowPlaying();
        TestServer.waitFor(() -> text(R.id.nowplaying_txt_track).equals("Paper Moon"));
        assertEquals("Mali", text(R.id.nowplaying_txt_artist));
        assertEquals("4", text(R.id.nowplaying_item_txt_ranking));
        assertRankIcon(R.drawable.icon_down); // status 0
        assertEquals("Paper Moon - Mali", text(R.id.menu_txt_nowplaying));

        // call DJ: station 1 also has sound requests, so a popup offers the call first
        click(R.id.nowplaying_panel_call);
        // The call popup appears because station 1 also offers sound requests; its first child is
        // the call entry.
        ViewGroup popup = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.getChildAt(0).performClick();
        AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("021110001", ((TextView) call.findViewById(android.R.id.message)).getText().toString());
        // Opening the call dialog reports one hit to the tracking path with the DJ's id.
        TestServer.waitFor(() -> server.hits("/truehits/now_playing/call_dj/9002").size() == 1);
        // Granted only after the dialog is up, so it is the positive button that leads to the
        // ACTION_CALL intent checked next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        call.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(300);
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:021110001", dial.getDataString());
    }

    /** Job 3 before any now-playing update and with no readable DJ: the call, the song, leaving the screen. */
    @Test
    public void nowPlayingWithoutUpdateOrDj() throws Exception {
        StandInServer server = TestServer.server();
        server.reset();
        // Every now-playing request fails with 500 and an empty body, so the screen gets no
        // update.
        server.answer("station/1/nowplaying", 500, "");
        main = Host.launch(a -> { });
        Host.pickStation(main, "Rallafen Hits");
        // The call still works, and the number shown is the same as with a normal reply.
        click(R.id.nowplaying_panel_call);
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0).performClick();
        AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("021110001", ((TextView) call.findViewById(android.R.id.message)).getText().toString());
        call.dismiss();

        // Removes the 500 answer so the next poll succeeds.
        server.reset();
        server.advanceClock(5 - (int) (System.currentTimeMillis() / 1000 % 835)); // "Sunrise Road", with a shop link
        Field content = StandInServer.class.getDeclaredField("content");
        content.setAccessible(true);
        JSONArray djs = ((JSONObject) content.get(server)).getJSONObject("stations").getJSONObject("1").getJSONArray("djs");
        for (int i = 0; i < djs.length(); i++) djs.getJSONObject(i).remove("djImage"); // the DJ details cannot be read
        // Forces one poll, which now returns the song that carries a shop link.
        main.getNowPlaying();
        TestServer.waitFor(() -> text(R.id.nowplaying_txt_track).equals("Sunrise Road"));

        // Read after the update, when the screen holds its shop-animation timer.
        Field shake = NowPlayingFragment.class.getDeclaredField("timerShopAnimation");
        shake.setAccessible(true);
        Timer timer = (Timer) shake.get(Host.content(main));
        Host.tapMenu(main, "Chart");
        // Timer.schedule throws IllegalStateException on a cancelled Timer, so scheduling a no-op
        // task shows that leaving the screen for the chart cancelled it.
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            public void run() { }
        }, 0)); // cancelled with the screen
    }

    /** Job 4: the side menu, every menu type, the promotion highlight, About, the bottom banner, Help, You choose. */
    @Test
    public void sideMenu() throws Exception {
        main = Host.launch(a -> { });
        Host.pickStation(main, "Rallafen Chill");
        SlidingPaneLayout pane = main.findViewById(R.id.main_pane);
        // Opening the pane is animated; frames() drives the slide so isOpen reflects its end
        // state.
        click(R.id.title_img_menu);
        frames();
        assertTrue(pane.isOpen());
        // the highlighted promotion replaces the station image, and its menu entry carries the "new" badge
        ImageView hilight = main.findViewById(R.id.menu_img_hilight);
        // The highlight image is cropped to fill its view.
        assertEquals(ImageView.ScaleType.CENTER_CROP, hilight.getScaleType());
        assertNotNull(hilight.getDrawable());
        GridView grid = main.findViewById(R.id.menu_grid);
        assertTrue(grid.getChildAt(1).findViewById(R.id.menu_item_img_new).isShown()); // Promotion
        // The third entry has no badge, so only the promoted entry carries it.
        assertFalse(grid.getChildAt(2).findViewById(R.id.menu_item_img_new).isShown());
        // Tapping the highlight closes the pane and opens the promotion link in the overlay.
        click(R.id.menu_img_hilight);
        frames();
        assertFalse(pane.isOpen());
        assertEquals("https://www.shop-partner.example/tickets", overlayUrl());
        main.onBackPressed();
        Host.idle(300);

        // Each row pairs a menu label with the screen class its tap must show; the taps run in
        // this order, each from the screen the previous one left.
        Object[][] screens = {{"Promotion", PromotionFragment.class}, {"You Choose", YouChooseFragment.class},
                {"Webcam", WebcamVideoFragment.class}, {"Talk to DJ", ChatFragment.class}, {"Chart", ChartFragment.class},
                {"Setting", SettingFragment.class}, {"Help", HelpFragment.class},
                {"Social", SocialFragment.class}, {"Now Playing", NowPlayingFragment.class},
                {"Sound Request", LoginFragment.class}, {"Playlist", PlaylistFragment.class}}; // sound requests ask a guest to sign in
        for (Object[] s : screens) {
            Host.tapMenu(main, (String) s[0]);
            assertEquals((String) s[0], s[1], Host.content(main).getClass());
            // The title bar shows the label in capitals for every screen except now playing and
            // the sign-in screen, which are not checked.
            if (s[1] != NowPlayingFragment.class && s[1] != LoginFragment.class) assertEquals(((String) s[0]).toUpperCase(), text(R.id.title_txt_menu));
            // The page URL carries the picked station's id; Chill is station 2.
            if (s[1] == YouChooseFragment.class)
                assertEquals("https://cms.media-host.example/page/youchoose?station=2",
                        shadowOf((WebView) main.findViewById(R.id.youchoose_webview)).getLastLoadedUrl());
            if (s[1] == HelpFragment.class) {
                androidx.viewpager.widget.ViewPager pages = main.findViewById(R.id.help_vpager);
                // Help pages through three slides.
                assertEquals(3, pages.getAdapter().getCount());
            }
        }
        Host.tapMenu(main, "News"); // type 11: an in-app page
        assertEquals("https://cms.media-host.example/page/news?station=2", overlayUrl());
        main.onBackPressed();
        Host.idle(300);
        Host.tapMenu(main, "Website"); // type 12: the browser
        // Takes the first activity started since the last read, which here is the Website tap.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.shop-partner.example/", browser.getDataString());

        click(R.id.menu_img_about);
        // About is added to the root panel, above the main content.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_panel_root) instanceof AboutFragment);
        assertEquals("Radio 1.6.5", text(R.id.about_txt_version));
        // Close removes the About fragment entirely, not just its view.
        click(R.id.about_bt_close);
        assertNull(main.getFragment(AboutFragment.class));

        WebView banner = main.getFragment(BottomBannerFragment.class).getView().findViewById(R.id.bottombanner_fragment);
        assertEquals("https://cms.media-host.example/station/2/banner", shadowOf(banner).getLastLoadedUrl());
        // Returning true means the app handles a banner link itself instead of the web view; the
        // link then opens in the overlay.
        assertTrue(shadowOf(banner).getWebViewClient().shouldOverrideUrlLoading(banner, "https://www.shop-partner.example/tickets"));
        Host.idle(300);
        assertEquals("https://www.shop-partner.example/tickets", overlayUrl());
    }

    /** The device draws frames: drawing runs the side menu's slide (computeScroll). */
    private void frames() throws Exception {
        // A bitmap the size of the decor view, so drawing covers the whole window.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root().getWidth(), root().getHeight(), Bitmap.Config.ARGB_8888));
        // 40 frames of 20 ms idle give about 800 ms for the slide to finish.
        for (int i = 0; i < 40; i++) {
            root().draw(canvas);
            Host.idle(20);
        }
    }

    private DataSource source() {
        // The newest player created, i.e. the one playing now.
        return shadowOf(players.get(players.size() - 1)).getDataSource();
    }

    private View root() {
        return main.getWindow().getDecorView();
    }

    private boolean shown(String text) {
        return Host.find(root(), text) != null;
    }

    /** The station chooser offers that station. */
    private boolean offered(String name) {
        Fragment chooser = main.getFragment(StationMenuPagerFragment.class);
        // Both null checks return false rather than throwing, so waitFor can keep polling while
        // the chooser is absent or not yet laid out.
        return chooser != null && chooser.getView() != null && Host.find(chooser.getView(), name) != null;
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private void click(int id) throws Exception {
        main.findViewById(id).performClick();
        // Each tap idles 500 ms so transactions and animations settle before the next step.
        Host.idle(500);
    }

    private String overlayUrl() {
        Fragment overlay = main.getSupportFragmentManager().findFragmentById(R.id.content_panel_overlay);
        // Fails the test unless the overlay panel holds a WebviewFragment before its URL is read.
        assertTrue(overlay instanceof WebviewFragment);
        return shadowOf((WebView) overlay.getView().findViewById(R.id.webview)).getLastLoadedUrl();
    }

    private void assertRankIcon(int drawable) {
        ImageView icon = main.findViewById(R.id.nowplaying_item_img_status);
        assertTrue(icon.isShown());
        // Compares the resource the drawable was created from, which tells the same, up and down
        // icons apart.
        assertEquals(drawable, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
