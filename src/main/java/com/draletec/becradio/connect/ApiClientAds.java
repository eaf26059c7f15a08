package com.draletec.becradio.connect;

import android.content.Context;
import android.text.TextUtils;

import com.draletec.becradio.listener.GetAdsListener;
import com.draletec.becradio.parser.AdsParser;
import com.loopj.android.http.AsyncHttpClient;

public class ApiClientAds extends ApiClient {

    /** Fetches the VAST ad named by a reply's optional "videoAds" URL; no URL means no ad. */
    public static void getVastAds(Context context, String url, GetAdsListener listener) {
        if (TextUtils.isEmpty(url)) {
            listener.onDownloadError(url, "No ad");
            return;
        }
        httpclient = new AsyncHttpClient();
        httpclient.get(context, url, new Reply<>(url, AdsParser::parserVastAds, listener::onDownloadSuccess, listener::onDownloadError));
    }
}
