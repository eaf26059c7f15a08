/*
 * Loads and saves the signed-in member's profile. getUserInfo fetches it from USER_PROfILE and
 * reads it with UserProfileParser. editUserInfo posts the fields to USER_EDIT and reads the reply
 * with ApiClientRegister.parseErrorOrResponse.
 */
package com.draletec.becradio.connect;

import android.content.Context;

import com.draletec.becradio.enums.URLS;
import com.draletec.becradio.listener.GetResponseListener;
import com.draletec.becradio.listener.GetUserProfileListener;
import com.draletec.becradio.parser.UserProfileParser;
import com.loopj.android.http.AsyncHttpClient;

import java.io.Serializable;

public class ApiClientUserEdit extends ApiClient {

    public static void getUserInfo(Context context, GetUserProfileListener listener) {
        String url = URLS.URL.USER_PROfILE.GETURL();
        httpclient = new AsyncHttpClient();
        // The member id comes from UserManager. When nobody is signed in it is null and loopj
        // leaves it out of the query.
        httpclient.get(context, url, ApiClientParameter.params("member_id", ApiClientParameter.getMemberId()),
                new Reply<>(url, UserProfileParser::parser, listener::onDownloadSuccess, listener::onDownloadError));
    }

    /** An {"error":...} reply arrives as a model.Error, any other as a Response. */
    public static void editUserInfo(Context context, String firstname, String lastname, String tel, String email, String gender, String birthdate,
                                    String username, String password, String newPassword, GetResponseListener listener) {
        String url = URLS.URL.USER_EDIT.GETURL();
        httpclient = new AsyncHttpClient();
        // username is sent under the form name "screenname". Both the current password and
        // new_password go with the other fields, and the member id again comes from UserManager
        // rather than a parameter.
        httpclient.post(context, url, ApiClientParameter.params("member_id", ApiClientParameter.getMemberId(), "firstname", firstname,
                "lastname", lastname, "tel", tel, "email", email, "gender", gender, "birthdate", birthdate, "screenname", username,
                "password", password, "new_password", newPassword),
                new Reply<Serializable>(url, ApiClientRegister::parseErrorOrResponse, listener::onDownloadSuccess, listener::onDownloadError));
    }
}
