/*
 * Fetches a station's promotions in two forms from separate Constants URLs: a paged list read by
 * PromotionParser.parser, and a highlight set read by parserHilight. Both calls replace
 * ApiClient's shared httpclient, so when both are running, ApiClient.cancelRequest reaches only
 * the one started last.
 */
package com.draletec.becradio.connect;

import android.content.Context;

import com.draletec.becradio.listener.GetProHilightListener;
import com.draletec.becradio.listener.GetPromotionListener;
import com.draletec.becradio.parser.PromotionParser;
import com.draletec.becradio.util.Constants;
import com.loopj.android.http.AsyncHttpClient;

public class ApiClientPromotion extends ApiClient {

    /**
     * page goes out as given, as text, next to the station id; the listener receives the parsed
     * page tagged with Constants.PROMOTION.
     */
    public static void getPromotion(Context context, String stationId, String page, GetPromotionListener listener) {
        httpclient = new AsyncHttpClient();
        httpclient.get(context, Constants.PROMOTION, ApiClientParameter.params("id", stationId, "page", page),
                new Reply<>(Constants.PROMOTION, PromotionParser::parser, listener::onDownloadSuccess, listener::onDownloadError));
    }

    /**
     * Sends only the station id; the highlight reply reaches its own listener type, tagged with
     * Constants.PROMOTION_HILIGHT.
     */
    public static void getHilight(Context context, String stationId, GetProHilightListener listener) {
        httpclient = new AsyncHttpClient();
        httpclient.get(context, Constants.PROMOTION_HILIGHT, ApiClientParameter.params("id", stationId),
                new Reply<>(Constants.PROMOTION_HILIGHT, PromotionParser::parserHilight, listener::onDownloadSuccess, listener::onDownloadError));
    }
}
