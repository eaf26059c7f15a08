/*
 * Holds one page of video results: a video-ad string, PageInfo, the first and last positions, the
 * totals, the next-page text and the items. Every value is set in the constructor.
 */
package com.draletec.becradio.model;

import java.util.ArrayList;

public class Video {

    private String videoAds;
    private PageInfo pageInfo;
    /**
     * Unlike SoundRequest, here totalNumberOfEntities is an int, so the two page types cannot
     * share code that reads this total.
     */
    private int first, last, totalNumberOfPages, totalNumberOfEntities;
    private String nextPage;
    private ArrayList<VideoItem> videoItems;

    /**
     * Eight positional arguments, four of them ints, so first, last, totalNumberOfPages and
     * totalNumberOfEntities must be passed in this order to land in the right fields.
     */
    public Video(String videoAds, PageInfo pageInfo, int first, int last, int totalNumberOfPages, int totalNumberOfEntities, String nextPage, ArrayList<VideoItem> videoItems) {
        this.videoAds = videoAds;
        this.pageInfo = pageInfo;
        this.first = first;
        this.last = last;
        this.totalNumberOfPages = totalNumberOfPages;
        this.totalNumberOfEntities = totalNumberOfEntities;
        this.nextPage = nextPage;
        this.videoItems = videoItems;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public int getFirst() {
        return first;
    }

    public int getLast() {
        return last;
    }

    public int getTotalNumberOfPages() {
        return totalNumberOfPages;
    }

    public int getTotalNumberOfEntities() {
        return totalNumberOfEntities;
    }

    public String getNextPage() {
        return nextPage;
    }

    public ArrayList<VideoItem> getVideoItems() {
        return videoItems;
    }

    /**
     * Returns the ad string given to the constructor. It is a plain String here, not a VideoAds
     * object.
     */
    public String getVideoAds() {
        return videoAds;
    }
}
