/*
 * Holds a video ad's url and skiptime as strings, set once in the constructor. The class is
 * Serializable under an explicit version id.
 */
package com.draletec.becradio.model;

import java.io.Serializable;

public class VideoAds implements Serializable {

    private static final long serialVersionUID = 2768602900685616349L;

    /**
     * skiptime is kept as text, so callers parse it before using it as a number.
     */
    private String url, skiptime;

    public VideoAds(String url, String skiptime) {
        this.url = url;
        this.skiptime = skiptime;
    }

    public String getUrl() {
        return url;
    }

    public String getSkiptime() {
        return skiptime;
    }

    public static String getSerialVersionUID() {
        return "2768602900685616349";
    }

}
