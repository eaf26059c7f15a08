/*
 * Wraps one page of LDRHistoryItem records with its paging data: a PageInfo, first and last
 * markers, the page count and the entity total.
 */
package com.draletec.becradio.model;

import java.util.ArrayList;

public class LDRHistory {
    private PageInfo info;
    private int first;
    private int last;
    private int totalNumberOfPages;
    /**
     * The entity total is a String here, unlike the int in Promotion, so numeric use needs
     * parsing, and a non-numeric value fails only at the point where it is parsed.
     */
    private String totalNumberOfEntities;
    private ArrayList<LDRHistoryItem> ldrHistoryItems;

    public LDRHistory(PageInfo info, int first, int last, int totalNumberOfPages, String totalNumberOfEntities, ArrayList<LDRHistoryItem> ldrHistoryItems) {
        this.info = info;
        this.first = first;
        this.last = last;
        this.totalNumberOfPages = totalNumberOfPages;
        this.totalNumberOfEntities = totalNumberOfEntities;
        // The item list is kept by reference, so changes made through getLdrHistoryItems affect
        // this object.
        this.ldrHistoryItems = ldrHistoryItems;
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

    public ArrayList<LDRHistoryItem> getLdrHistoryItems() {
        return ldrHistoryItems;
    }
}
