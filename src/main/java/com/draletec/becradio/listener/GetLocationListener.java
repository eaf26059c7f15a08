/*
 * Gives the list of Venue objects on success, or an error message, each with a tag.
 */
package com.draletec.becradio.listener;

import com.draletec.becradio.model.Venue;

import java.util.ArrayList;

public interface GetLocationListener {
    void onDownloadSuccess(String tag, ArrayList<Venue> model);

    void onDownloadError(String tag, String message);
}
