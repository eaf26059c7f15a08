package com.draletec.becradio.model;

public class VideoItem {
    private int id;
    private String title, url, date, views;

    public VideoItem(int id, String title, String url, String date, String views) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.date = date;
        this.views = views;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getDate() {
        return date;
    }

    public String getViews() {
        return views;
    }
}
