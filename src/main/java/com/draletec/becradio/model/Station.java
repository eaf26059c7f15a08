/*
 * Ties a Radio to the station name and three image paths for the logo, a default image and a
 * background. Every value is set once in the constructor. The class is Serializable under an
 * explicit version id.
 */
package com.draletec.becradio.model;

import java.io.Serializable;

public class Station implements Serializable {

    private static final long serialVersionUID = 2068077530685116119L;

    /**
     * The paths are plain strings passed in by the caller, and nothing here checks that they point
     * to existing files.
     */
    private String pathLogo, pathDefault, pathBG, stationName;

    private Radio radio;

    public Station(String pathLogo, String pathDefault, String pathBG, String stationName, Radio radio) {
        this.pathLogo = pathLogo;
        this.pathDefault = pathDefault;
        this.pathBG = pathBG;
        this.stationName = stationName;
        this.radio = radio;
    }

    public String getPathLogo() {
        return pathLogo;
    }

    public String getPathDefault() {
        return pathDefault;
    }

    public String getPathBG() {
        return pathBG;
    }

    public String getStationName() {
        return stationName;
    }

    /**
     * Returns the Radio passed to the constructor, the same object rather than a copy.
     */
    public Radio getRadio() {
        return radio;
    }

    public static String getSerialVersionUID() {
        return "2068077530685116119";
    }

}
