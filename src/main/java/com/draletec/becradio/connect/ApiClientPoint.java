/*
 * Fetches the signed-in member's points for a station from the POINT URL, letting Gson map the
 * reply's JSON text onto Point.
 */
package com.draletec.becradio.connect;

import android.content.Context;

import com.draletec.becradio.enums.URLS;
import com.draletec.becradio.model.Point;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;

public class ApiClientPoint extends ApiClient {

    public interface Listener {
        void onSuccess(Point p);
    }

    /** Called back only when a Point arrives. */
    public static void getPoint(Context context, String stationTruehitzId, final Listener listener) {
        String url = URLS.URL.POINT.GETURL();
        httpclient = new AsyncHttpClient();
        // With nobody signed in, getMemberId gives null. loopj's RequestParams.put skips null
        // values, so the request then carries only "station".
        httpclient.get(context, url, ApiClientParameter.params("station", stationTruehitzId, "member_id", ApiClientParameter.getMemberId()),
                new Reply<>(url, json -> new Gson().fromJson(json.toString(), Point.class), (tag, point) -> listener.onSuccess(point), (tag, message) -> {}));
    }
}
