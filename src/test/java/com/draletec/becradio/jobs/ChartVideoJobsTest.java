/*
 * Drives the chart, playlist and video screens of MainActivity end to end under Robolectric
 * against the shared test server. Each test calls start(), which launches the app and picks a
 * station. It then resets the server so only later calls are counted, drains the started policy
 * activities and optionally opens a side-menu entry. Helpers scroll lists with row(), tap or
 * search, then wait on views or on the server's recorded calls. Activities the app starts are
 * built by started(), so ad and player screens run their own code, and the server is reset again
 * after each test.
 */
package com.draletec.becradio.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.draletec.becradio.Host;
import com.draletec.becradio.TestServer;
import com.draletec.becradio.activity.FullscreenDemoActivity;
import com.draletec.becradio.activity.MainActivity;
import com.draletec.becradio.activity.VastVideoActivity;
import com.draletec.becradio.fragment.LyricFragment;
import com.draletec.becradio.fragment.NowPlayingFragment;
import com.draletec.becradio.fragment.ShareFragment;
import com.draletec.becradio.fragment.ShareStickerPickerFragment;
import com.draletec.becradio.fragment.WebviewFragment;
import com.draletec.becradio.util.Constants;
import com.rallafen.radio.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ChartVideoJobsTest {
    /**
     * View ids in the order assertRow reads them: rank, song, artist, status icon, cover; ROW
     * holds the same five for ordinary rows, so both arrays must keep this order.
     */
    private static final int[] TOP = {R.id.chart_item_txt_topranking, R.id.chart_item_txt_topsong,
            R.id.chart_item_txt_topartist, R.id.chart_item_img_topstatus, R.id.chart_item_img_topcover};
    private static final int[] ROW = {R.id.chart_item_txt_ranking, R.id.chart_item_txt_song,
            R.id.chart_item_txt_artist, R.id.chart_item_img_status, R.id.chart_item_img_cover};
    /**
     * Reset in start() and in restoreServer, so recorded calls and hits only cover what one test
     * does after its station is picked.
     */
    private final StandInServer server = TestServer.server();
    /**
     * Set by start(); every helper that looks up views or fragments reads it, so start must run
     * first in each test.
     */
    private MainActivity main;

    /** Jobs 5, 7 and 8 (with an ad): chart rows, their shop, lyric, share and MV actions. */
    @Test
    public void chartRowsLyricShareAndMvWithAd() throws Exception {
        start("Rallafen Hits", "Chart");
        // Waits until the chart shows four items and Constants.adFullScreen is loaded, before any
        // row is read.
        chartShown();
        // Position 0 is drawn with the separate top-chart layout, which is why it is checked with
        // the TOP ids while later rows use ROW.
        View top = row(R.id.chart_list, 0);
        assertTrue(top.findViewById(R.id.chart_item_topchart).isShown());
        assertFalse(top.findViewById(R.id.frame_row).isShown());
        assertRow(top, TOP, "1", "Rain Dance", "Kittiya", R.drawable.icon_up);
        assertRow(row(R.id.chart_list, 1), ROW, "2", "Sunrise Road", "The Lanterns", R.drawable.icon_same);
        assertRow(row(R.id.chart_list, 2), ROW, "3", "Blue Hour", "The Lanterns", R.drawable.icon_down);

        // The shop button opens a WebviewFragment in the overlay panel with the row's shop link as
        // its "url" argument.
        tap(row(R.id.chart_list, 1), R.id.chart_item_chart_shopping);
        assertEquals("https://www.shop-partner.example/play/9001",
                shown(R.id.content_panel_overlay, WebviewFragment.class).getArguments().getString("url"));
        back();

        tap(row(R.id.chart_list, 0), R.id.chart_item_topchart_lyric);
        View lyric = shown(R.id.content_panel_top, LyricFragment.class).getView();
        assertEquals("Rain Dance", text(lyric, R.id.lyric_txt_song));
        assertEquals("Kittiya", text(lyric, R.id.lyric_txt_artist));
        assertEquals("Let the rain dance on the roof", text(lyric, R.id.lyric_txt_lyric));
        coverLoaded(lyric, R.id.lyric_img_cover);
        // Sharing from the lyric screen opens ShareFragment and sets the static songName that the
        // sticker picker reads.
        tap(lyric, R.id.lyric_txt_share);
        shown(R.id.content_panel_content, ShareFragment.class);
        assertEquals("Rain Dance", ShareStickerPickerFragment.songName);
        dismissOverlays();
        // The sticker grid fills only after loading, so the wait asks for more than one child
        // before position 1 is clicked.
        GridView stickers = main.findViewById(R.id.stickerpicker_grid);
        TestServer.waitFor(() -> stickers.getChildCount() > 1);
        stickers.performItemClick(stickers.getChildAt(1), 1, 1);
        // The chosen feeling text is kept to compare with the next share screen.
        String feeling = text(main.getWindow().getDecorView(), R.id.sharesticker_txt_feeling);
        back();

        tap(row(R.id.chart_list, 2), R.id.chart_item_chart_share);
        shown(R.id.content_panel_content, ShareFragment.class);
        assertEquals("Blue Hour", ShareStickerPickerFragment.songName);
        assertEquals(feeling, text(main.getWindow().getDecorView(), R.id.sharesticker_txt_feeling)); // the last pick stays
        back();

        tap(row(R.id.chart_list, 2), R.id.chart_item_chart_mv); // no MV: nothing opens
        // A null here means the tap on a row without MV fired no intent at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        tap(row(R.id.chart_list, 1), R.id.chart_item_chart_mv);
        // With an ad served, the MV tap first starts the VAST activity for the row's token; after
        // the skip, the fullscreen player starts and sends a view count with the row's video id.
        playAd(started(VastVideoActivity.class, "yt9001"));
        viewCounted(started(FullscreenDemoActivity.class, "yt9001"), "501");
    }

    /** Job 6: the playlist pages on scrolling, a keyword narrows it, an unknown one shows the not-found text. */
    @Test
    public void playlistPagesAndSearches() throws Exception {
        // A null menu skips the side menu, so the list is read from the screen the station opens
        // on.
        start("Rallafen Chill", null);
        AbsListView list = main.findViewById(R.id.chart_list);
        TestServer.waitFor(() -> list.getCount() == 2);
        assertEquals("Paper Moon", text(row(R.id.chart_list, 0), R.id.chart_item_txt_topsong));
        // Scrolling to the last loaded row asks for the next page; the count going from 2 to 3
        // shows that the second page held one item.
        row(R.id.chart_list, 1);
        TestServer.waitFor(() -> list.getCount() == 3);
        assertEquals("Blue Hour", text(row(R.id.chart_list, 2), R.id.chart_item_txt_song));

        // search() types the keyword and fires the IME search action; the list is then replaced by
        // the filtered reply.
        search(R.id.playlist_edt_search, "tide");
        TestServer.waitFor(() -> list.getCount() == 1 && list.isShown());
        assertEquals("Slow Tide", text(row(R.id.chart_list, 0), R.id.chart_item_txt_song));
        search(R.id.playlist_edt_search, "zzz");
        TestServer.waitFor(() -> Host.find(main.getWindow().getDecorView(), "Song not found") != null);
    }

    /** Job 6 from the side menu of a station that opens on now playing; left during a search that the server fails. */
    @Test
    public void playlistFromMenuLeftDuringFailedSearch() throws Exception {
        start("Rallafen Hits", "Playlist");
        AbsListView list = main.findViewById(R.id.chart_list);
        TestServer.waitFor(() -> list.getCount() == 2);
        // Counts the playlist requests made so far, so the failing search can be seen as exactly
        // one more.
        int asked = server.calls("station/1/playlist").size(); // the station's own playlist
        assertTrue(asked > 0);

        // From now on the playlist endpoint answers 503, so the search started next gets an error.
        server.answer("station/1/playlist", 503, "Service unavailable");
        TextView edit = main.findViewById(R.id.playlist_edt_search);
        edit.setText("tide");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The screen is left before the failed reply comes back; executePendingTransactions
        // applies the back navigation at once.
        main.onBackPressed();
        main.getSupportFragmentManager().executePendingTransactions();
        TestServer.waitFor(() -> server.calls("station/1/playlist").size() == asked + 1);
        // Gives the failed reply time to be handled; the content must still be the now-playing
        // screen afterwards.
        Host.idle(500);
        assertTrue(Host.content(main) instanceof NowPlayingFragment);
    }

    /** Jobs 9 and 8 (without an ad): the grid fills, pages and searches; a tap plays the video and counts it. */
    @Test
    public void videosPageSearchAndPlayWithoutAd() throws Exception {
        start("Rallafen Hits", "Webcam");
        // Removing mediaFile makes the server offer an ad without media, so the MV path here goes
        // straight to the player.
        servedAd().remove("mediaFile");
        tap(main.getWindow().getDecorView(), R.id.webcamvideo_txt_video);
        AbsListView grid = main.findViewById(R.id.video_grid);
        TestServer.waitFor(() -> grid.getCount() == 2);
        assertEquals("Sunrise Road (Official MV)", text(row(R.id.video_grid, 0), R.id.video_item_txt));
        // Paging: row 1 loads a second page (2 to 4 items), row 3 a third page with one item (to
        // 5), and row 4 asks for a fourth page that comes back empty.
        row(R.id.video_grid, 1);
        TestServer.waitFor(() -> grid.getCount() == 4);
        row(R.id.video_grid, 3);
        TestServer.waitFor(() -> grid.getCount() == 5);
        row(R.id.video_grid, 4); // the page after the last is empty: the grid stays
        // Four list requests in all: the first page plus three scroll-triggered ones; the idle
        // then shows the empty page did not hide the grid.
        TestServer.waitFor(() -> server.calls("station/1/videos").size() == 4);
        Host.idle(300);
        assertTrue(grid.isShown());

        search(R.id.video_edt_search, "official");
        TestServer.waitFor(() -> grid.getCount() == 2 && grid.isShown());
        assertEquals("Slow Tide (Official MV)", text(row(R.id.video_grid, 1), R.id.video_item_txt));
        search(R.id.video_edt_search, "zzz");
        TestServer.waitFor(() -> Host.find(main.getWindow().getDecorView(), "Video not found") != null);
        // The back button of the search returns the grid to the two-item first page.
        tap(main.getWindow().getDecorView(), R.id.video_img_back);
        TestServer.waitFor(() -> grid.getCount() == 2 && grid.isShown());

        grid.performItemClick(row(R.id.video_grid, 1), 1, 1);
        // The second video has id 2; its view is sent once, and the server then holds 801 views
        // for it.
        viewCounted(started(FullscreenDemoActivity.class, "yt9003"), "2");
        assertEquals(801, server.views(2));
    }

    /** Job 9 with a failing server: an empty reply to the view count is taken; a list reply that is no JSON ends the spinner. */
    @Test
    public void videosTakeEmptyAndUnreadableReplies() throws Exception {
        start("Rallafen Hits", "Webcam");
        servedAd().remove("mediaFile");
        // The view-count endpoint now answers 204 with an empty body; the player must still start
        // and the count must still be sent.
        server.answer("api/getvideo", 204, "");
        tap(main.getWindow().getDecorView(), R.id.webcamvideo_txt_video);
        AbsListView grid = main.findViewById(R.id.video_grid);
        TestServer.waitFor(() -> grid.getCount() == 2);
        grid.performItemClick(row(R.id.video_grid, 1), 1, 1);
        viewCounted(started(FullscreenDemoActivity.class, "yt9003"), "2");

        // A 200 reply whose body is not JSON; the only requirement is that the progress spinner
        // ends up hidden.
        server.answer("station/1/videos", 200, "Service unavailable");
        search(R.id.video_edt_search, "official");
        TestServer.waitFor(() -> !main.findViewById(R.id.video_prgs).isShown());
    }

    /** Taps away the first-visit help overlay, then goes back to the chart. */
    private void back() throws Exception {
        dismissOverlays();
        main.onBackPressed();
        chartShown();
    }

    private void dismissOverlays() throws Exception {
        // Taps help overlays until none is found, because one screen can show several; each tap
        // idles 300 ms so the removal applies before the next lookup.
        for (View o; (o = main.findViewById(R.id.overlay_img)) != null; ) tap(o, R.id.overlay_img);
    }

    private void chartShown() {
        // back() also relies on this wait to confirm that the chart is shown again.
        TestServer.waitFor(() -> ((AbsListView) main.findViewById(R.id.chart_list)).getCount() == 4
                && Constants.adFullScreen != null);
    }

    @After
    public void restoreServer() {
        server.reset();
    }

    private void start(String station, String menu) throws Exception {
        main = Host.launch(a -> { });
        Host.pickStation(main, station);
        // The reset comes after the station is picked, so call counts and hits only cover what the
        // test does next.
        server.reset();
        while (shadowOf(main.getApplication()).getNextStartedActivity() != null) ; // the policy screens: not these jobs
        if (menu == null) return;
        tap(main.getWindow().getDecorView(), R.id.nowplaying_img_menu);
        Host.idle(300);
        Host.tapMenu(main, menu);
        dismissOverlays();
    }

    /** The VAST ad the stand-in server serves (its "mediaFile" removed, it serves an ad without media). */
    private JSONObject servedAd() throws Exception {
        // Reads the server's private content by reflection; org.json's getJSONObject returns the
        // nested object itself, so removing a key from it alters what the server holds.
        Field content = StandInServer.class.getDeclaredField("content");
        content.setAccessible(true);
        return ((JSONObject) content.get(server)).getJSONObject("vast");
    }

    /** Scrolls the list to the item and returns its shown view. */
    private View row(int listId, int position) throws Exception {
        AbsListView list = main.findViewById(listId);
        // setSelection scrolls the item into view; the list only keeps views for visible rows, so
        // the child index is position minus first visible position, e.g. position 3 with first
        // visible 1 gives child 2.
        list.setSelection(position);
        Host.idle(300);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static void assertRow(View row, int[] ids, String rank, String song, String artist, int icon) {
        assertEquals(rank, text(row, ids[0]));
        assertEquals(song, text(row, ids[1]));
        assertEquals(artist, text(row, ids[2]));
        // Compares the resource the status drawable was created from, e.g. R.drawable.icon_up for
        // the top entry.
        assertEquals(icon, shadowOf(((ImageView) row.findViewById(ids[3])).getDrawable()).getCreatedFromResId());
        coverLoaded(row, ids[4]);
    }

    /** The served cover (64 px wide) replaced the placeholder. */
    private static void coverLoaded(View root, int id) {
        ImageView cover = root.findViewById(id);
        // Only a 64-pixel-wide bitmap counts as the served cover; the placeholder fails this
        // check.
        TestServer.waitFor(() -> cover.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() == 64);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void tap(View root, int id) throws Exception {
        root.findViewById(id).performClick();
        Host.idle(300);
    }

    private void search(int field, String keyword) throws Exception {
        TextView edit = main.findViewById(field);
        edit.setText(keyword);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.idle(300);
    }

    /**
     * Idles first, then requires the container's fragment to be of the type and visible; on
     * failure the message names the fragment found.
     */
    private <T extends Fragment> T shown(int container, Class<T> type) throws Exception {
        Host.idle(300);
        Fragment f = main.getSupportFragmentManager().findFragmentById(container);
        assertTrue(String.valueOf(f), type.isInstance(f) && f.getView().isShown());
        return type.cast(f);
    }

    /** Starts the activity the app asked for, after checking it is the given one with the given video. */
    private static Activity started(Class<? extends Activity> type, String token) throws Exception {
        // Each call consumes one queued intent, so calls must follow the order in which the app
        // started activities.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        assertEquals(token, intent.getStringExtra("token"));
        // Building and setting up the activity with that intent runs its own code, such as ad
        // playback or the view count.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        Host.idle(300);
        return activity;
    }

    /** The device prepares the ad: every impression is sent; skipping shows only after the skip time. */
    private void playAd(Activity vast) throws Exception {
        VideoView video = vast.findViewById(R.id.vastvideo_video);
        // The ad plays the media file from the served VAST entry.
        assertEquals("https://cms.media-host.example/files/clip.wav", shadowOf(video).getVideoURIString());
        View skip = vast.findViewById(R.id.vastvideo_txt_close);
        assertFalse(skip.isShown());
        long start = System.currentTimeMillis();
        // Firing the shadow's onPrepared listener by hand starts the ad's timing; the one
        // impression is expected after it.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        TestServer.waitFor(() -> server.hits("/ads/impression/1/chart").size() == 1);
        TestServer.waitFor(skip::isShown);
        // start was taken before onPrepared, so more than three seconds between them shows the
        // skip button waited for the skip time.
        assertTrue(System.currentTimeMillis() - start > 3000);
        skip.performClick();
        assertTrue(vast.isFinishing());
    }

    private void viewCounted(Activity player, String id) {
        assertEquals(id, player.getIntent().getStringExtra("id"));
        // Exactly one view-count request, carrying the given video id.
        TestServer.waitFor(() -> server.calls("api/getvideo").size() == 1);
        assertEquals(id, server.calls("api/getvideo").get(0).get("video_id"));
    }
}
