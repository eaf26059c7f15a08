/*
 * Gives the parsed RadioStationMenu on success, or an error message, each with a tag.
 */
package com.draletec.becradio.listener;

import com.draletec.becradio.model.RadioStationMenu;

public interface GetRedioStationMenuListener {
    void onDownloadSuccess(String tag, RadioStationMenu model);

    void onDownloadError(String tag, String message);
}
