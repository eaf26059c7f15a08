/*
 * Sends the account requests: device registration for push, Facebook sign-up, member registration,
 * sign-in and password reset. Each is posted as a form, and all but the reset carry the install
 * UUID as device_id. Replies go through ApiClient.Reply to the listener on the main thread.
 * DeviceParser reads the device reply and ResponseParser reads Facebook sign-up, sign-in and
 * reset. Member registration uses parseErrorOrResponse, which ApiClientUserEdit also uses.
 */
package com.draletec.becradio.connect;

import android.content.Context;

import com.draletec.becradio.enums.KEYS;
import com.draletec.becradio.enums.URLS;
import com.draletec.becradio.listener.GetDeviceListener;
import com.draletec.becradio.listener.GetResponseListener;
import com.draletec.becradio.parser.DeviceParser;
import com.draletec.becradio.parser.ErrorParser;
import com.draletec.becradio.parser.ResponseParser;
import com.loopj.android.http.AsyncHttpClient;
import com.privolor.libs.fn.ZSharePref;

import java.io.Serializable;

public class ApiClientRegister extends ApiClient {

    public static void registerDevice(Context context, GetDeviceListener listener) {
        String url = URLS.URL.REGISTER_DEVICE.GETURL();
        httpclient = new AsyncHttpClient();
        // token is the push registration id stored under SHAREPREF_GOOGLE_REGID, and platform is
        // always "android".
        httpclient.post(context, url, ApiClientParameter.params("device_id", ApiClientParameter.getDeviceId(context),
                "token", ZSharePref.getString(context, KEYS.KEY.SHAREPREF_GOOGLE_REGID.GETKEY()), "platform", "android"),
                new Reply<>(url, DeviceParser::parser, listener::onDownloadSuccess, listener::onDownloadError));
    }

    public static void registerFacebook(Context context, String stationId, String facebookId, String fbToken, GetResponseListener listener) {
        String url = URLS.URL.REGISTER_FACEBOOK.GETURL();
        httpclient = new AsyncHttpClient();
        // The Facebook access token goes as access_token, together with the Facebook id, the
        // station id and the device UUID.
        httpclient.post(context, url, ApiClientParameter.params("station_id", stationId, "facebook_id", facebookId, "access_token", fbToken,
                "device_id", ApiClientParameter.getDeviceId(context)),
                new Reply<Serializable>(url, ResponseParser::parser, listener::onDownloadSuccess, listener::onDownloadError));
    }

    /** An {"error":...} reply arrives as a model.Error, any other as a Response. */
    public static void registerMember(Context context, String email, String screenname, String firstname, String lastname, String tel,
                                      String gender, String birthdate, String password, GetResponseListener listener) {
        String url = URLS.URL.REGISTER.GETURL();
        httpclient = new AsyncHttpClient();
        // Every profile field, the password included, goes as a plain form field next to
        // device_id.
        httpclient.post(context, url, ApiClientParameter.params("email", email, "screenname", screenname, "firstname", firstname,
                "lastname", lastname, "tel", tel, "gender", gender, "birthdate", birthdate, "password", password,
                "device_id", ApiClientParameter.getDeviceId(context)),
                new Reply<Serializable>(url, ApiClientRegister::parseErrorOrResponse, listener::onDownloadSuccess, listener::onDownloadError));
    }

    /** Sign-in; the reply is a Response whose status is "ok" (with the user) or "error". */
    public static void login(Context context, String email, String password, GetResponseListener listener) {
        String url = URLS.URL.SIGN_IN.GETURL();
        httpclient = new AsyncHttpClient();
        httpclient.post(context, url, ApiClientParameter.params("email", email, "password", password, "device_id", ApiClientParameter.getDeviceId(context)),
                new Reply<Serializable>(url, ResponseParser::parser, listener::onDownloadSuccess, listener::onDownloadError));
    }

    /** Asks the server to mail a new password; the reply is a Response ("ok" or "error"). */
    public static void resetPassword(Context context, String email, GetResponseListener listener) {
        String url = URLS.URL.RESET_PASSWORD.GETURL();
        httpclient = new AsyncHttpClient();
        // Only the e-mail address is sent; unlike the other calls here, no device_id goes with it.
        httpclient.post(context, url, ApiClientParameter.params("email", email),
                new Reply<Serializable>(url, ResponseParser::parser, listener::onDownloadSuccess, listener::onDownloadError));
    }

    /**
     * Chooses the parser by the presence of an "error" key alone, whatever its value:
     * {"error":"taken"} goes to ErrorParser and {"status":"ok"} to ResponseParser. It has package
     * access so ApiClientUserEdit, in the same package, can reuse it.
     */
    static Serializable parseErrorOrResponse(org.json.JSONObject json) throws org.json.JSONException {
        return json.has("error") ? ErrorParser.parser(json) : ResponseParser.parser(json);
    }
}
