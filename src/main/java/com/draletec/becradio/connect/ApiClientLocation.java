/*
 * Fetches venues near a "lat,lng" string from the VENUE URL, sent as "ll". LocationParser turns
 * the JSON reply into the listener's model. Success or error reaches the listener on the main
 * thread with that URL as tag.
 */
package com.draletec.becradio.connect;

import android.content.Context;

import com.draletec.becradio.enums.URLS;
import com.draletec.becradio.listener.GetLocationListener;
import com.draletec.becradio.parser.LocationParser;
import com.loopj.android.http.AsyncHttpClient;

public class ApiClientLocation extends ApiClient {

    /** Venues near "lat,lng", through the server's Foursquare search. */
    public static void getVennues(Context context, String latLng, GetLocationListener listener) {
        String url = URLS.URL.VENUE.GETURL();
        httpclient = new AsyncHttpClient();
        httpclient.get(context, url, ApiClientParameter.params("ll", latLng),
                new Reply<>(url, LocationParser::parser, listener::onDownloadSuccess, listener::onDownloadError));
    }
}
