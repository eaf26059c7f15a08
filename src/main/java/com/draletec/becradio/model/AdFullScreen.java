/*
 * Carries one full-screen ad's settings from whoever builds it to whoever shows it: a VAST source,
 * an image, a media file, impression links and a skip time. Every field is set once in the
 * constructor and is only read back afterwards, since there are no setters.
 */
package com.draletec.becradio.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AdFullScreen implements Serializable {
    private String vastSource;
    private String imageAds;
    private String mediaFile;
    private ArrayList<String> impressionLink;
    private String skipTime;

    public AdFullScreen(String vastSource, String imageAds, String mediaFile, ArrayList<String> impressionLink, String skipTime) {
        this.vastSource = vastSource;
        this.imageAds = imageAds;
        this.mediaFile = mediaFile;
        // The list is stored by reference, not copied, so later changes to the caller's list, or
        // to the one returned by getImpressionLink, show up in this object.
        this.impressionLink = impressionLink;
        this.skipTime = skipTime;
    }

    public String getVastSource() {
        return vastSource;
    }

    public String getImageAds() {
        return imageAds;
    }

    public String getMediaFile() {
        return mediaFile;
    }

    public ArrayList<String> getImpressionLink() {
        return impressionLink;
    }

    public String getSkipTime() {
        return skipTime;
    }
}
