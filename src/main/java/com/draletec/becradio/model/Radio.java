/*
 * Describes one radio station: its ids, name, colour, jingle, phone number, social links, stream
 * address, video ad, API addresses, menu entries and feelings. Every field is set in the single
 * constructor and never reassigned. The list getters return the stored lists themselves, not
 * copies.
 */
package com.draletec.becradio.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Radio implements Serializable {

    private static final long serialVersionUID = 4768602900685616349L;

    private String id, becStationId, name, jingle, tel;
    private Color color;
    private ArrayList<Social> socials;
    private StreamingURL streamingURL;
    private VideoAds videoAds;
    private ApiURL apiURL;
    private ArrayList<Menu> menu;
    private ArrayList<Feeling> feelings;

    /**
     * Arguments are positional and six are Strings, so callers must keep the order id,
     * becStationId, name, color, jingle, tel. Swapping two String arguments still compiles but
     * fills the wrong fields.
     */
    public Radio(String id, String becStationId, String name, Color color, String jingle,String tel, ArrayList<Social> socials, StreamingURL streamingURL, VideoAds videoAds, ApiURL apiURL, ArrayList<Menu> menu, ArrayList<Feeling> feelings) {
        this.id = id;
        this.becStationId = becStationId;
        this.name = name;
        this.color = color;
        this.jingle = jingle;
        this.socials = socials;
        this.streamingURL = streamingURL;
        this.videoAds = videoAds;
        this.apiURL = apiURL;
        this.menu = menu;
        this.feelings = feelings;
        this.tel = tel;
    }

    public String getId() {
        return id;
    }

    public String getBecStationId() {
        return becStationId;
    }

    public String getName() {
        return name;
    }

    public Color getColor() {
        return color;
    }

    public String getJingle() {
        return jingle;
    }

    /**
     * Returns the same list as getSocials, so a change made through either getter is seen by both.
     */
    public ArrayList<Social> getSocial() {
        return socials;
    }

    public StreamingURL getStreamingURL() {
        return streamingURL;
    }

    public VideoAds getVideoAds() {
        return videoAds;
    }

    public ApiURL getApiURL() {
        return apiURL;
    }

    public ArrayList<Menu> getMenu() {
        return menu;
    }

    public ArrayList<Social> getSocials() {
        return socials;
    }

    public ArrayList<Feeling> getFeelings() {
        return feelings;
    }

    public String getTel() {
        return tel;
    }

    /**
     * Returns the digits of serialVersionUID as a String literal that is kept apart from the long
     * constant above.
     */
    public static String getSerialVersionUID() {
        return "4768602900685616349";
    }

}
