/*
 * Tests registration, sign-in, profile, push, hit, sound request and share calls against the
 * server. Each reply is read with next(). Calls without a listener are followed by a wait on
 * server state. The server's own records of members, devices, sign-ins, uploads and posts are then
 * checked to show the request reached it with the right fields.
 */
package com.draletec.becradio.connect;

import static com.draletec.becradio.TestServer.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draletec.becradio.enums.KEYS;
import com.draletec.becradio.listener.GetDeviceListener;
import com.draletec.becradio.listener.GetLDRHistoryListener;
import com.draletec.becradio.listener.GetResponseListener;
import com.draletec.becradio.listener.GetSoundRequestHistoryListener;
import com.draletec.becradio.listener.GetUserProfileListener;
import com.draletec.becradio.model.Device;
import com.draletec.becradio.model.LDRHistory;
import com.draletec.becradio.model.Response;
import com.draletec.becradio.model.SoundRequest;
import com.draletec.becradio.model.UserProfile;
import com.draletec.becradio.util.Constants;
import com.privolor.libs.fn.ZSharePref;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

/** The clients of the member, device, upload and share routes. */
public class ApiClientMemberTest extends ServerTest {

    /**
     * Stores the id under the SHAREPREF_UUID key before a client call. Later checks look up the
     * server's device and sign-in records by that same id.
     */
    private void deviceUuid(String uuid) {
        ZSharePref.putString(context, KEYS.KEY.SHAREPREF_UUID.GETKEY(), uuid);
    }

    @Test
    public void registersDeviceAndMemberThenSignsInAndAsksForAPassword() throws Exception {
        deviceUuid("uuid-7");
        ApiClientRegister.registerDevice(context, listener(GetDeviceListener.class));
        assertEquals("1", ((Device) next()).getPushStatus());
        // The new member is signed in on the device registered just above. Its member id must
        // match both the server's stored member and the uuid-7 sign-in.
        ApiClientRegister.registerMember(context, "new@rallafen.example", "newbie", "New", "Member", "0899", "m", "1999-01-02", "pw1",
                listener(GetResponseListener.class));
        Response registered = next();
        assertEquals("ok", registered.getStatus());
        assertEquals(registered.getUser().getMember_id(), server.member("new@rallafen.example").getString("member_id"));
        assertEquals(registered.getUser().getMember_id(), server.signedIn("uuid-7"));
        ApiClientRegister.login(context, "nok@rallafen.example", "secret1", listener(GetResponseListener.class));
        assertEquals("1", ((Response) next()).getUser().getMember_id());
        ApiClientRegister.resetPassword(context, "nok@rallafen.example", listener(GetResponseListener.class));
        assertEquals("ok", ((Response) next()).getStatus());
        assertTrue(server.member("nok@rallafen.example").has("passwordResetAt"));
    }

    @Test
    public void errorReplyArrivesAsAnError() {
        // Registering an email the server already holds yields an Error object, not a Response,
        // carrying the server's message.
        ApiClientRegister.registerMember(context, "nok@rallafen.example", "x", "X", "X", "", "f", "2000-01-01", "pw", listener(GetResponseListener.class));
        assertEquals("This email is already registered", ((com.draletec.becradio.model.Error) next()).getMessage());
    }

    @Test
    public void signsInWithAFacebookToken() throws Exception {
        // The token is issued by the server itself for Facebook user 1000001. The server must then
        // link that id to the matching member record.
        ApiClientRegister.registerFacebook(context, "1", "1000001", server.facebookToken("1000001"), listener(GetResponseListener.class));
        Response r = next();
        assertEquals("Fah", r.getUser().getFirstname());
        assertEquals("1000001", server.member("fahsai@rallafen.example").getString("facebook_id"));
    }

    @Test
    public void profileIsReadAndEdited() throws Exception {
        ApiClientUserEdit.getUserInfo(context, listener(GetUserProfileListener.class));
        assertEquals("1990-05-20", ((UserProfile) next()).getBirthday());
        // The ok reply is not enough on its own. The server's stored record must also show the new
        // last name and secret2 as the password.
        ApiClientUserEdit.editUserInfo(context, "Nok", "Dee", "0822222222", "nok@rallafen.example", "f", "1990-05-21", "nokky", "secret1", "secret2",
                listener(GetResponseListener.class));
        assertEquals("ok", ((Response) next()).getStatus());
        JSONObject held = server.member("nok@rallafen.example");
        assertEquals("Dee", held.getString("lastname"));
        assertEquals("secret2", held.getString("password"));
    }

    @Test
    public void pushIsSwitchedPerDevice() throws Exception {
        deviceUuid("uuid-9");
        ApiClientRegister.registerDevice(context, listener(GetDeviceListener.class));
        next();
        // setPush takes no listener, so the test waits until the server's device record shows
        // pushStatus 0. Only then does it read the value back with getPush.
        ApiClientSetting.setPush(context, "0");
        waitFor(() -> "0".equals(server.device("uuid-9").optString("pushStatus")));
        ApiClientSetting.getPush(context, listener(GetDeviceListener.class));
        assertEquals("0", ((Device) next()).getPushStatus());
    }

    @Test
    public void hitIsSentAndLogoutEndsTheSession() {
        deviceUuid("uuid-5");
        // The hit call takes no listener. The wait ends once the server logs a request on the
        // chart hit path.
        ApiClient.get(context, GetUrlTrueHit.getUrlChart("top"));
        waitFor(() -> !server.hits("/truehits/chart/top").isEmpty());
        ApiClientRegister.login(context, "nok@rallafen.example", "secret1", listener(GetResponseListener.class));
        next();
        assertEquals("1", server.signedIn("uuid-5"));
        // After logout the test waits for the server to drop the uuid-5 sign-in that login
        // created.
        ApiClient.logoutBEC(context);
        waitFor(() -> server.signedIn("uuid-5") == null);
    }

    @Test
    public void soundRequestIsUploadedAndListedWithSongRequests() throws Exception {
        // A static value, so it stays set for later tests run in the same process.
        Constants.cRadioStation_Id = "1";
        File clip = new File(context.getCacheDir(), "request.3gp");
        Files.write(clip.toPath(), new byte[]{1, 2, 3, 4});
        // postSound returns the raw reply text, which is checked for a quoted ok. The server's
        // first held sound must then carry the title and the same four bytes at its upload url.
        assertTrue(ApiClientSoundRequest.postSound(context, "4", clip.getPath(), "Hello DJ").contains("\"ok\""));
        JSONObject held = server.sounds().get(0);
        assertEquals("Hello DJ", held.getString("title"));
        assertArrayEquals(new byte[]{1, 2, 3, 4}, server.upload(held.getString("url")));
        // The history must list the uploaded clip's url. The song request history is checked by
        // its first song.
        ApiClientSoundRequest.getHistory(context, listener(GetSoundRequestHistoryListener.class));
        assertEquals(held.getString("url"), ((SoundRequest) next()).getSoundRequests().get(0).getUrl());
        ApiClientSoundRequest.getLdrHistory(context, listener(GetLDRHistoryListener.class));
        assertEquals("Rain Dance", ((LDRHistory) next()).getLdrHistoryItems().get(0).getName());
    }

    @Test
    public void shareIsPostedWithItsImage() throws Exception {
        File image = new File(context.getCacheDir(), "share.png");
        Files.write(image.toPath(), new byte[]{9, 8, 7});
        // Only the message and the image bytes are checked, both on the server's stored post.
        String reply = ApiClientShare.postFile(context, server.facebookToken("1000001"), "1", image.getPath(), "Love this", null, null, null,
                "1", "2", "Chill", "Paper Moon", "Mali", "13.7", "100.5", "Studio", "0", "0", "nowplaying");
        assertTrue(reply.contains("post_id"));
        JSONObject post = server.posts().get(0);
        assertEquals("Love this", post.getString("message"));
        assertArrayEquals(new byte[]{9, 8, 7}, server.upload(post.getString("image")));
    }
}
