/*
 * Gives the parsed Promotion on success, or an error message, each with a tag.
 */
package com.draletec.becradio.listener;

import com.draletec.becradio.model.Promotion;

public interface GetPromotionListener {
    void onDownloadSuccess(String tag, Promotion model);

    void onDownloadError(String tag, String message);
}
