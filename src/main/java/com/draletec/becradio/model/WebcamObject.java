/*
 * Groups a list of Webcam entries with a video-ad string. Both are set once in the constructor;
 * the list getter returns the stored list itself.
 */
package com.draletec.becradio.model;

import java.util.ArrayList;

public class WebcamObject {

    private String videoAds;
    private ArrayList<Webcam> webcams;

    public WebcamObject(String videoAds, ArrayList<Webcam> webcams) {
        this.videoAds = videoAds;
        this.webcams = webcams;
    }

    public String getVideoAds() {
        return videoAds;
    }

    public ArrayList<Webcam> getWebcams() {
        return webcams;
    }
}
