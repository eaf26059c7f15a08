package com.draletec.becradio.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.draletec.becradio.Host;
import com.draletec.becradio.TestServer;
import com.draletec.becradio.activity.MainActivity;
import com.draletec.becradio.enums.KEYS;
import com.draletec.becradio.util.UserManager;
import com.draletec.ui.noti.NotificationSettingsActivity;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginFragment;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.privolor.libs.fn.ZSharePref;
import com.rallafen.radio.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import standin.StandInServer;

/** Member jobs from Settings: sign-in, registration, Facebook, profile, song-request history, push settings. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MemberJobsTest.GraphConnection.class, MemberJobsTest.Topics.class},
        instrumentedPackages = {"com.facebook.GraphRequest", "com.google.firebase.messaging.FirebaseMessaging"})
public class MemberJobsTest {
    private static final String NOK = "nok@rallafen.example";
    private final StandInServer server = TestServer.server();
    // Stays null until start() or openSettings() launches the activity.
    private MainActivity main;

    @Before
    public void reset() {
        server.reset();
    }

    @Test
    public void signInListsRequestsAndSignsOut() throws Exception {
        openSettings();
        tap(R.id.setting_txt_connect);
        type(R.id.login_edt_email, NOK);
        // Forgot-password uses the email typed just before; the server stamps the member record
        // with passwordResetAt.
        tap(R.id.login_txt_forget);
        TestServer.waitFor(() -> alert("A new password has been sent to " + NOK));
        assertNotNull(server.member(NOK).opt("passwordResetAt"));
        type(R.id.login_edt_password, "wrong");
        tap(R.id.login_txt_login);
        TestServer.waitFor(() -> alert("Wrong email or password"));
        // A wrong password leaves no user in UserManager.
        assertNull(UserManager.getInstance().getUser());

        signIn();
        assertEquals("Signed in", ShadowToast.getTextOfLatestToast());
        assertEquals(NOK, text(R.id.setting_txt_becuser));
        assertTrue(main.findViewById(R.id.title_setting_img_user).isShown());
        // The server now lists this device as signed in with member id "1".
        assertEquals("1", server.signedIn(deviceId()));

        tap(R.id.setting_panel_history_req_song);
        TestServer.waitFor(() -> Host.find(root(), "Rain Dance") != null);
        main.onBackPressed();
        tap(R.id.setting_img_becdisconnect);
        // Disconnecting clears the device's sign-in on the server, and the connect entry returns
        // in place of the user icon.
        TestServer.waitFor(() -> server.signedIn(deviceId()) == null);
        assertTrue(main.findViewById(R.id.setting_txt_connect).isShown());
        assertFalse(main.findViewById(R.id.title_setting_img_user).isShown());
    }

    @Test
    public void registerSendsMemberUnlessConfirmationsDiffer() throws Exception {
        openSettings();
        tap(R.id.setting_txt_connect);
        tap(R.id.login_txt_register);
        type(R.id.register_txt_fisrtname, "Mali");
        type(R.id.register_txt_lastname, "Dee");
        type(R.id.register_txt_email, "mali@rallafen.example");
        // The confirmation lacks the last letter, so the first register tap stops at the email
        // check; the second stops at the password check.
        type(R.id.register_txt_confirmemail, "mali@rallafen.exampl");
        type(R.id.register_txt_password, "pw1");
        type(R.id.register_txt_confrim_password, "pw1");
        tap(R.id.register_panel_female);
        tap(R.id.register_txt_register);
        assertEquals("EMAIL NOT MATCH", ShadowToast.getTextOfLatestToast());
        type(R.id.register_txt_confirmemail, "mali@rallafen.example");
        type(R.id.register_txt_confrim_password, "pw2");
        tap(R.id.register_txt_register);
        assertEquals("PASSWORD NOT MATCH", ShadowToast.getTextOfLatestToast());
        // Neither mismatch sends anything to the server.
        assertTrue(server.calls("api/register").isEmpty());

        type(R.id.register_txt_confrim_password, "pw1");
        View birth = main.findViewById(R.id.register_txt_birthdate);
        // The birth-date field opens its picker on a touch-down at (5, 5) rather than on a click.
        birth.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Month is zero-based, so 6 is July, shown as 1995-07-14.
        pickDate(1995, 6, 14);
        assertEquals("1995-07-14", text(R.id.register_txt_birthdate));
        server.answer("api/register", 500, "");
        tap(R.id.register_txt_register);
        TestServer.waitFor(() -> alert("The server answered with error 500"));
        // After the error alert, no progress dialog is left showing.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        // Removes the 500 answer; registering the existing member's email then meets the duplicate
        // check.
        server.reset();
        type(R.id.register_txt_email, NOK);
        type(R.id.register_txt_confirmemail, NOK);
        tap(R.id.register_txt_register);
        TestServer.waitFor(() -> alert("This email is already registered"));

        type(R.id.register_txt_email, "mali@rallafen.example");
        type(R.id.register_txt_confirmemail, "mali@rallafen.example");
        tap(R.id.register_txt_register);
        TestServer.waitFor(() -> alert("Registration complete"));
        JSONObject m = server.member("mali@rallafen.example");
        // The female panel stores gender "f"; the password is sent as typed.
        assertEquals("Mali Dee f 1995-07-14 pw1", m.getString("firstname") + " " + m.getString("lastname") + " "
                + m.getString("gender") + " " + m.getString("birthday") + " " + m.getString("password"));
        // Confirming the completion alert leads back to the sign-in screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(300);
        assertTrue(main.findViewById(R.id.login_txt_login).isShown());
    }

    @Test
    public void profileLoadsSavesWithPasswordAndSignsOut() throws Exception {
        openSettings();
        tap(R.id.setting_txt_connect);
        type(R.id.login_edt_email, NOK);
        signIn();
        tap(R.id.title_setting_img_user);
        // The profile fields fill asynchronously from the server.
        TestServer.waitFor(() -> "Nok".equals(text(R.id.useredit_edt_firstname)));
        assertEquals("1990-05-20", text(R.id.useredit_edt_birthdate));
        tap(R.id.useredit_txt_edit);
        type(R.id.useredit_edt_firstname, "Noknoi");
        tap(R.id.useredit_edt_birthdate);
        // Month 0 is January, stored as 1991-01-02.
        pickDate(1991, 0, 2);
        type(R.id.useredit_edt_newpassword, "pw2");
        type(R.id.useredit_edt_confirm_password, "pw3");
        tap(R.id.useredit_txt_done);
        assertEquals("PASSWORD NOT MATCH", ShadowToast.getTextOfLatestToast());
        // The mismatch is caught before any edit request is sent.
        assertTrue(server.calls("api/EditProfile").isEmpty());

        type(R.id.useredit_edt_confirm_password, "pw2");
        // The current-password field is checked by the server: "bad" brings its Wrong password
        // alert.
        type(R.id.useredit_edt_password, "bad");
        tap(R.id.useredit_txt_done);
        TestServer.waitFor(() -> alert("Wrong password"));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        type(R.id.useredit_edt_password, "secret1");
        tap(R.id.useredit_txt_done);
        // A successful save returns the screen to view mode, where the edit button shows again.
        TestServer.waitFor(() -> main.findViewById(R.id.useredit_txt_edit).isShown());
        JSONObject m = server.member(NOK);
        assertEquals("Noknoi 1991-01-02 pw2", m.getString("firstname") + " " + m.getString("birthday") + " " + m.getString("password"));

        tap(R.id.useredit_bt_logout);
        TestServer.waitFor(() -> server.signedIn(deviceId()) == null);
        assertNull(UserManager.getInstance().getUser());
        assertTrue(main.findViewById(R.id.setting_txt_connect).isShown());
    }

    @Test
    public void pushSwitchFollowsServerAndStationTopicsStay() throws Exception {
        start();
        // Requires start() first so the device record and its id exist; the server then says push
        // is off.
        server.device(deviceId()).put("pushStatus", "0");
        openSettings();
        SwitchCompat push = main.findViewById(R.id.setting_switch_push);
        // The switch follows the server's value once Settings loads it.
        TestServer.waitFor(() -> !push.isChecked());
        tap(R.id.setting_switch_push);
        // Toggling the switch writes "1" back to the device record.
        TestServer.waitFor(() -> "1".equals(server.device(deviceId()).optString("pushStatus")));

        tap(R.id.notification);
        Intent next = started(NotificationSettingsActivity.class);
        // The list is static and outlives tests, so it is cleared just before the clicks it
        // checks.
        Topics.asked.clear();
        stationSwitch(next).performClick();
        // One tap on the station switch records one unsubscription followed by two subscriptions,
        // in this order.
        assertEquals("[U!101, S!102, S!103]", Topics.asked.toString());
        // A fresh activity from the same intent reads the saved state: the switch is now off, and
        // tapping it again adds one subscription as the fourth entry.
        SwitchCompat hits = stationSwitch(next);
        assertFalse(hits.isChecked());
        hits.performClick();
        assertEquals("S!101", Topics.asked.get(3));
    }

    @Test
    public void facebookRowSignsInThroughGraphAndDisconnects() throws Exception {
        openSettings();
        GridView social = main.findViewById(R.id.setting_grid_social);
        // The first row of the social grid is the Facebook one.
        social.getChildAt(0).findViewById(R.id.setting_item_txt_connect).performClick();
        Host.idle(300);
        Intent login = started(FacebookActivity.class);
        // The login request the app built is read back so the token matches its application id and
        // permissions.
        LoginClient.Request request = login.getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable(LoginFragment.EXTRA_REQUEST);
        AccessToken token = new AccessToken(server.facebookToken("1000001"), request.getApplicationId(), "1000001",
                request.getPermissions(), null, null, AccessTokenSource.WEB_VIEW, null, null, null);
        // Hands a successful Facebook login result back to main as if FacebookActivity had
        // finished.
        shadowOf(main).receiveResult(login, Activity.RESULT_OK,
                new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token)));
        TestServer.waitFor(() -> UserManager.getInstance().getUser() != null);
        assertEquals("fahsai@rallafen.example", UserManager.getInstance().getUser().getEmail());
        assertEquals("Signed in with Facebook", ShadowToast.getTextOfLatestToast());
        assertEquals("1000001", server.calls("api/loginfacebook").get(0).get("facebook_id"));
        // The device is signed in on the server under the user's member id.
        assertEquals(UserManager.getInstance().getUser().getMember_id(), server.signedIn(deviceId()));
        openSettings();
        assertEquals("fahsai@rallafen.example", text(R.id.setting_txt_becuser));
        social = main.findViewById(R.id.setting_grid_social);
        social.getChildAt(0).findViewById(R.id.setting_item_img_logout).performClick();
        Host.idle(300);
        // Disconnecting clears both the Facebook token and the app's user.
        assertNull(AccessToken.getCurrentAccessToken());
        assertNull(UserManager.getInstance().getUser());
        assertTrue(social.getChildAt(0).findViewById(R.id.setting_item_txt_connect).isShown());

        // A token that Graph refuses: the profile request fails and no one is signed in.
        social.getChildAt(0).findViewById(R.id.setting_item_txt_connect).performClick();
        Host.idle(300);
        login = started(FacebookActivity.class);
        request = login.getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable(LoginFragment.EXTRA_REQUEST);
        token = new AccessToken("refused", request.getApplicationId(), "1000001",
                request.getPermissions(), null, null, AccessTokenSource.WEB_VIEW, null, null, null);
        shadowOf(main).receiveResult(login, Activity.RESULT_OK,
                new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token)));
        // Waits until the Graph profile request has been made, then idles so its failure is
        // handled.
        TestServer.waitFor(() -> !server.calls("graph.facebook.com/v16.0/me").isEmpty());
        Host.idle(500);
        assertNull(UserManager.getInstance().getUser());
        // Only the first sign-in reached loginfacebook; the refused token never does.
        assertEquals(1, server.calls("api/loginfacebook").size());
    }

    /** Android's HttpURLConnection takes a GET set to chunked streaming; the JVM's refuses it, so Graph goes without. */
    @Implements(className = "com.facebook.GraphRequest$Companion", isInAndroidSdk = false)
    public static class GraphConnection {
        @Implementation
        protected HttpURLConnection createConnection(URL url) throws IOException {
            // This replaces the whole factory method, so the two headers are set here and nothing
            // else is configured on the connection.
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestProperty("User-Agent", "FBAndroidSDK");
            c.setRequestProperty("Accept-Language", Locale.getDefault().toString());
            return c;
        }
    }

    /** Google's side of FCM topics: each (un)subscription the app asks for. */
    @Implements(className = "com.google.firebase.messaging.FirebaseMessaging", isInAndroidSdk = false)
    public static class Topics {
        /**
         * Each entry is "S!" or "U!" followed by the topic, in call order.
         */
        static final List<String> asked = new ArrayList<>();

        @Implementation
        protected Task<Void> subscribeToTopic(String topic) {
            asked.add("S!" + topic);
            // An already completed task, so listeners added by the app run without Firebase.
            return Tasks.forResult(null);
        }

        @Implementation
        protected Task<Void> unsubscribeFromTopic(String topic) {
            asked.add("U!" + topic);
            return Tasks.forResult(null);
        }
    }

    private Intent started(Class<?> type) {
        // Drains started activities until one targets the class; others before it are consumed and
        // lost to later calls.
        for (Intent i; (i = shadowOf(main.getApplication()).getNextStartedActivity()) != null; )
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) return i;
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    private SwitchCompat stationSwitch(Intent intent) {
        // Starts a new activity each time and returns the view labelled "Rallafen Hits", which
        // must be a SwitchCompat.
        return (SwitchCompat) Host.find(Host.start(NotificationSettingsActivity.class, intent).getWindow().getDecorView(), "Rallafen Hits");
    }

    private void signIn() throws Exception {
        // Uses whatever email is already typed in the sign-in field.
        type(R.id.login_edt_password, "secret1");
        tap(R.id.login_txt_login);
        TestServer.waitFor(() -> UserManager.getInstance().getUser() != null);
        // The extra idle lets the screen react to the user being set.
        Host.idle(500);
    }

    private void pickDate(int year, int month, int day) throws Exception {
        Host.idle(300);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate then the positive button fires the picker's date listener like a real choice.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(300);
    }

    private boolean alert(String message) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // String.valueOf turns a null message into "null", so a dialog without a message never
        // matches.
        return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
    }

    private void start() throws Exception {
        main = Host.launch(a -> { });
        Host.pickStation(main, "Rallafen Hits");
        // After the pick, the overlay image is tapped before any other screen is used.
        tap(R.id.overlay_img);
    }

    private void openSettings() throws Exception {
        // Launches only once, so a test may call openSettings again on the same activity.
        if (main == null) start();
        tap(R.id.nowplaying_img_menu);
        Host.tapMenu(main, "Setting");
        // The push switch appearing marks the Settings screen as built.
        TestServer.waitFor(() -> main.findViewById(R.id.setting_switch_push) != null);
        Host.idle(500);
    }

    private View root() {
        return main.getWindow().getDecorView();
    }

    private String deviceId() {
        // The id the server's device and sign-in records are keyed by.
        return ZSharePref.getString(main, KEYS.KEY.SHAREPREF_UUID.GETKEY());
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) main.findViewById(id)).setText(text);
    }

    private void tap(int id) throws Exception {
        // Waits until the view exists and is shown, so taps after screen changes do not hit a
        // missing view.
        TestServer.waitFor(() -> main.findViewById(id) != null && main.findViewById(id).isShown());
        main.findViewById(id).performClick();
        Host.idle(300);
    }
}
