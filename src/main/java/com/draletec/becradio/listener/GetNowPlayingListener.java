/*
 * Gives the parsed NowPlaying on success, or an error message, each with a tag.
 */
package com.draletec.becradio.listener;

import com.draletec.becradio.model.NowPlaying;

public interface GetNowPlayingListener {
    void onDownloadSuccess(String tag, NowPlaying model);

    void onDownloadError(String tag, String message);
}
