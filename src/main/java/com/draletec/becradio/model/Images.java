/*
 * Holds one picture reference per device class, three iPhone sizes, iPad and Android phone, all
 * set once in the constructor.
 */
package com.draletec.becradio.model;

public class Images {
    private String iPhone4;
    private String iPhone5;
    private String iPhone6;
    private String iPad;
    /**
     * Renaming this field would change the name seen by any code that reads fields by reflection,
     * even though the getter keeps its name.
     */
    private String AndroidPhone;

    public Images(String iPhone4, String iPhone5, String iPhone6, String iPad, String androidPhone) {
        this.iPhone4 = iPhone4;
        this.iPhone5 = iPhone5;
        this.iPhone6 = iPhone6;
        this.iPad = iPad;
        this.AndroidPhone = androidPhone;
    }

    public String getiPhone4() {
        return iPhone4;
    }

    public String getiPhone5() {
        return iPhone5;
    }

    public String getiPhone6() {
        return iPhone6;
    }

    public String getiPad() {
        return iPad;
    }

    public String getAndroidPhone() {
        return AndroidPhone;
    }
}
