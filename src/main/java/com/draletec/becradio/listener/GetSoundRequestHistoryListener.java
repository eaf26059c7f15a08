/*
 * Gives the parsed SoundRequest on success, or an error message, each with a tag.
 */
package com.draletec.becradio.listener;

import com.draletec.becradio.model.SoundRequest;

public interface GetSoundRequestHistoryListener {
    void onDownloadSuccess(String tag, SoundRequest model);

    void onDownloadError(String tag, String message);
}
