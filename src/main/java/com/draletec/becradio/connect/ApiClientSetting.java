/*
 * Reads and writes this device's push setting on the server, both keyed by the install UUID.
 * getPush parses the reply with DeviceParser for the listener. setPush posts the new state with an
 * empty handler.
 */
package com.draletec.becradio.connect;

import android.content.Context;

import com.draletec.becradio.enums.URLS;
import com.draletec.becradio.listener.GetDeviceListener;
import com.draletec.becradio.parser.DeviceParser;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class ApiClientSetting extends ApiClient {

    public static void getPush(Context context, GetDeviceListener listener) {
        String url = URLS.URL.SETTING_GET_PUSH_STATE.GETURL();
        httpclient = new AsyncHttpClient();
        httpclient.get(context, url, ApiClientParameter.params("device_id", ApiClientParameter.getDeviceId(context)),
                new Reply<>(url, DeviceParser::parser, listener::onDownloadSuccess, listener::onDownloadError));
    }

    /** pushStatus "1" turns push on, "0" off; the reply is ignored. */
    public static void setPush(Context context, String pushStatus) {
        // Unlike ApiClient's other calls whose reply is not read, which go through hitclient, this
        // uses the shared httpclient. ApiClient.cancelRequest can therefore cancel it until
        // another request replaces that client.
        httpclient = new AsyncHttpClient();
        httpclient.post(context, URLS.URL.SETTING_PUSH.GETURL(), ApiClientParameter.params("device_id", ApiClientParameter.getDeviceId(context),
                "push_status", pushStatus), new AsyncHttpResponseHandler());
    }
}
