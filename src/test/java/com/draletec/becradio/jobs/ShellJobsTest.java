/*
 * Drives whole user journeys through the app under Robolectric. They cover accepting or deferring
 * the policy and questionnaire at first launch, revoking consent from Settings, and leaving
 * through the back-press dialogs. They also cover building a shareable now-playing card, opening
 * social links, FCM pushes with the app closed or running, and the cover ad on Wi-Fi and mobile
 * data. Screens the app starts are only recorded, then popped one by one from the application's
 * queue by next() and started with Host.start, so each test must consume intents in the order the
 * app starts them.
 */
package com.draletec.becradio.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import com.draletec.becradio.Host;
import com.draletec.becradio.TestServer;
import com.draletec.becradio.activity.AdsActivity;
import com.draletec.becradio.activity.MainActivity;
import com.draletec.becradio.activity.PushActivity;
import com.draletec.becradio.fcm.FireBaseMessagingService;
import com.draletec.becradio.fragment.ChartFragment;
import com.draletec.becradio.fragment.NowPlayingFragment;
import com.draletec.becradio.fragment.SettingFragment;
import com.draletec.becradio.service.ServiceRadio;
import com.draletec.becradio.util.PolicyManager;
import com.draletec.ui.policy.PolicyActivity;
import com.draletec.ui.policy.WebViewActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.rallafen.radio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {
    /**
     * Prefix of the page and media URLs the app is expected to load or open in these tests.
     */
    private static final String CMS = "https://cms.media-host.example/";

    /** Jobs 7, 12, 10: policy and questionnaire at start, revoke from Settings; back and quit; a push to the closed app. */
    @Test
    public void policyThenBackAndQuit() throws Exception {
        // Resets the server so this test sees the first-run policy flow and counts policy requests
        // from zero.
        TestServer.server().reset();
        // The repeated text is what forces a scroll before the accept button is enabled, as
        // checked below.
        TestServer.server().policy("privacy_policy", "Privacy terms.\n".repeat(300)); // taller than the screen
        MainActivity main = launch();

        // The app queues the questionnaire screen before the policy screen, so the two next()
        // calls must stay in this order.
        Intent quizIntent = next();
        assertEquals(WebViewActivity.class.getName(), quizIntent.getComponent().getClassName());
        Intent policyIntent = next();
        assertEquals(PolicyActivity.class.getName(), policyIntent.getComponent().getClassName());

        // The first pass defers: tapping later finishes the screen but leaves hasPolicyUpdate
        // true.
        PolicyActivity later = Host.start(PolicyActivity.class, policyIntent);
        later.findViewById(R.id.btnLater).performClick();
        assertTrue(later.isFinishing() && PolicyManager.getInstance().hasPolicyUpdate("2024-01-15 00:00:00"));

        // A second instance built from the same intent, this time accepted.
        PolicyActivity policy = Host.start(PolicyActivity.class, policyIntent);
        TextView text = policy.findViewById(R.id.text);
        assertTrue(text.getText().toString().startsWith("Privacy terms."));
        Button accept = policy.findViewById(R.id.btnAccept);
        assertFalse(accept.isEnabled());
        View scroll = policy.findViewById(R.id.scrollView);
        // Stopping one pixel short of the text's bottom keeps accept disabled, and reaching bottom
        // minus viewport height enables it; for example, with bottom 9000 and height 800, 8199
        // fails and 8200 enables.
        scroll.scrollTo(0, text.getBottom() - scroll.getHeight() - 1);
        assertFalse(accept.isEnabled());
        scroll.scrollTo(0, text.getBottom() - scroll.getHeight());
        assertTrue(accept.isEnabled());
        accept.performClick();
        assertTrue(policy.isFinishing());
        assertFalse(PolicyManager.getInstance().hasPolicyUpdate("2024-01-15 00:00:00"));

        // The questionnaire loads from the server, and handing its yes answer on the custom scheme
        // to the WebViewClient closes it and clears the pending questionnaire.
        WebViewActivity quiz = Host.start(WebViewActivity.class, quizIntent);
        WebView web = quiz.findViewById(R.id.web_view);
        assertEquals(CMS + "page/interview", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "becteroradio://interview/yes");
        assertTrue(quiz.isFinishing());
        assertFalse(PolicyManager.getInstance().hasQuestionnaireUpdate("2024-01-15 00:00:00"));

        // Picks a station and dismisses the tutorial overlay so the side menu can be reached.
        Host.pickStation(main, "Rallafen Hits");
        main.findViewById(R.id.overlay_img).performClick(); // the first-run tutorial
        Host.tapMenu(main, "Setting");
        TestServer.waitFor(() -> Host.content(main) instanceof SettingFragment);
        // Counts policy requests before the tap so the wait below can tell when the request sent
        // by this tap has finished.
        int asked = TestServer.server().calls("api/getpolicy").size();
        main.findViewById(R.id.policy).performClick(); // and left before the policy arrives: nothing opens
        // executePendingTransactions makes the back-pop take effect at once, so the late policy
        // response finds Settings already gone.
        main.onBackPressed();
        main.getSupportFragmentManager().executePendingTransactions();
        TestServer.waitFor(() -> TestServer.server().calls("api/getpolicy").size() == asked + 1);
        Host.idle(500);
        // Even after the request has finished and the app has idled, no activity may be queued.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        Host.tapMenu(main, "Setting");
        TestServer.waitFor(() -> Host.content(main) instanceof SettingFragment);
        main.findViewById(R.id.policy).performClick();
        // With Settings still open, the policy screen opens in revoke mode with the accept area
        // hidden.
        Intent revokeIntent = next();
        PolicyActivity revoke = Host.start(PolicyActivity.class, revokeIntent);
        assertEquals(View.GONE, revoke.findViewById(R.id.ctnAccept).getVisibility());
        revoke.findViewById(R.id.btnCancel).performClick();
        // Cancelling in revoke mode makes the policy pending again.
        assertTrue(PolicyManager.getInstance().hasPolicyUpdate("2024-01-15 00:00:00"));
        // Robolectric does not deliver activity results by itself, so the revoke screen's result
        // is passed back by hand; the main screen then asks for confirmation, and the positive
        // button opens the revoke page in a browser.
        shadowOf(main).receiveResult(revokeIntent, shadowOf(revoke).getResultCode(), shadowOf(revoke).getResultIntent());
        button(DialogInterface.BUTTON_POSITIVE);
        Intent browser = next();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(CMS + "page/revoke", browser.getDataString());

        // Back from Settings returns to now playing with the radio service still running.
        main.onBackPressed();
        Host.idle(300);
        assertTrue(Host.content(main) instanceof NowPlayingFragment);
        assertTrue(Host.service(ServiceRadio.class).isRunning());
        // Back on now playing shows an exit dialog; its positive button keeps the app open, while
        // its negative button finishes the activity and stops the radio service.
        main.onBackPressed();
        button(DialogInterface.BUTTON_POSITIVE);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        button(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(main.isFinishing());
        assertFalse(Host.service(ServiceRadio.class).isRunning());

        // Job 10 with the app closed: a push for a tab opens the main screen straight on that station and tab.
        Host.controller(main).pause().stop().destroy();
        // The pairs ask for station 2 and tab 4; with the main screen destroyed, the notification
        // starts MainActivity directly, and it opens the chart tab of that station.
        Activity opened = push("Chill charts", "category", "2", "tab_index", "4");
        assertTrue(opened instanceof MainActivity);
        Host.idle(1000);
        assertTrue(Host.content((MainActivity) opened) instanceof ChartFragment);
        assertNotNull(Host.find(opened.getWindow().getDecorView(), "Rallafen Chill"));
    }

    /** Jobs 8, 9, 10: share a now-playing card with a sticker; the station's social links; pushes to the running app. */
    @Test
    public void shareCardAndSocialLinks() throws Exception {
        // start() pops the policy and questionnaire intents without opening them and lands on now
        // playing.
        MainActivity main = start();
        TextView track = main.findViewById(R.id.nowplaying_txt_track);
        // The track title arrives from the server asynchronously, and it becomes the sticker's
        // caption checked below.
        TestServer.waitFor(() -> track.getText().length() > 0);
        String song = track.getText().toString();
        main.findViewById(R.id.nowplaying_panel_share).performClick();
        Host.idle(500);
        // Dismisses the overlay shown over the share screen before the card is checked.
        main.findViewById(R.id.overlay_img).performClick();
        ImageView cover = main.findViewById(R.id.share_img_cover);
        TestServer.waitFor(() -> cover.getDrawable() != null);
        assertEquals(song, ((TextView) main.findViewById(R.id.sharesticker_txt_with)).getText().toString());
        // The station line on the sticker shows the address the server supplies for the station.
        assertEquals("https://www.shop-partner.example/", ((TextView) main.findViewById(R.id.sharesticker_txt_station)).getText().toString());
        GridView stickers = main.findViewById(R.id.stickerpicker_grid);
        // The server supplies three stickers for the picker.
        assertEquals(3, stickers.getCount());

        // Pressing next before a sticker is chosen only shows a toast and starts nothing.
        main.findViewById(R.id.social_txt_next).performClick();
        assertEquals(main.getString(R.string.choose_sticker), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // Selects the second sticker (position 1); its image must load before next can save the
        // card.
        stickers.performItemClick(stickers.getChildAt(1), 1, 1);
        ImageView sticker = main.findViewById(R.id.social_image_sticker);
        TestServer.waitFor(() -> sticker.getDrawable() != null);
        ContentResolver resolver = main.getContentResolver();
        // The saved card is expected at MediaStore row id 1, the first row inserted through this
        // content resolver.
        Uri row = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        shadowOf(resolver).registerOutputStream(row, saved); // the device's file behind the first MediaStore row
        main.findViewById(R.id.social_txt_next).performClick();
        // Next saves the card as a JPEG in the app's DCIM folder, writing its bytes to the
        // registered stream, and shares that row's URI through ACTION_SEND.
        Intent send = next();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(row, send.getParcelableExtra(Intent.EXTRA_STREAM));
        try (Cursor image = resolver.query(row, null, null, null, null)) {
            assertEquals(1, image.getCount());
        }
        assertTrue(saved.size() > 0);
        // The first recorded insert is the card's row, whose values carry the MIME type and
        // relative path.
        ContentValues values = shadowOf(resolver).getInsertStatements().get(0).getContentValues();
        assertEquals("image/jpeg", values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertEquals("DCIM/" + main.getString(R.string.app_folder), values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));

        main.onBackPressed();
        Host.idle(300);
        assertTrue(main.findViewById(R.id.content_panel_banner).isShown()); // the share screen hid it
        // The social tab lists two links; waiting for the second item's icon ensures the adapter
        // has bound it before the click.
        Host.tapMenu(main, "Social");
        Host.idle(300);
        GridView socials = main.findViewById(R.id.social_gridview);
        assertEquals(2, socials.getCount());
        TestServer.waitFor(() -> ((ImageView) socials.getChildAt(1).findViewById(R.id.social_item_img)).getDrawable() != null);
        socials.performItemClick(socials.getChildAt(1), 1, 1);
        Host.idle(300);
        // The tapped link opens in the app's own web view rather than in an outside browser.
        assertEquals("https://www.shop-partner.example/social/twitter/1", shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadedUrl());

        // Job 10 while the app runs: the notification opens PushActivity, and the main screen takes the push on resume.
        Host.controller(main).pause();
        // PushActivity finishes at once; the paused main screen applies the push on resume and
        // shows the chart tab of station 2.
        Activity opened = push("Chill charts", "category", "2", "tab_index", "4");
        assertTrue(opened instanceof PushActivity && opened.isFinishing());
        Host.controller(main).resume();
        Host.idle(1000);
        assertTrue(Host.content(main) instanceof ChartFragment);
        assertNotNull(Host.find(main.getWindow().getDecorView(), "Rallafen Chill"));
        Host.controller(main).pause();
        // Tab 6 with a payload URL makes the main screen, on resume, load that page in the overlay
        // panel's web view.
        push("A page for you", "category", "2", "tab_index", "6", "payload", CMS + "page/news?station=2");
        Host.controller(main).resume();
        Host.idle(500);
        assertEquals(CMS + "page/news?station=2", shadowOf((WebView) main.getSupportFragmentManager()
                .findFragmentById(R.id.content_panel_overlay).getView().findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /** Job 11: the cover ad plays its video on Wi-Fi or shows its image otherwise; skip after 5 s; then the main screen. */
    @Test
    public void coverAd() throws Exception {
        Application app = Host.prepare();
        TestServer.server();
        // The first ad screen runs on the network that Host.prepare leaves, and on it the video
        // plays from the server's file.
        AdsActivity onWifi = Host.start(AdsActivity.class, new Intent());
        VideoView video = onWifi.findViewById(R.id.ads_videoview);
        TestServer.waitFor(video::isPlaying);
        assertEquals(CMS + "files/clip.wav", shadowOf(video).getVideoURIString());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Switching the active network to connected mobile data makes the next ad screen show the
        // cover page in a WebView instead of the video.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        AdsActivity onMobile = Host.start(AdsActivity.class, new Intent());
        WebView image = onMobile.findViewById(R.id.web);
        TestServer.waitFor(image::isShown);
        assertEquals(CMS + "page/adscover", shadowOf(image).getLastLoadedUrl());
        assertFalse(onMobile.findViewById(R.id.ads_videoview).isShown());

        // The skip button starts hidden and appears after a delay; tapping it finishes the ad and
        // starts the main screen.
        View skip = onMobile.findViewById(R.id.ads_img_close);
        assertFalse(skip.isShown());
        TestServer.waitFor(skip::isShown);
        skip.performClick();
        assertTrue(onMobile.isFinishing());
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        shadowOf(video).getOnCompletionListener().onCompletion(null); // the video ends
        // Completion on the first ad screen likewise finishes it and queues the main screen.
        assertTrue(onWifi.isFinishing());
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }

    /** Delivers an FCM data message and opens its notification as the device does; returns the screen it starts. */
    private static Activity push(String text, String... data) throws Exception {
        // The varargs alternate keys and values, so ("category", "2", "tab_index", "4") adds
        // category=2 and tab_index=4; an odd count would overrun data[i + 1].
        RemoteMessage.Builder message = new RemoteMessage.Builder("app").addData("message", text);
        for (int i = 0; i < data.length; i += 2) message.addData(data[i], data[i + 1]);
        // Creates the messaging service fresh and calls it directly, so no FCM connection is
        // involved.
        Robolectric.buildService(FireBaseMessagingService.class).create().get().onMessageReceived(message.build());
        Application app = RuntimeEnvironment.getApplication();
        // Reads the notification posted under the id the service uses, and its text must equal the
        // message.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(191);
        assertEquals(text, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Sending the content intent queues its target screen, which is then started with that
        // intent like any other.
        notification.contentIntent.send();
        Intent open = next();
        return Host.start(Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open);
    }

    /** Launches the app with the stations' jingle and stream playable. */
    private static MainActivity launch() throws Exception {
        // ShadowMediaPlayer rejects a data source with no registered MediaInfo, so the jingle and
        // the stream are registered first, each with a 600000 ms duration.
        for (String url : new String[]{"files/jingle.wav", "files/low.wav"})
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CMS + url), new ShadowMediaPlayer.MediaInfo(600_000, 10));
        // The per-activity callback does nothing here.
        return Host.launch(a -> { });
    }

    /** Launches the app, leaves the policy and questionnaire screens it opens, and picks Rallafen Hits. */
    private static MainActivity start() throws Exception {
        MainActivity main = launch();
        // Pops the questionnaire and policy intents without starting them, so neither screen
        // appears.
        next();
        next();
        Host.pickStation(main, "Rallafen Hits");
        main.findViewById(R.id.overlay_img).performClick(); // the first-run tutorial
        return main;
    }

    /** Taps a button of the dialog on screen. */
    private static void button(int which) throws Exception {
        // Idling first lets the dialog appear, and idling afterwards lets the click's effects run.
        Host.idle(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        Host.idle(300);
    }

    /**
     * Waits until some activity is queued, then removes and returns it; each intent is consumed
     * exactly once.
     */
    private static Intent next() {
        Application app = RuntimeEnvironment.getApplication();
        TestServer.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }
}
