/*
 * Fetches a page of videos from the server and hands the parsed result, or an error string, to a
 * GetVideoListener. A second method tells the server that a video was viewed and returns nothing
 * to the caller. Both methods build their query through ApiClientParameter and put a new
 * AsyncHttpClient in the httpclient field inherited from ApiClient on every call. They return at
 * once, and the reply arrives later in an anonymous response handler.
 */
package com.draletec.becradio.connect;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.draletec.becradio.enums.URLS;
import com.draletec.becradio.listener.GetVideoListener;
import com.draletec.becradio.parser.VideoParser;
import com.draletec.becradio.util.AppConfig;
import com.draletec.becradio.util.Constants;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClientVideo extends ApiClient {

    public static void getVideo(final Context context, String terocloud_id, String page, String search, final GetVideoListener getVideoListener) {
        httpclient = new AsyncHttpClient();
        // Constants.VIDEO is both the request URL and the tag passed to every listener callback,
        // so one listener can tell which request answered.
        httpclient.get(context, Constants.VIDEO, ApiClientParameter.getVideoParams(context, terocloud_id, page, search), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                // A null body or a JSON error goes to the listener as an error.
                if (responseBody != null) {
                    Log.i(AppConfig.TAG, new String(responseBody));
                    try {
                        // The body is decoded with the platform default charset, wrapped in a
                        // JSONObject and given to VideoParser. A JSONException from either step is
                        // reported through onDownloadError with its message.
                        getVideoListener.onDownloadSuccess(Constants.VIDEO, VideoParser.parser(new JSONObject(new String(responseBody))));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        getVideoListener.onDownloadError(Constants.VIDEO, e.getMessage());
                    }
                } else {
                    getVideoListener.onDownloadError(Constants.VIDEO, "Empty reply");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, final Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                // Network failures show a toast and are passed to the listener.
                Toast.makeText(context, "onFailure", Toast.LENGTH_LONG).show();
                // The status code goes to the listener as text, so a 500 reply arrives as "500".
                getVideoListener.onDownloadError(Constants.VIDEO, String.valueOf(statusCode));
            }

        });
    }

    /**
     * Fire-and-forget: a reply body is only logged and a failure is ignored, so the caller gets no
     * signal either way.
     */
    public static void viewVideo(final Context context, String terocloud_id) {
        httpclient = new AsyncHttpClient();
        // This URL comes from the URLS enum, so it follows the production or staging host chosen
        // there.
        httpclient.get(context, URLS.URL.UPDATE_VIDEO.GETURL(), ApiClientParameter.getViewVideoParams(context, terocloud_id), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                if (responseBody != null)
                    Log.i(AppConfig.TAG, new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, final Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
            }

        });
    }

}
