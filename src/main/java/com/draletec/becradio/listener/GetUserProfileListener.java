/*
 * Gives the parsed UserProfile on success, or an error message, each with a tag.
 */
package com.draletec.becradio.listener;

import com.draletec.becradio.model.UserProfile;

public interface GetUserProfileListener {
    void onDownloadSuccess(String tag, UserProfile model);

    void onDownloadError(String tag, String message);
}
