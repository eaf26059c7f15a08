/*
 * Gives the parsed WebcamObject on success, or an error message, each with a tag.
 */
package com.draletec.becradio.listener;

import com.draletec.becradio.model.WebcamObject;

public interface GetWebcamListener {
    void onDownloadSuccess(String tag, WebcamObject model);

    void onDownloadError(String tag, String message);
}
