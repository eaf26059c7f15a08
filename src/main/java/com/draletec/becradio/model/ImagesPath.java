/*
 * Records the logo, default and background image paths for one radio id. It is Serializable with a
 * fixed version id, so stored copies survive changes to the class.
 */
package com.draletec.becradio.model;

import java.io.Serializable;

public class ImagesPath implements Serializable {
    private static final long serialVersionUID = 2068577530685316349L;
    /**
     * These fields have package access, so other classes in this package can read or change them
     * directly, bypassing the getters.
     */
    int radioId;
    String pathLogo;
    String pathDefault;
    String pathBackground;

    public ImagesPath(int radioId, String pathLogo, String pathDefault, String pathBackground) {
        this.radioId = radioId;
        this.pathLogo = pathLogo;
        this.pathDefault = pathDefault;
        this.pathBackground = pathBackground;
    }

    public int getRadioId() {
        return radioId;
    }

    public String getPathLogo() {
        return pathLogo;
    }

    public String getPathDefault() {
        return pathDefault;
    }

    public String getPathBackground() {
        return pathBackground;
    }

    public static String getSerialVersionUID() {
        return String.valueOf(serialVersionUID);
    }
}
