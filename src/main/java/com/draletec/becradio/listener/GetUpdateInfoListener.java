/*
 * Gives the parsed UpdateInfo on success, or an error message, each with a tag.
 */
package com.draletec.becradio.listener;

import com.draletec.becradio.model.UpdateInfo;

public interface GetUpdateInfoListener {
    void onDownloadSuccess(String tag, UpdateInfo model);

    void onDownloadError(String tag, String message);
}
