package com.draletec.becradio.connect;

import android.content.Context;

import com.draletec.becradio.enums.KEYS;
import com.draletec.becradio.model.User;
import com.draletec.becradio.util.UserManager;
import com.loopj.android.http.RequestParams;
import com.privolor.libs.fn.ZSharePref;

public class ApiClientParameter {

    /** Name/value pairs; a null value is left out. */
    public static RequestParams params(String... namesAndValues) {
        RequestParams params = new RequestParams();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2)
            params.put(namesAndValues[i], namesAndValues[i + 1]);
        return params;
    }

    public static RequestParams getVideoParams(Context context, String terocloud_id, String page, String search) {
        return params("id", terocloud_id, "page", page, "search", search);
    }

    public static RequestParams getViewVideoParams(Context context, String terocloud_id) {
        return params("video_id", terocloud_id);
    }

    public static RequestParams getChatWebcam(Context context, String terocloud_id) {
        return params("id", terocloud_id);
    }

    /** The install's UUID (written by SplashActivity), which identifies this device to the server. */
    public static String getDeviceId(Context context) {
        return ZSharePref.getString(context, KEYS.KEY.SHAREPREF_UUID.GETKEY());
    }

    /** The signed-in member's id, or null when nobody is signed in. */
    public static String getMemberId() {
        User user = UserManager.getInstance().getUser();
        return user == null ? null : user.getMember_id();
    }
}
