/*
 * Handles requests made by the signed-in member at the station in Constants.cRadioStation_Id. Two
 * listings are fetched asynchronously through Reply: recorded sound requests and song (LDR)
 * requests. The upload of a recorded clip blocks in ApiClient.postSync and returns the reply text.
 */
package com.draletec.becradio.connect;

import android.content.Context;

import com.draletec.becradio.enums.URLS;
import com.draletec.becradio.listener.GetLDRHistoryListener;
import com.draletec.becradio.listener.GetSoundRequestHistoryListener;
import com.draletec.becradio.parser.LDRHistoryParser;
import com.draletec.becradio.parser.SoundRequestParser;
import com.draletec.becradio.util.Constants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;

public class ApiClientSoundRequest extends ApiClient {

    /** The signed-in member's sound requests at the current station. */
    public static void getHistory(Context context, GetSoundRequestHistoryListener listener) {
        String url = URLS.URL.SOUND_REQUEST_HISTORY.GETURL();
        httpclient = new AsyncHttpClient();
        // Member and station come from shared state, not parameters, so the current station must
        // be set in Constants before calling. With nobody signed in, member_id is null and loopj
        // leaves it out.
        httpclient.get(context, url, ApiClientParameter.params("member_id", ApiClientParameter.getMemberId(), "station_id", Constants.cRadioStation_Id),
                new Reply<>(url, SoundRequestParser::parser, listener::onDownloadSuccess, listener::onDownloadError));
    }

    /** Blocking multipart upload of a recorded request; returns the reply text. */
    public static String postSound(Context context, String duration, String filePath, String title) throws IOException {
        // duration and title go as the caller passes them, as text.
        RequestParams params = ApiClientParameter.params("member_id", ApiClientParameter.getMemberId(), "station_id", Constants.cRadioStation_Id,
                "duration", duration, "title", title);
        // The clip file is required: put throws FileNotFoundException, an IOException, if nothing
        // exists at filePath. The caller gets it before any upload starts.
        params.put("file", new File(filePath));
        return postSync(context, URLS.URL.SOUND_REQUEST.GETURL(), params);
    }

    /** The signed-in member's song (LDR) request history at the current station. */
    public static void getLdrHistory(Context context, GetLDRHistoryListener listener) {
        String url = URLS.URL.LDR_HISTORY.GETURL();
        httpclient = new AsyncHttpClient();
        // Same parameters as getHistory; only the URL and LDRHistoryParser differ.
        httpclient.get(context, url, ApiClientParameter.params("member_id", ApiClientParameter.getMemberId(), "station_id", Constants.cRadioStation_Id),
                new Reply<>(url, LDRHistoryParser::parser, listener::onDownloadSuccess, listener::onDownloadError));
    }
}
