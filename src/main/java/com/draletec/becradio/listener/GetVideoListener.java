/*
 * Gives the downloaded Video or an error message, each with a tag.
 */
package com.draletec.becradio.listener;

import com.draletec.becradio.model.Video;

public interface GetVideoListener {
    void onDownloadSuccess(String tag, Video model);

    void onDownloadError(String tag, String message);
}
