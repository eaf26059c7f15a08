/*
 * Stores two theme color values as Strings, one for the main theme and one for the song name and
 * artist text, set once through the constructor.
 */
package com.draletec.becradio.model;

import java.io.Serializable;

public class Color implements Serializable {
    /**
     * Fixed so saved instances stay readable after the class changes.
     */
    private static final long serialVersionUID = 4768602911685796349L;
    private String mainTheme;
    private String nameAndArtist;

    public Color(String mainTheme, String nameAndArtist) {
        this.mainTheme = mainTheme;
        this.nameAndArtist = nameAndArtist;
    }

    public String getMainTheme() {
        return mainTheme;
    }

    public String getNameAndArtist() {
        return nameAndArtist;
    }

    public static String getSerialVersionUID() {
        return String.valueOf(serialVersionUID);
    }
}
