/*
 * Gives the parsed RadioStationFile on success, or an error message, each with a tag.
 */
package com.draletec.becradio.listener;

import com.draletec.becradio.model.RadioStationFile;

public interface GetRedioStationListener {
    void onDownloadSuccess(String tag, RadioStationFile model);

    void onDownloadError(String tag, String message);
}
