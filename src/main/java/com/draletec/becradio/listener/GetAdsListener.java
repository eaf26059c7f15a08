/*
 * Gives the parsed AdFullScreen on success, or an error message, each with a tag.
 */
package com.draletec.becradio.listener;

import com.draletec.becradio.model.AdFullScreen;

public interface GetAdsListener {
    void onDownloadSuccess(String tag, AdFullScreen model);

    void onDownloadError(String tag, String message);
}
