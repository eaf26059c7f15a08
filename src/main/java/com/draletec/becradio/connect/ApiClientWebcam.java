/*
 * Requests webcam data for one terocloud_id and delivers WebcamParser's result, or an error
 * string, to a GetWebcamListener. Each callback is tagged with Constants.WEBCAM, which also serves
 * as the request URL. Each call puts a new AsyncHttpClient in the inherited httpclient field and
 * returns before the reply arrives.
 */
package com.draletec.becradio.connect;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.draletec.becradio.listener.GetWebcamListener;
import com.draletec.becradio.parser.WebcamParser;
import com.draletec.becradio.util.AppConfig;
import com.draletec.becradio.util.Constants;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClientWebcam extends ApiClient {

    public static void getWebcam(final Context context, String terocloud_id, final GetWebcamListener getWebcamListener) {
        httpclient = new AsyncHttpClient();
        // The query parameters come from ApiClientParameter.getChatWebcam with the given
        // terocloud_id.
        httpclient.get(context, Constants.WEBCAM, ApiClientParameter.getChatWebcam(context, terocloud_id), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                // A null body or a JSON error goes to the listener as an error.
                if (responseBody != null) {
                    Log.i(AppConfig.TAG, new String(responseBody));
                    try {
                        // The body is decoded with the default charset and parsed. A malformed
                        // body ends in onDownloadError with the JSONException message, not in a
                        // success call.
                        getWebcamListener.onDownloadSuccess(Constants.WEBCAM, WebcamParser.parser(new JSONObject(new String(responseBody))));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        getWebcamListener.onDownloadError(Constants.WEBCAM, e.getMessage());
                    }
                } else {
                    getWebcamListener.onDownloadError(Constants.WEBCAM, "Empty reply");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, final Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                // No toast is shown here. Only the status code, as text, reaches the listener, so
                // a 404 arrives as "404".
                getWebcamListener.onDownloadError(Constants.WEBCAM, String.valueOf(statusCode));
            }

        });
    }
}
