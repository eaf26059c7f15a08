/*
 * Posts a chat message for a station to Constants.CHAT_POST together with the member id and screen
 * name. ResponseParser reads the reply, and Reply delivers the result or error to the listener on
 * the main thread, tagged with the chat URL.
 */
package com.draletec.becradio.connect;

import android.content.Context;

import com.draletec.becradio.listener.GetResponseListener;
import com.draletec.becradio.parser.ResponseParser;
import com.draletec.becradio.util.Constants;
import com.loopj.android.http.AsyncHttpClient;

import java.io.Serializable;

public class ApiClientChat extends ApiClient {

    public static void postMsg(Context context, String stationId, String memberId, String screenname, String message, GetResponseListener listener) {
        httpclient = new AsyncHttpClient();
        httpclient.post(context, Constants.CHAT_POST, ApiClientParameter.params("station_id", stationId, "member_id", memberId, "screenname", screenname, "message", message),
                new Reply<Serializable>(Constants.CHAT_POST, ResponseParser::parser, listener::onDownloadSuccess, listener::onDownloadError));
    }
}
