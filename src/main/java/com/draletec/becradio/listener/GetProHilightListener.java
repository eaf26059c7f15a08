/*
 * Gives a single PromotionItem on success, or an error message, each with a tag.
 */
package com.draletec.becradio.listener;

import com.draletec.becradio.model.PromotionItem;

public interface GetProHilightListener {
    void onDownloadSuccess(String tag, PromotionItem model);

    void onDownloadError(String tag, String message);
}
