/*
 * Bundles the list of Radio stations with a lastUpdate string. Both are fixed at construction, and
 * the object is Serializable under an explicit version id.
 */
package com.draletec.becradio.model;

import java.io.Serializable;
import java.util.ArrayList;

public class RadioStationMenu implements Serializable {

    private static final long serialVersionUID = 4760602800685616349L;

    private String lastUpdate;
    private ArrayList<Radio> radios;

    public RadioStationMenu(String lastUpdate, ArrayList<Radio> radios) {
        this.lastUpdate = lastUpdate;
        this.radios = radios;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    /**
     * Returns the stored list itself, so adding or removing entries here changes this menu's
     * contents.
     */
    public ArrayList<Radio> getRadios() {
        return radios;
    }

    public static String getSerialVersionUID() {
        return "4760602800685616349";
    }

}
