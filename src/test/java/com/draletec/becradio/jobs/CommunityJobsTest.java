/*
 * Drives the webcam, DJ chat, sound request and promotion screens of MainActivity under
 * Robolectric. Each test enters its screen through start(), which launches the app signed out,
 * picks the station, resets the server and taps a side-menu entry. Assertions read the server's
 * recorded hits, calls, chat lines, sound requests and uploads. Robolectric shadows fire the
 * video, media player, recorder, permission and dialog callbacks. Started activities are built by
 * hand from their recorded intents, and lifecycle steps go through Host.controller to check
 * playback as screens hand over.
 */
package com.draletec.becradio.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.draletec.becradio.Host;
import com.draletec.becradio.TestServer;
import com.draletec.becradio.activity.MainActivity;
import com.draletec.becradio.activity.WebcamFullScreenActivity;
import com.draletec.becradio.fragment.LoginFragment;
import com.draletec.becradio.fragment.SoundRequestFragment;
import com.draletec.becradio.fragment.WebviewFragment;
import com.draletec.becradio.model.User;
import com.draletec.becradio.util.Constants;
import com.draletec.becradio.util.UserManager;
import com.rallafen.radio.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** Jobs 10-13: webcams, chat with the DJ, sound request, promotions (station "Rallafen Hits", id 1). */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {
    /**
     * Prefix of served file links; the webcam streams are expected at clip.wav under it.
     */
    private static final String FILES = "https://cms.media-host.example/files/";
    private final StandInServer server = TestServer.server();

    @Test
    public void webcams() throws Exception {
        MainActivity main = start("Webcam");
        ImageView cam1 = main.findViewById(R.id.webcam_img_cam1), cam2 = main.findViewById(R.id.webcam_img_cam2);
        // Both camera thumbnails and the full-screen ad must be loaded before the tap; by then one
        // hit on the video counter path is recorded.
        TestServer.waitFor(() -> cam1.getDrawable() != null && cam2.getDrawable() != null && Constants.adFullScreen != null);
        assertEquals(1, server.hits("/truehits/video/").size());
        VideoView ad = main.findViewById(R.id.webcam_videoview_ads1), cam = main.findViewById(R.id.webcam_videoview1);
        // Tapping a camera plays its ad video first and keeps the camera stream stopped.
        cam1.performClick();
        assertTrue(ad.isPlaying());
        assertFalse(cam.isPlaying());
        // onPrepared on the ad sends the webcam impression; onCompletion then switches playback to
        // the camera stream.
        shadowOf(ad).getOnPreparedListener().onPrepared(null);
        TestServer.waitFor(() -> !server.hits("/ads/impression/1/webcam").isEmpty());
        shadowOf(ad).getOnCompletionListener().onCompletion(null);
        assertTrue(cam.isPlaying());
        assertEquals(FILES + "clip.wav", shadowOf(cam).getVideoURIString());

        // Tapping the panel shows its controls; the full-screen button then starts
        // WebcamFullScreenActivity.
        main.findViewById(R.id.webcam_panel_video1).performClick();
        main.findViewById(R.id.webcam_img_full1).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WebcamFullScreenActivity.class.getName(), next.getComponent().getClassName());
        // The steps follow a real hand-over: main pauses, the full-screen activity is set up, then
        // main stops, which must stop main's camera stream.
        Host.controller(main).pause();
        ActivityController<WebcamFullScreenActivity> full = Robolectric.buildActivity(WebcamFullScreenActivity.class, next).setup();
        Host.controller(main).stop();
        assertFalse(cam.isPlaying());
        VideoView big = full.get().findViewById(R.id.webcam_videoview);
        assertTrue(big.isPlaying());
        assertEquals(FILES + "clip.wav", shadowOf(big).getVideoURIString());
        // Coming back: full screen pauses, main restarts and resumes, then full screen is
        // destroyed; after idling, main's camera plays again.
        full.pause();
        Host.controller(main).restart().resume();
        full.stop().destroy();
        Host.idle(500);
        assertTrue(cam.isPlaying());

        // The second camera plays its own ad view and stops the first stream.
        cam2.performClick();
        assertTrue(((VideoView) main.findViewById(R.id.webcam_videoview_ads2)).isPlaying());
        assertFalse(cam.isPlaying());
    }

    @Test
    public void chatWithDj() throws Exception {
        MainActivity main = start("Talk to DJ");
        assertEquals("https://cms.media-host.example/station/1/chat", shadowOf((WebView) main.findViewById(R.id.chat_webview)).getLastLoadedUrl());
        // Posting while signed out opens LoginFragment; back returns to the chat.
        main.findViewById(R.id.chat_txt_post).performClick();
        Host.idle(300);
        assertTrue(Host.content(main) instanceof LoginFragment);
        main.onBackPressed();
        Host.idle(300);

        // Signs in directly through UserManager, so the next post needs no login screen.
        UserManager.getInstance().setUser(new User("1", "nok", "nok@rallafen.example", "Nok", "Sukjai"));
        EditText edit = main.findViewById(R.id.chat_edt);
        edit.setText("Play Rallafen Hits all night");
        WebView web = main.findViewById(R.id.chat_webview);
        main.findViewById(R.id.chat_txt_post).performClick();
        // A sent post reloads the chat page once and clears the input; the server stores the text
        // under station 1 with the user's screen name.
        TestServer.waitFor(() -> shadowOf(web).getReloadInvocations() == 1);
        JSONObject said = server.chat("1").get(0);
        assertEquals("Play Rallafen Hits all night", said.getString("message"));
        assertEquals("nok", said.getString("screenname"));
        assertEquals("", edit.getText().toString());
    }

    @Test
    public void soundRequest() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Keeps the shadow of each MediaPlayer created, in order, so the last element is the
        // newest player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        MainActivity main = start("Sound Request");
        // Opening sound request signed out shows LoginFragment first; signing in then brings up
        // SoundRequestFragment.
        TestServer.waitFor(() -> Host.content(main) instanceof LoginFragment);
        ((EditText) main.findViewById(R.id.login_edt_email)).setText("nok@rallafen.example");
        ((EditText) main.findViewById(R.id.login_edt_password)).setText("secret1");
        main.findViewById(R.id.login_txt_login).performClick();
        TestServer.waitFor(() -> Host.content(main) instanceof SoundRequestFragment);

        ImageView preview = main.findViewById(R.id.soundrequest_img_preview), send = main.findViewById(R.id.soundrequest_img_send);
        TextView sec = main.findViewById(R.id.soundrequest_txt_sec);
        // Send stays disabled until a recording has been made.
        assertFalse(send.isEnabled());
        main.findViewById(R.id.soundrequest_img_record).performClick();
        Host.idle(300);
        // Recording asks for the microphone through a started activity; the test builds it, grants
        // the permissions it asked for and reports the grant back.
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity prompt = Robolectric.buildActivity(Class.forName(ask.getComponent().getClassName()).asSubclass(Activity.class), ask).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(prompt).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        prompt.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Host.idle(300);
        // Reads the fragment's private recorder for its output path, writes bytes there as the
        // recorded clip, and declares that file 15 seconds long for media players.
        Field recorder = SoundRequestFragment.class.getDeclaredField("myRecorder");
        recorder.setAccessible(true);
        String path = shadowOf((MediaRecorder) recorder.get(Host.content(main))).getOutputPath();
        byte[] clip = "3gp clip from the microphone".getBytes();
        Files.write(Paths.get(path), clip);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(15000, 0));
        assertEquals("15", sec.getText().toString());
        // After 13 s the count has not finished, so send is still off; the wait then lets the
        // counter reach 0, when send becomes enabled.
        Host.idle(13000);
        assertFalse(send.isEnabled());
        TestServer.waitFor(() -> send.isEnabled() && "0".equals(sec.getText().toString()));
        assertEquals(ShadowMediaPlayer.State.END, players.get(players.size() - 1).getState()); // the take's length was read

        // Preview plays the recorded file and shows elapsed over total, 0/15 at the start.
        preview.performClick();
        assertEquals("0/15", sec.getText().toString());
        ShadowMediaPlayer previewing = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(path), previewing.getDataSource());
        assertTrue(previewing.isReallyPlaying());

        // The upload endpoint answers 500; after the confirm button, a failure toast shows and
        // send stays enabled for another try.
        server.answer("api/soundrequestsong", 500, "");
        send.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(() -> "Sending failed".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(send.isEnabled());
        // The reset restores normal answers for the second send.
        server.reset();

        send.performClick();
        // The confirm dialog takes a title for the request; that title appears in the history list
        // once the send succeeds.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.sound_req_dialog_title)).setText("Happy birthday Mum");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ListView history = main.findViewById(R.id.soundrequest_list);
        TestServer.waitFor(() -> Host.find(history, "Happy birthday Mum") != null);
        // The stored request carries duration 15 and member 1, and its uploaded bytes equal the
        // clip written earlier.
        JSONObject sent = server.sounds().get(0);
        assertEquals("15", sent.getString("duration"));
        assertEquals("1", sent.getString("member_id"));
        assertArrayEquals(clip, server.upload(sent.getString("url")));
        assertNotNull(Host.find(history, "15 Sec"));

        // Gives the uploaded file a 15-second length so the history player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sent.getString("url")), new ShadowMediaPlayer.MediaInfo(15000, 0));
        history.performItemClick(history.getChildAt(0), 0, 0);
        Host.idle(500);
        assertEquals(DataSource.toDataSource(sent.getString("url")), players.get(players.size() - 1).getDataSource());
        assertTrue(players.get(players.size() - 1).isReallyPlaying());
        // Clicking the same entry again ends that player and starts a new one.
        ShadowMediaPlayer first = players.get(players.size() - 1);
        history.performItemClick(history.getChildAt(0), 0, 0);
        Host.idle(500);
        assertEquals(ShadowMediaPlayer.State.END, first.getState());
        assertTrue(players.get(players.size() - 1).isReallyPlaying());

        Host.tapMenu(main, "Chart"); // leaving ends the preview too
        assertEquals(ShadowMediaPlayer.State.END, previewing.getState());
    }

    @Test
    public void promotions() throws Exception {
        MainActivity main = start("Promotion");
        ListView list = main.findViewById(R.id.promotion_list);
        // Waits for two promotions and at least two child views, because the rows are then read by
        // child index.
        TestServer.waitFor(() -> list.getCount() == 2 && list.getChildCount() > 1);
        // The first promotion uses the top-row title view, the next one the normal title id.
        assertEquals(R.id.promotion_txt_tiltetop, Host.find(list.getChildAt(0), "Win concert tickets").getId());
        assertEquals(R.id.promotion_txt_tilte, Host.find(list.getChildAt(1), "Rallafen T-shirt").getId());
        // Tapping a promotion opens its link in a WebviewFragment on the overlay panel.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Host.idle(500);
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.content_panel_overlay);
        assertTrue(page instanceof WebviewFragment);
        assertEquals("https://www.shop-partner.example/shirt", shadowOf((WebView) page.getView().findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /** Launches the app signed out, picks the station, and opens the side menu's entry. */
    private MainActivity start(String menu) throws Exception {
        MainActivity main = Host.launch(a -> { });
        Host.pickStation(main, "Rallafen Hits");
        // Reset after picking the station, so only the chosen screen's own requests are recorded.
        server.reset();
        main.findViewById(R.id.nowplaying_img_menu).performClick();
        Host.idle(300);
        Host.tapMenu(main, menu);
        Host.idle(500);
        return main;
    }
}

