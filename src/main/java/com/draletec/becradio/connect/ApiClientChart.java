/*
 * Requests one station's chart from Constants.CHART with the station id as "id". Reply parses it
 * with ChartParser and hands the model or an error message, tagged with that URL, to the listener
 * on the main thread.
 */
package com.draletec.becradio.connect;

import android.content.Context;

import com.draletec.becradio.listener.GetChartListener;
import com.draletec.becradio.parser.ChartParser;
import com.draletec.becradio.util.Constants;
import com.loopj.android.http.AsyncHttpClient;

public class ApiClientChart extends ApiClient {

    public static void getChart(Context context, String stationId, GetChartListener listener) {
        httpclient = new AsyncHttpClient();
        httpclient.get(context, Constants.CHART, ApiClientParameter.params("id", stationId),
                new Reply<>(Constants.CHART, ChartParser::parser, listener::onDownloadSuccess, listener::onDownloadError));
    }
}
