/*
 * Posts a social share as one blocking multipart request. It sends the message, per-network flags
 * and tokens, place and song details, the member and device ids, and an optional image.
 * ApiClient.postSync does the sending and returns the server's reply text or throws IOException.
 */
package com.draletec.becradio.connect;

import android.content.Context;

import com.draletec.becradio.enums.URLS;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;

public class ApiClientShare extends ApiClient {

    /** Blocking multipart post of a share; imgPath may be null (no image). Returns the reply text. */
    public static String postFile(Context context, String fbToken, String isPostFacebook, String imgPath, String message, String songLyricUrl,
                                  String twToken, String twSecret, String stationId, String feelingId, String feelingName, String songTitle,
                                  String songArtist, String lat, String lng, String address, String isPostInstagram, String isPostGplus,
                                  String sharePage) throws IOException {
        RequestParams params = ApiClientParameter.params("fb_token", fbToken, "is_post_facebook", isPostFacebook, "message", message,
                "song_lyric", songLyricUrl, "tw_token", twToken, "tw_secret", twSecret, "station_id", stationId, "feeling_id", feelingId,
                "feeling_name", feelingName, "song_title", songTitle, "song_artist", songArtist, "lat", lat, "lng", lng, "address", address,
                "is_post_instagram", isPostInstagram, "is_post_gplus", isPostGplus, "share_page", sharePage,
                "member_id", ApiClientParameter.getMemberId(), "device_id", ApiClientParameter.getDeviceId(context));
        // The image is attached only when a path is given. loopj's put(String, File) throws
        // FileNotFoundException, an IOException, if the file does not exist, so a bad path fails
        // before any request is sent.
        if (imgPath != null)
            params.put("image", new File(imgPath));
        // Blocks the calling thread until the upload ends.
        return postSync(context, URLS.URL.SOCIAL_SHARE.GETURL(), params);
    }
}
