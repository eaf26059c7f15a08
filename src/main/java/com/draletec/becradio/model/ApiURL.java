/*
 * Groups the endpoint URLs and related identifiers the app reads from one configuration object,
 * such as webcam, chart, now-playing, chat and banner addresses. All values arrive together
 * through the twelve-argument constructor, and only googleAdsUnit and tritonStationName can be
 * changed afterwards through setters. The class is Serializable, so a whole set can be written out
 * and restored as one object.
 */
package com.draletec.becradio.model;

import java.io.Serializable;

public class ApiURL implements Serializable {
    /**
     * Pinning the serialization version keeps previously written instances readable after fields
     * or methods change; without it the JVM derives an id from the class shape, and a small edit
     * would make old stored data fail to load.
     */
    private static final long serialVersionUID = 4768602960685612969L;
    private String webcamURL;
    private String chartURL;
    private String nowPlayingURL;
    private String videosURL;
    private String promotionURL;
    private String chatLogURL;
    private String bottomBannerURL;
    private String highlightPromotionURL;
    private String postChatURL;
    private String truehitzURL;
    private String googleAdsUnit;
    private String tritonStationName;

    /**
     * Argument order matters: all twelve parameters are Strings, so swapping two of them still
     * compiles but silently puts a URL into the wrong field.
     */
    public ApiURL(String webcamURL, String chartURL, String nowPlayingURL, String videosURL, String promotionURL, String chatLogURL, String bottomBannerURL, String highlightPromotionURL, String postChatURL, String truehitzURL, String googleAdsUnit, String tritonStationName) {
        this.webcamURL = webcamURL;
        this.chartURL = chartURL;
        this.nowPlayingURL = nowPlayingURL;
        this.videosURL = videosURL;
        this.promotionURL = promotionURL;
        this.chatLogURL = chatLogURL;
        this.bottomBannerURL = bottomBannerURL;
        this.highlightPromotionURL = highlightPromotionURL;
        this.postChatURL = postChatURL;
        this.truehitzURL = truehitzURL;
        this.googleAdsUnit = googleAdsUnit;
        this.tritonStationName = tritonStationName;
    }

    public String getWebcamURL() {
        return webcamURL;
    }

    public String getChartURL() {
        return chartURL;
    }

    public String getNowPlayingURL() {
        return nowPlayingURL;
    }

    public String getVideosURL() {
        return videosURL;
    }

    public String getPromotionURL() {
        return promotionURL;
    }

    public String getChatLogURL() {
        return chatLogURL;
    }

    public String getBottomBannerURL() {
        return bottomBannerURL;
    }

    public String getHighlightPromotionURL() {
        return highlightPromotionURL;
    }

    public String getPostChatURL() {
        return postChatURL;
    }

    public String getTruehitzURL() {
        return truehitzURL;
    }

    public String getGoogleAdsUnit() {
        return googleAdsUnit;
    }

    public void setGoogleAdsUnit(String googleAdsUnit) { this.googleAdsUnit = googleAdsUnit; }

    public String getTritonStationName() {
        return tritonStationName;
    }

    public void setTritonStationName(String tritonStationName) { this.tritonStationName = tritonStationName; }

    /**
     * Returns the serialization id as a decimal string; it is static, so it is the same for every
     * instance.
     */
    public static String getSerialVersionUID() {
        return String.valueOf(serialVersionUID);
    }
}
