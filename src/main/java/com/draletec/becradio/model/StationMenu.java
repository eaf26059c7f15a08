/*
 * Pairs an int src with a display string str for one menu entry. Both are fixed at construction.
 */
package com.draletec.becradio.model;

public class StationMenu {
    private int src;
    private String str;

    public StationMenu(int src, String str) {
        this.src = src;
        this.str = str;
    }

    public int getSrc() {
        return src;
    }

    public String getStr() {
        return str;
    }
}
