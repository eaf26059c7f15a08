/*
 * Gives an untyped Serializable answer that callers cast, or an error message.
 */
package com.draletec.becradio.listener;

import java.io.Serializable;

public interface GetResponseListener {
    void onDownloadSuccess(String tag, Serializable model);

    void onDownloadError(String tag, String message);
}
