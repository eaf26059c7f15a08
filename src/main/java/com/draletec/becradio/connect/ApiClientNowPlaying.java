/*
 * Fetches what a station is playing now from Constants.NOW_PLAYING. The parsed model is written to
 * ZSharePref under the now-playing key before the listener sees it, so later reads get the last
 * value received.
 */
package com.draletec.becradio.connect;

import android.content.Context;

import com.draletec.becradio.enums.KEYS;
import com.draletec.becradio.listener.GetNowPlayingListener;
import com.draletec.becradio.parser.NowPlayingParser;
import com.draletec.becradio.util.Constants;
import com.loopj.android.http.AsyncHttpClient;
import com.privolor.libs.fn.ZSharePref;

import java.io.IOException;

public class ApiClientNowPlaying extends ApiClient {

    /** The NowPlaying received is kept for DataManager.getModelNowPlaying. */
    public static void getNowplaying(final Context context, String stationId, final GetNowPlayingListener listener) {
        httpclient = new AsyncHttpClient();
        httpclient.get(context, Constants.NOW_PLAYING, ApiClientParameter.params("id", stationId),
                new Reply<>(Constants.NOW_PLAYING, NowPlayingParser::parser, (tag, model) -> {
                    // A failed write is only logged and the listener still gets the model. In that
                    // case the stored copy keeps an older value while the screen shows the new
                    // one.
                    try {
                        ZSharePref.putModel(context, KEYS.KEY.SHAREPREF_MODEL_NOWPLAYING.GETKEY(), model);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    listener.onDownloadSuccess(tag, model);
                }, listener::onDownloadError));
    }
}
