/*
 * Pairs a video-ad string with a Result of file data. Both are fixed at construction and read
 * through getters. The class is Serializable under an explicit version id.
 */
package com.draletec.becradio.model;

import java.io.Serializable;

public class RadioStationFile implements Serializable {

    private static final long serialVersionUID = 4760602800685616559L;

    private String videoAds;
    private Result result;

    public RadioStationFile(String videoAds, Result result) {
        this.videoAds = videoAds;
        this.result = result;
    }

    public String getVideoAds() {
        return videoAds;
    }

    public Result getResult() {
        return result;
    }

    /**
     * Returns the version id as text. This literal and the constant must be edited together to
     * stay equal.
     */
    public static String getSerialVersionUID() {
        return "4760602800685616559";
    }

}
