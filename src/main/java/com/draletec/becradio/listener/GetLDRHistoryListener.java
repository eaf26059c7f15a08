/*
 * Gives the member's LDRHistory on success, or an error message, each with a tag.
 */
package com.draletec.becradio.listener;

import com.draletec.becradio.model.LDRHistory;

public interface GetLDRHistoryListener {
    void onDownloadSuccess(String tag, LDRHistory model);

    void onDownloadError(String tag, String message);
}
