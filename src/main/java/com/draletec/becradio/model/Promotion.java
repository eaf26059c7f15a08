/*
 * Holds one page of PromotionItem entries with its paging data: a PageInfo, first and last
 * markers, page and entity counts, and a nextPage value. All seven values come through the
 * constructor.
 */
package com.draletec.becradio.model;

import java.util.ArrayList;

public class Promotion {
    private PageInfo pageInfo;
    private int first;
    private int last;
    private int totalNumberOfPages;
    private int totalNumberOfEntities;
    /**
     * nextPage is stored as given; this class does not derive it from first, last or the page
     * count, so keeping them consistent is up to the caller.
     */
    private String nextPage;
    /**
     * The item list is stored by reference, not copied.
     */
    private ArrayList<PromotionItem> promotionItems;

    public Promotion(PageInfo pageInfo, int first, int last, int totalNumberOfPages, int totalNumberOfEntities, String nextPage, ArrayList<PromotionItem> promotionItems) {
        this.pageInfo = pageInfo;
        this.first = first;
        this.last = last;
        this.totalNumberOfPages = totalNumberOfPages;
        this.totalNumberOfEntities = totalNumberOfEntities;
        this.nextPage = nextPage;
        this.promotionItems = promotionItems;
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

    public ArrayList<PromotionItem> getPromotionItems() {
        return promotionItems;
    }
}
