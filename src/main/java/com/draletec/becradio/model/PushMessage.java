/*
 * Holds one push notification as a category code, a tab index and a text payload. All three are
 * set once in the constructor and only read back afterwards.
 */
package com.draletec.becradio.model;

import java.io.Serializable;

public class PushMessage implements Serializable {

    private static final long serialVersionUID = 4760456789976559L;

    int category, tab_index;
    String payload;

    public PushMessage(int category, int tab_index, String payload) {
        this.category = category;
        this.tab_index = tab_index;
        this.payload = payload;
    }

    public int getCategory() {
        return category;
    }

    public int getTab_index() {
        return tab_index;
    }

    public String getPayload() {
        return payload;
    }
    /**
     * Returns the digits of serialVersionUID as text; the constant and this literal are separate,
     * so editing one does not change the other.
     */
    public static String getSerialVersionUID() {
        return "4760456789976559";
    }

}
