/*
 * Gives the downloaded Chart or an error message, each with a tag.
 */
package com.draletec.becradio.listener;

import com.draletec.becradio.model.Chart;

public interface GetChartListener {
    void onDownloadSuccess(String tag, Chart model);

    void onDownloadError(String tag, String message);
}
