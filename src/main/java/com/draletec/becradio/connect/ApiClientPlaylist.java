/*
 * Fetches one page of a playlist menu's items, sending keyword and page as query parameters.
 * PlaylistParser builds the model, and the chart listener is called back on the main thread with
 * the menu's URL as tag.
 */
package com.draletec.becradio.connect;

import android.content.Context;

import com.draletec.becradio.listener.GetChartListener;
import com.draletec.becradio.parser.PlaylistParser;
import com.loopj.android.http.AsyncHttpClient;

public class ApiClientPlaylist extends ApiClient {

    /** url is the playlist menu's link. */
    public static void getPlaylist(Context context, String url, String keyword, String page, GetChartListener listener) {
        httpclient = new AsyncHttpClient();
        httpclient.get(context, url, ApiClientParameter.params("keyword", keyword, "page", page),
                new Reply<>(url, PlaylistParser::parser, listener::onDownloadSuccess, listener::onDownloadError));
    }
}
