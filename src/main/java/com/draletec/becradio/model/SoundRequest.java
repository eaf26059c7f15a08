/*
 * Holds one page of sound requests together with its PageInfo, the first and last positions, and
 * the page count. Every value is set once in the constructor.
 */
package com.draletec.becradio.model;

import java.util.ArrayList;

public class SoundRequest {

    private PageInfo info;
    private int first, last, totalNumberOfPages;
    /**
     * The entity total is kept as a String, while the page count and positions are ints. Callers
     * must parse it before doing arithmetic.
     */
    private String totalNumberOfEntities;
    private ArrayList<SoundRequestItem> soundRequests;

    public SoundRequest(PageInfo info, int first, int last, int totalNumberOfPages, String totalNumberOfEntities, ArrayList<SoundRequestItem> soundRequests) {
        this.info = info;
        this.first = first;
        this.last = last;
        this.totalNumberOfPages = totalNumberOfPages;
        this.totalNumberOfEntities = totalNumberOfEntities;
        this.soundRequests = soundRequests;
    }

    public PageInfo getInfo() {
        return info;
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

    public String getTotalNumberOfEntities() {
        return totalNumberOfEntities;
    }

    /**
     * Returns the stored list itself, so changes made through it affect this page object.
     */
    public ArrayList<SoundRequestItem> getSoundRequests() {
        return soundRequests;
    }

}
