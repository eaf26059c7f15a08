/*
 * Holds one cover ad: an id, a title, an Images set of per-device pictures, a video, a skip time
 * and a landing page. Unlike most model classes here it has a no-argument constructor and setters,
 * so it can be created empty and filled field by field.
 */
package com.draletec.becradio.model;

public class CoverAds {
    private String id;
    private String title;
    private Images image;
    private String video;
    /**
     * The skip time is kept as a String and is not parsed here.
     */
    private String skiptime;
    private String landingPage;

    /**
     * All fields start null, so any getter called before its setter returns null.
     */
    public CoverAds() {
    }

    public CoverAds(String id, String title, Images image, String video, String skiptime, String landingPage) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.video = video;
        this.skiptime = skiptime;
        this.landingPage = landingPage;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Images getImage() {
        return image;
    }

    public String getVideo() {
        return video;
    }

    public String getSkiptime() {
        return skiptime;
    }

    public String getLandingPage() {
        return landingPage;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImage(Images image) {
        this.image = image;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setSkiptime(String skiptime) {
        this.skiptime = skiptime;
    }

    public void setLandingPage(String landingPage) {
        this.landingPage = landingPage;
    }
}
