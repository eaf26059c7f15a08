/*
 * Gives the parsed Device on success, or an error message, each with a tag.
 */
package com.draletec.becradio.listener;

import com.draletec.becradio.model.Device;

public interface GetDeviceListener {
    void onDownloadSuccess(String tag, Device model);

    void onDownloadError(String tag, String message);
}
