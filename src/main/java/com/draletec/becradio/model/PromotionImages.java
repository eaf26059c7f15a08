package com.draletec.becradio.model;

/**
 * The promotion image in small, medium and large sizes.
 */
public class PromotionImages {
    private String s, m, l;

    public PromotionImages(String s, String m, String l) {
        this.s = s;
        this.m = m;
        this.l = l;
    }

    public String getM() {
        return m;
    }

    public String getL() {
        return l;
    }
}
