/*
 * Holds one sound request entry as five strings: title, id, url, duration and datetime. All are
 * set in the constructor and returned unchanged.
 */
package com.draletec.becradio.model;

public class SoundRequestItem {

    /**
     * Duration and datetime stay as raw text and are never parsed here. Any format checking is
     * left to whoever reads them.
     */
    private String title, id, url, duration, datetime;

    public SoundRequestItem(String title, String id, String url, String duration, String datetime) {
        this.title = title;
        this.id = id;
        this.url = url;
        this.duration = duration;
        this.datetime = datetime;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getDuration() {
        return duration;
    }

    public String getDatetime() {
        return datetime;
    }

}
