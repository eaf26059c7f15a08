/*
 * Holds an MV's youtubeId, url and mvId as Strings. It is Serializable, so it can travel inside
 * NowSong and NextSong, which are Serializable too.
 */
package com.draletec.becradio.model;

import java.io.Serializable;

public class MV implements Serializable {
    private String youtubeId;
    private String url;
    private String mvId;

    public MV(String youtubeId, String url, String mvId) {
        this.youtubeId = youtubeId;
        this.url = url;
        this.mvId = mvId;
    }

    public String getYoutubeId() {
        return youtubeId;
    }

    public String getUrl() {
        return url;
    }

    public String getMvId() {
        return mvId;
    }
}
