/*
 * Describes one promotion: an id, title, description, a PromotionImages set and a landing page,
 * plus an int newPromotion value. The two constructors differ only in whether newPromotion is
 * supplied.
 */
package com.draletec.becradio.model;

public class PromotionItem {
    private int newPromotion;
    private String id;
    private String title;
    private String description;
    private PromotionImages promotionImageses;
    private String landingPage;

    public PromotionItem(int newPromotion, String id, String title, String description, PromotionImages promotionImageses, String landingPage) {
        this.newPromotion = newPromotion;
        this.id = id;
        this.title = title;
        this.description = description;
        this.promotionImageses = promotionImageses;
        this.landingPage = landingPage;
    }

    /**
     * Leaves newPromotion at the int default 0, so items built this way read the same as items
     * explicitly given 0 and cannot be told apart.
     */
    public PromotionItem(String id, String title, String description, PromotionImages promotionImageses, String landingPage) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.promotionImageses = promotionImageses;
        this.landingPage = landingPage;
    }

    public int getNewPromotion() {
        return newPromotion;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public PromotionImages getPromotionImageses() {
        return promotionImageses;
    }

    public String getLandingPage() {
        return landingPage;
    }
}
